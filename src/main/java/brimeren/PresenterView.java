package brimeren;

/**
 * A store screen fed by a StorePresenter: it gets each loaded page, or the reason loading failed.
 */
public interface PresenterView {
    /**
     * data is the loaded list; first says it replaces what is shown (a first page), refresh that
     * it answers a load the screen showed a spinner for.
     */
    void onDataLoaded(Object data, boolean first, boolean refresh);

    void onLoadError(ResponseCode errorCode);
}
