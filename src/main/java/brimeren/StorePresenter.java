package brimeren;

/**
 * Base of the store presenters: holds the attached view and the loads the store screens ask for.
 * Each presenter implements the loads its screen uses.
 */
public abstract class StorePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /** The attached view, or null once detached. */
    public V getView() {
        return view;
    }

    protected boolean isDebug() {
        return false;
    }

    /** Loads the screen's list (the store categories). */
    public void loadData() {
    }

    /** Loads the first page of the groups of category id2 under id1. */
    public void loadTopics(int id1, int id2, boolean first) {
    }

    /** Loads the next page of the groups of category id2 under id1. */
    public void loadMoreTopics(int id1, int id2) {
    }
}
