package brimeren;

import java.util.List;

public interface FeedLoadCallback {

    /**
     * beans is null when loadMore fails. The flag carries dataChanged from loadFeed and hasMoreUp
     * from loadMore.
     */
    void onLoaded(List<FeedBean> beans, FeedErrorBean errors, boolean hasMoreUp);
}
