package brimeren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.ad.widget.ShotAdView;

import org.lorvaria.mediation.openapi.NativeAd;

/**
 * Fills a page's ad slot with one native ad: each load requests an ad for the position and shows
 * it in the container in the card of the given type. An ad that arrives while the page is paused
 * is shown when it resumes.
 */
public class TimelineAdLoader {

    /** The card an ad is shown in. */
    public enum Type {
        /** The short card of a list page. */
        SHOT
    }

    private final Context context;
    private final int positionId;
    private final String adUnitId;
    private final Type type;
    private final ViewGroup container;
    private SingleAdLoader loader;
    private NativeAd pendingAd;
    private boolean paused;

    public TimelineAdLoader(Context context, int positionId, String adUnitId, Type type, ViewGroup container) {
        this.context = context;
        this.positionId = positionId;
        this.adUnitId = adUnitId;
        this.type = type;
        this.container = container;
    }

    public void load() {
        if (loader != null) {
            loader.release();
        }
        loader = new SingleAdLoader(context, positionId, adUnitId, new AdLoadCallback() {
            @Override
            public void onAdReceived(NativeAd ad) {
                pendingAd = ad;
                if (!paused) {
                    show();
                }
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdStart() {
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingAd != null) {
            show();
        }
    }

    public void destroy() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        pendingAd = null;
        container.removeAllViews();
    }

    private void show() {
        ShotAdView adView = new ShotAdView(context);
        adView.setNativeAd(pendingAd);
        pendingAd = null;
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
