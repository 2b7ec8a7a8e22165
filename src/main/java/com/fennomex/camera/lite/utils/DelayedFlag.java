package com.fennomex.camera.lite.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A value that start() sets and that turns into a second value after a delay, running an action
 * on the main thread when it does; starting again restarts the delay.
 */
public class DelayedFlag<T> {
    private final T startValue;
    private final T endValue;
    private final long delayMillis;
    private final Runnable onEnd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile T value;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            value = endValue;
            if (onEnd != null) {
                onEnd.run();
            }
        }
    };

    public DelayedFlag(T startValue, T endValue, long delayMillis, Runnable onEnd) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.delayMillis = delayMillis;
        this.onEnd = onEnd;
        this.value = endValue;
    }

    public void start() {
        handler.removeCallbacks(end);
        value = startValue;
        handler.postDelayed(end, delayMillis);
    }

    public T get() {
        return value;
    }
}
