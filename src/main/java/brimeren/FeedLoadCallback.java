package brimeren;

import java.util.List;

public interface FeedLoadCallback {

    /**
     * beans is null when loadMore fails. isEnd says nothing new came: loadFeed sets it when the
     * page repeats the last one, loadMore when the last page has been reached.
     */
    void onLoaded(List<FeedBean> beans, FeedErrorBean errors, boolean isEnd);
}
