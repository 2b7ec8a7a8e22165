/*
 * Stand-in for the ad mediation SDK's interstitial ad: new InterstitialAd(context, unit id,
 * strategy), a listener, load(), then show(). Every request fills with one plain ad, loaded on the
 * main thread; show() opens a loaded ad full screen (InterstitialAdActivity) over the app's top
 * screen, once, and its close tells the listener (onClosed). destroy() drops it.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public interface Listener {
        void onClosed();
    }

    /** The ad on screen; its activity closes it. */
    private static InterstitialAd showing;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private Listener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String unitId, String strategy) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(() -> loaded = true);
    }

    /** Opens the loaded ad; nothing happens before it has loaded or after it was shown. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        context.startActivity(new Intent(context, InterstitialAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }

    /** The ad's screen was closed. */
    static void closed() {
        InterstitialAd ad = showing;
        showing = null;
        if (ad != null && ad.listener != null) {
            ad.listener.onClosed();
        }
    }
}
