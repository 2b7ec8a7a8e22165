package brimeren;

/**
 * FeedActionHandler asks the controller to refresh and does nothing once it is gone.
 */
public interface RefreshListener {

    /**
     * handle refresh event
     */
    void onRefresh();
}
