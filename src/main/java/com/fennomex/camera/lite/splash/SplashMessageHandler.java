/*
 * Delivers handler messages to a listener that it holds only through a weak reference, so a
 * pending delayed message does not keep the listener alive. If the listener has been collected or
 * the message is null, the message is dropped.
 */
package com.fennomex.camera.lite.splash;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SplashMessageHandler extends Handler {
    final private WeakReference<MessageListener> listenerRef;

    public SplashMessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override public void handleMessage(Message msg) {
        MessageListener l = listenerRef.get();
        if (l != null && msg != null) {
            l.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
