/*
 * Process-wide static store for a debug flag, an analytics sink and a PuzzleCallback. Companion
 * methods forward to the static accessors, so both paths read and write the same fields.
 */
package com.fennomex.camera.lite.puzzle;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PuzzleSettings {

    /**
     * Constant false, so isDebug always returns false, and classes that cache it during static
     * initialization keep false.
     */
    private static final boolean debugFlag = false;
    private static AnalyticsSink watcher;
    /**
     * A single shared callback: the last registration wins, and it stays null until one is set.
     */
    private static PuzzleCallback callback;
    public static final Companion Companion = new Companion(null);

    public final static class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isDebug() {
            return PuzzleSettings.isDebug();
        }

        public final void setWatcher(AnalyticsSink watcher) {
            PuzzleSettings.setWatcher(watcher);
        }

        public final AnalyticsSink getWatcher() {
            return PuzzleSettings.getWatcher();
        }

        public final void setCallback(PuzzleCallback callback) {
            PuzzleSettings.setCallback(callback);
        }

        public final PuzzleCallback getCallback() {
            return PuzzleSettings.getCallback();
        }


        /**
         * Unlike setWatcher, rejects null through the Kotlin parameter check before storing.
         */
        public final void registerWatcher(AnalyticsSink watcher) {
            Intrinsics.checkParameterIsNotNull(watcher, "watcher");
            setWatcher(watcher);
        }

        /**
         * Same as setCallback but throws on null; the stored callback is replaced, not added to.
         */
        public final void registerCallback(PuzzleCallback callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            setCallback(callback);
        }
    }

    public static final void setCallback(PuzzleCallback callback) {
        PuzzleSettings.callback = callback;
    }

    public static final void setWatcher(AnalyticsSink watcher) {
        PuzzleSettings.watcher = watcher;
    }

    public static final boolean isDebug() {
        return debugFlag;
    }

    public static final AnalyticsSink getWatcher() {
        return watcher;
    }

    public static final PuzzleCallback getCallback() {
        return callback;
    }
}
