/*
 * Keeps one process-wide FeedActionListener in a static field. The shared Companion instance
 * forwards its getter and setter to the static methods, so both routes read and write the same
 * reference. Each set replaces the listener stored before, and setCallback also accepts null.
 */
package com.fennomex.camera.lite.feed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 静态保存FeedActionListener回调引用的持有类。
 */
public final class FeedCallbackHolder {

    public static final Companion shared = new Companion(null);

    private static FeedActionListener callback;

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FeedActionListener getCallback() {
            return FeedCallbackHolder.getCallback();
        }

        public final void setCallback(FeedActionListener feedActionListener) {
            FeedCallbackHolder.setCallback(feedActionListener);
        }

        /**
         * Unlike setCallback, this rejects a null listener with an exception before storing it, so
         * it cannot be used to clear the holder.
         */
        public final void registerCallback(FeedActionListener callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            setCallback(callback);
        }
    }


    public static final FeedActionListener getCallback() {
        return callback;
    }

    public static final void setCallback(FeedActionListener feedActionListener) {
        callback = feedActionListener;
    }
}
