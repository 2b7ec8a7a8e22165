/*
 * Contract returning a long count for a UgcItem, given a Boolean change callback.
 */
package brimeren;

import com.fennomex.camera.lite.ugc.bean.UgcItem;

public interface CountFetcher<T extends UgcItem> {
    long fetchCount(T item, LoadCallbacks.Callback2<Boolean> itemChanged);
}
