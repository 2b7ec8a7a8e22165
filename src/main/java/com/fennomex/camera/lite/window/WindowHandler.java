package com.fennomex.camera.lite.window;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands its messages to a listener it holds weakly, so pending
 * messages never keep the listener alive; messages arriving after it is gone are dropped.
 */
public class WindowHandler extends Handler {

    private final WeakReference<MessageListener> listener;

    public WindowHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener target = listener.get();
        if (target != null) {
            target.onHandleMessage(msg);
        }
    }

    public interface MessageListener {
        void onHandleMessage(Message msg);
    }
}
