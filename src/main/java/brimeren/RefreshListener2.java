package brimeren;

/**
 * FeedActionHandler asks the controller to refresh and does nothing once it is gone.
 */
public interface RefreshListener2 {

    /**
     * handle refresh event
     */
    void onRefresh();
}
