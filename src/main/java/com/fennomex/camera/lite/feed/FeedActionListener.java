package com.fennomex.camera.lite.feed;

import android.content.Context;

import brimeren.StickerMaterial;

/**
 * Instances are stored in FeedCallbackHolder, which holds one at a time.
 */
public interface FeedActionListener {

    /**
     * 处理信息流中的作品操作
     * @param context 当前上下文
     * @param feedItem 作品数据
     * @param actionType 作品操作类型
     * @param extra 额外信息
     */
    void onFeedAction(Context context, StickerMaterial feedItem, int actionType, String extra);
}
