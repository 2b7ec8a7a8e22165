/*
 * Process-wide holder for the sticker feature's setup. initBuilder creates a single Builder and
 * records the context, and the Builder's fluent setters store the host's StickerCallback,
 * AnalyticsSink watcher and StickerConfig. Other code reads the callback and watcher through the
 * INSTANCE getters, so initBuilder and the matching setters must run before those getters or the
 * getters throw.
 */
package com.pribetix.camera.sticker;

import android.annotation.SuppressLint;
import android.content.Context;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint("StaticFieldLeak")
public final class StickerManager {

    public static final StickerManager INSTANCE = new StickerManager();
    /**
     * Set only by the first initBuilder call and null before it.
     */
    public static Context appContext;
    public static final boolean DEBUG = false;

    private static Builder builder;

    public final Builder getBuilder() {
        return builder;
    }

    private StickerManager() {
    }

    /**
     * Synchronized so two first calls cannot create two Builders. Only the first call stores the
     * context; later calls return the existing Builder and ignore their argument.
     */
    synchronized public final Builder initBuilder(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (builder == null) {
            builder = new Builder();
            appContext = context;
        }
        return builder;
    }

    /**
     * Throws while initBuilder has never run; Builder.validate delegates here.
     */
    public final void checkBuilder() {
        if (builder == null) {
            throw new RuntimeException("Builder can not be null!");
        }
    }


    public static final class Builder {

        private StickerConfig configuration;
        private StickerCallback callback;
        private AnalyticsSink watcher;

        public Builder() {

        }

        public final StickerCallback getCallback() {
            return callback;
        }

        public final AnalyticsSink getWatcher() {
            return watcher;
        }

        /**
         * The stored configuration is never read in this class, hence the unused warning
         * suppression.
         */
        @SuppressWarnings("unused")
        public final Builder setConfiguration(StickerConfig configuration) {
            Intrinsics.checkParameterIsNotNull(configuration, "configuration");
            this.configuration = configuration;
            return this;
        }


        public final Builder setCallback(StickerCallback callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            this.callback = callback;
            return this;
        }

        public final Builder setWatcher(AnalyticsSink watcher) {
            Intrinsics.checkParameterIsNotNull(watcher, "watcher");
            this.watcher = watcher;
            return this;
        }


        public final void validate() {
            INSTANCE.checkBuilder();
        }
    }


    /**
     * Throws a NullPointerException when setCallback was never called. If initBuilder never ran,
     * dereferencing the null builder throws first.
     */
    public final StickerCallback getCallback() {
        StickerCallback stickerCallback = builder.getCallback();
        if (stickerCallback == null) {
            Intrinsics.throwNpe();
        }
        return stickerCallback;
    }

    /**
     * Same contract as getCallback, for the value stored through setWatcher.
     */
    public final AnalyticsSink getWatcher() {
        AnalyticsSink watcher = builder.getWatcher();
        if (watcher == null) {
            Intrinsics.throwNpe();
        }
        return watcher;
    }

}
