/*
 * Like CountFetcher, but for LikeInfo items, and it also takes the current liked flag.
 */
package brimeren;

import com.fennomex.camera.lite.ugc.bean.LikeInfo;

public interface CountFetcherWithFlag<T extends LikeInfo> {
    long fetchCountWithFlag(T item, boolean liked, LoadCallbacks.Callback2<Boolean> itemChanged);
}
