package unnamed;

/**
 * A view that a presenter drives; the presenter hands itself over through setPresenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
