/*
 * Keeps process-wide static hooks: an analytics watcher and the PromotionCallback that
 * PromotionInfo asks about UGC promotions. The Companion methods forward to the static methods, so
 * both ways of calling share one state. Each setter overwrites the previous value, and the last
 * call wins.
 */
package brimeren;

/**
 * 外部回调封装
 */
public final class PromotionHooks {

    public static final Companion Companion = new Companion();

    /**
     * Fixed to false in the static block. PromotionInfo and SocialUtils copy it when their classes
     * load, so their debug logging and TAG names follow this value.
     */
    private static final boolean debugEnabled;

    private static AnalyticsSink watcher;
    private static PromotionCallback callback;
    static {
        debugEnabled = false;
    }

    public static final void setWatcher(AnalyticsSink watcher) {
        PromotionHooks.watcher = watcher;
    }

    public static final void setCallback(PromotionCallback callback) {
        // Passing null removes the callback; after that, PromotionInfo.isValid rejects every
        // promotion that has supportUgc set.
        PromotionHooks.callback = callback;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static final PromotionCallback getCallback() {
        return callback;
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebugEnabled() {
            return PromotionHooks.isDebugEnabled();
        }

        public final void setWatcher(AnalyticsSink analyticsSink) {
            PromotionHooks.setWatcher(analyticsSink);
        }

        public final void setCallback(PromotionCallback promotionCallback) {
            PromotionHooks.setCallback(promotionCallback);
        }

        public final PromotionCallback getCallback() {
            return PromotionHooks.getCallback();
        }

        /**
         * Goes through the companion's own setWatcher, so the effect is identical to setWatcher.
         */
        public final void setWatcherChecked(AnalyticsSink analyticsSink) {
            Companion companion = this;
            companion.setWatcher(analyticsSink);
        }

        public final void setCallbackChecked(PromotionCallback promotionCallback) {
            Companion companion = this;
            companion.setCallback(promotionCallback);
        }
    }
}
