package com.fennomex.camera.lite.utils;

import android.os.HandlerThread;

/**
 * The camera screen's worker thread, started when a camera opens and ended when it is released.
 */
public class BackgroundTask {
    private HandlerThread thread;

    /**
     * Starts the thread at the given priority, an offset from Process.THREAD_PRIORITY_DEFAULT (0).
     * A started task is left as it is.
     */
    public void start(int priority) {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("CameraBackground", priority);
        thread.start();
    }

    public void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }
}
