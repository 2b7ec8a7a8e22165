package brimeren;

/**
 * A store category page as its host screen drives it: shown to the user, or to redraw its lists
 * after a download changed what is downloaded.
 */
public interface StoreViewCallback {
    void showTopicFragment();

    void refreshCurrentTopic();
}
