package com.pribetix.camera.view.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.poster.view.PosterScrollView;
import com.fennomex.camera.lite.views.camerapreview.PreviewOverlayView;

import brimeren.FilterProvider;

/**
 * The overlay that names the filter just chosen: the name shows large in the middle of the
 * preview for a second, the focus ring is hidden meanwhile, and a swipe that is still moving
 * keeps it up.
 */
public class FilterRenderer extends PreviewOverlayView {
    public interface Callback {
        void hideFocusRing();
    }

    private static final String STATE_LAST_LIST = "filter_renderer_last_list";
    private static final long SHOW_TIME = 1000;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FilterProvider filterProvider;
    private Callback callback;
    private String label;
    private boolean supportSwipe = true;
    private boolean swiping;
    private boolean nomoModel;
    private int rotation;
    private int lastListClicked;

    private final Runnable hideLabel = new Runnable() {
        @Override
        public void run() {
            label = null;
            invalidate();
        }
    };

    public FilterRenderer(Context context) {
        this(context, null);
    }

    public FilterRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
        textPaint.setShadowLayer(4 * density, 0, 0, 0x80000000);
    }

    /**
     * The filter source may be null; the poster list is not used by this overlay. The callback
     * hears when the name shows.
     */
    public void init(FilterProvider filterProvider, PosterScrollView posterScrollView, Callback callback) {
        this.filterProvider = filterProvider;
        this.callback = callback;
    }

    public void saveState(Bundle outState) {
        outState.putInt(STATE_LAST_LIST, lastListClicked);
    }

    /**
     * Which list (filters 0, posters 1) was used last, kept across a restart.
     */
    public void setLastListClicked(int lastListClicked) {
        this.lastListClicked = lastListClicked;
    }

    public void setSupportSwipe(boolean supportSwipe) {
        this.supportSwipe = supportSwipe;
    }

    /**
     * Shows the filter's name; the original filter shows nothing.
     */
    public void setFilter(Filter filter) {
        handler.removeCallbacks(hideLabel);
        if (filter == null || (filterProvider != null && filter.equals(filterProvider.getOriginalFilter()))) {
            label = null;
        } else {
            label = filter.name;
            if (callback != null) {
                callback.hideFocusRing();
            }
            if (!swiping) {
                handler.postDelayed(hideLabel, SHOW_TIME);
            }
        }
        invalidate();
    }

    /**
     * A swipe over the preview is moving in direction dir; the name stays up until it ends.
     */
    public void onSwipe(int dir) {
        if (supportSwipe) {
            swiping = true;
            handler.removeCallbacks(hideLabel);
        }
    }

    public void resetSwipe() {
        if (swiping) {
            swiping = false;
            handler.postDelayed(hideLabel, SHOW_TIME);
        }
    }

    public void setIsNOMOModel(boolean nomoModel) {
        this.nomoModel = nomoModel;
        invalidate();
    }

    /**
     * The angle the name is drawn at, so it reads upright on a turned device.
     */
    public void setCurrentRotation(int rotation) {
        this.rotation = rotation;
        invalidate();
    }

    public void release() {
        handler.removeCallbacks(hideLabel);
        label = null;
        swiping = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label == null || nomoModel) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        canvas.drawText(label, cx, cy, textPaint);
        canvas.restore();
    }
}
