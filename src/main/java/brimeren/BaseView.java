package brimeren;

/**
 * A screen's view: the presenter hands itself over in its constructor.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
