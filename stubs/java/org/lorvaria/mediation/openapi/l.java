/*
 * Stand-in for the ad mediation SDK's splash ad: new l(context, placement, strategy, container,
 * request), a load listener with l.a(SplashAdListener), then l.b() loads. The stand-in fills at
 * once with one plain full-screen ad; l.a() shows it in the container (a blank image, a title and
 * a skip button) for SHOW_MILLIS, and l.a(SplashAdEventListener) hears that it was shown,
 * clicked, skipped or ran its time. l.c() destroys it.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import brimeren.AdErrorCode;
import brimeren.SplashAdEventListener;
import brimeren.SplashAdListener;

public class l {
    static final long SHOW_MILLIS = 5000L;
    static final String SKIP = "Skip";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private SplashAdListener loadListener;
    private SplashAdEventListener eventListener;
    private boolean destroyed;
    private boolean ended;

    public l(Context context, String placementId, String strategy, ViewGroup container, m request) {
        this.container = container;
    }

    public void a(SplashAdListener listener) {
        this.loadListener = listener;
    }

    public void a(SplashAdEventListener listener) {
        this.eventListener = listener;
    }

    /** Loads the ad; the listener hears of it on the main thread. */
    public void b() {
        mainHandler.post(() -> {
            if (loadListener == null) {
                return;
            }
            if (destroyed) {
                loadListener.onAdFailed(AdErrorCode.LOADER_DESTROYED);
            } else {
                loadListener.onAdLoaded(this, false);
            }
        });
    }

    /** Shows the loaded ad in the container. */
    public void a() {
        if (destroyed || container == null) {
            return;
        }
        FrameLayout adView = new FrameLayout(container.getContext());
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        image.setOnClickListener(v -> {
            if (eventListener != null && !ended) {
                eventListener.onAdClicked();
            }
        });
        adView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(container.getContext());
        title.setText(g.TITLE);
        title.setTextColor(Color.DKGRAY);
        adView.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = new TextView(container.getContext());
        skip.setText(SKIP);
        skip.setTextColor(Color.DKGRAY);
        skip.setPadding(24, 24, 24, 24);
        skip.setOnClickListener(v -> end(true));
        adView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainHandler.post(() -> {
            if (eventListener != null && !ended) {
                eventListener.onAdShown();
            }
        });
        mainHandler.postDelayed(() -> end(false), SHOW_MILLIS);
    }

    /** Destroys the ad: it sends no more events. */
    public void c() {
        destroyed = true;
        ended = true;
        mainHandler.removeCallbacksAndMessages(null);
        eventListener = null;
        loadListener = null;
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (eventListener == null) {
            return;
        }
        if (skipped) {
            eventListener.onAdSkipped();
        } else {
            eventListener.onAdFinished();
        }
    }
}
