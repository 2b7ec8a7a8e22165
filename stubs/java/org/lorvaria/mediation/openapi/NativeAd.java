/*
 * Stand-in for the ad mediation SDK's native ad: one plain ad with a title, a line of text, a
 * call to action and a blank image. showIn(AdViewBinder) shows it in an ad layout; the layout's
 * root takes its clicks and the ad-choice slot gets a close mark that hides the ad. Events go to
 * the listener set with setEventListener(NativeAdEventListener). An ad expires an hour after it
 * was loaded, as served ads do, and at once when destroyed (destroy()).
 */
package org.lorvaria.mediation.openapi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import brimeren.NativeAdEventListener;

public class NativeAd {
    static final String TITLE = "Sample ad";
    static final String TEXT = "A plain ad from the stand-in ad service";
    static final String CALL_TO_ACTION = "Open";
    static final long LIFETIME_MILLIS = 60L * 60L * 1000L;
    /** The close mark put into the ad-choice slot. */
    static final String CLOSE_MARK = "\u00d7";

    private final long loadedAt = SystemClock.elapsedRealtime();
    private NativeAdEventListener listener;
    private View adView;
    private boolean impressed;
    private boolean destroyed;

    NativeAd() {
    }

    /** The title. */
    public String getTitle() {
        return TITLE;
    }

    /** The call-to-action text. */
    public String getCallToAction() {
        return CALL_TO_ACTION;
    }

    /** Whether this is a banner, filling the ad-choice slot alone; the stand-in's ad is a card. */
    public boolean isBanner() {
        return false;
    }

    /** Destroyed. */
    public boolean isDestroyed() {
        return destroyed;
    }

    /** Expired: destroyed, or loaded more than an hour ago. */
    public boolean isExpired() {
        return destroyed || SystemClock.elapsedRealtime() - loadedAt > LIFETIME_MILLIS;
    }

    /** Already seen (impressed) once. */
    public boolean isImpressed() {
        return impressed;
    }

    public void setEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the view that shows this ad: its clicks count as ad clicks, and the impression is
     * counted once it is on screen. Null takes the ad off its view.
     */
    public void registerView(View view) {
        if (adView != null) {
            adView.setOnClickListener(null);
        }
        adView = view;
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            if (listener != null && !destroyed) {
                listener.onClicked();
            }
        });
        view.post(this::impress);
    }

    /** Fills the binder's views with this ad and registers its root. */
    public void showIn(AdViewBinder binder) {
        if (destroyed || binder == null || binder.root == null) {
            return;
        }
        setText(binder.find(binder.titleId), TITLE);
        setText(binder.find(binder.textId), TEXT);
        setText(binder.find(binder.callToActionId), CALL_TO_ACTION);
        View icon = binder.find(binder.iconId);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(blankImage());
        }
        View media = binder.find(binder.mediaId);
        if (media instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) media;
            group.removeAllViews();
            ImageView image = new ImageView(group.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(blankImage());
            group.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (media instanceof ImageView) {
            ((ImageView) media).setImageDrawable(blankImage());
        }
        View adChoice = binder.find(binder.adChoiceId);
        if (adChoice instanceof ViewGroup) {
            ViewGroup slot = (ViewGroup) adChoice;
            slot.removeAllViews();
            TextView close = new TextView(slot.getContext());
            close.setText(CLOSE_MARK);
            close.setTextColor(Color.DKGRAY);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(v -> dismiss(binder.root));
            slot.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        binder.root.setVisibility(View.VISIBLE);
        registerView((View) binder.root);
    }

    /** Destroys the ad: it leaves its view and sends no more events. */
    public void destroy() {
        registerView((View) null);
        listener = null;
        destroyed = true;
    }

    private void impress() {
        if (destroyed || impressed || adView == null || !adView.isShown()) {
            return;
        }
        impressed = true;
        if (listener != null) {
            listener.onImpressed();
        }
    }

    private void dismiss(View root) {
        root.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static Drawable blankImage() {
        return new ColorDrawable(Color.LTGRAY);
    }
}
