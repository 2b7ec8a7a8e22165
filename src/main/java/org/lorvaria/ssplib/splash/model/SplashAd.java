package org.lorvaria.ssplib.splash.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.splash.callback.SplashAdInteractionListener;
import org.lorvaria.ssplib.splash.task.ClickReportTask;
import org.lorvaria.ssplib.splash.task.ImpressionReportTask;
import org.lorvaria.ssplib.splash.task.ThreadPool;
import org.lorvaria.ssplib.splash.util.AdClickHelper;

import java.util.List;

/**
 * A loaded splash ad (built by AdInflater). {@link #show} puts its view in a container, reports
 * the impression and counts down its show time on the skip button; a tap on the ad reports the
 * click and opens its target (AdClickHelper), a tap on skip ends it at once.
 */
public class SplashAd {

    private static final String SKIP = "Skip %d";

    private final Context mContext;
    private final Adorder adorder;
    private final View adView;
    private final TextView skipView;
    private final int showTimeSecond;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdInteractionListener listener;
    private int remainSecond;
    private boolean ended;

    public SplashAd(Context context, Adorder adorder, View adView, TextView skipView, int showTimeSecond) {
        this.mContext = context.getApplicationContext();
        this.adorder = adorder;
        this.adView = adView;
        this.skipView = skipView;
        this.showTimeSecond = showTimeSecond;
    }

    public Adorder getAdorder() {
        return adorder;
    }

    public View getAdView() {
        return adView;
    }

    public void setInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad in container, replacing what it held. */
    public void show(ViewGroup container) {
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ended) {
                    return;
                }
                report(adorder.getClickTrackers(), true);
                new AdClickHelper().onAdClick(mContext, adorder);
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (end() && listener != null) {
                    listener.onAdSkip();
                }
            }
        });
        report(adorder.getImpTrackers(), false);
        if (listener != null) {
            listener.onAdShow();
        }
        remainSecond = showTimeSecond;
        tick.run();
    }

    /** Stops the countdown; no more events come. */
    public void destroy() {
        end();
        listener = null;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ended) {
                return;
            }
            if (remainSecond <= 0) {
                if (end() && listener != null) {
                    listener.onAdTimeOver();
                }
                return;
            }
            skipView.setText(String.format(SKIP, remainSecond));
            remainSecond--;
            handler.postDelayed(this, 1000L);
        }
    };

    /** Marks the ad ended; false when it already was. */
    private boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        handler.removeCallbacks(tick);
        return true;
    }

    private void report(List<String> urls, boolean click) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            ThreadPool.executeReport(click ? new ClickReportTask(mContext, url)
                    : new ImpressionReportTask(mContext, url));
        }
    }
}
