/*
 * Shows an editable poster as a FrameLayout whose children are tagged with an item index under
 * R.id.image_view: index 0 is the photo, and TextViews from 1 up map to posterTexts at index minus
 * one. Taps on text views and photo-selection callbacks both go through updateSelection, which
 * marks one Selectable in items and places a CollageSelectionView over that item's rect from
 * selectionRects. getSaveBitmap renders the same poster offscreen, back to front: background,
 * photo, foreground images, then text read from the live TextViews. Poster coordinates are mapped
 * into view pixels through toViewRect against baseSize, so poster, baseSize, sourceBitmap, items
 * and selectionRects must be filled before either path runs.
 */
package com.fennomex.camera.lite.poster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.collage.CollageSelectionView;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.model.Size;
import com.fennomex.camera.lite.poster.model.PosterImage;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.poster.model.PosterText;
import com.fennomex.camera.lite.poster.model.Selectable;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.widget.PhotoView;

import brimeren.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PosterEditView extends FrameLayout implements View.OnClickListener, PhotoView.OnPhotoSelectListener {

    /**
     * Design-space size of the poster: toViewRect divides by its width and height, so it must be
     * set and non-zero before any rect is mapped.
     */
    Size baseSize;

    private PosterModel poster = null;
    private Bitmap sourceBitmap = null;
    /**
     * Overlay rects keyed by the same item index used for items and the view tags; updateSelection
     * reads the entry for the index it selects.
     */
    private HashMap<Integer, Rect> selectionRects = new HashMap<>();
    private List<Selectable> items = new ArrayList<>();
    /**
     * 8 dp in pixels, computed once per instance from the application context.
     */
    int defaultPadding = ScreenMetrics.dpToPx(CameraApp.getGlobalContext(), 8);

    private OnTextClickListener listener;

    public PosterEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    /**
     * Scales each edge by the content size (view size minus padding) over baseSize, e.g. base
     * width 1080, content width 540, left 100 gives 100*540/1080 = 50; the padding is only
     * subtracted from the size, not added as an offset.
     */
    private Rect toViewRect(Rect rect) {
        Rect result = new Rect();
        result.left = (int) ((float) (rect.left * (getWidth() - getPaddingLeft() - getPaddingRight())) / baseSize.getWidth());
        result.top = (int) ((float) (rect.top * (getHeight() - getPaddingTop() - getPaddingBottom())) / baseSize.getHeight());
        result.right = (int) ((float) (rect.right * (getWidth() - getPaddingLeft() - getPaddingRight())) / baseSize.getWidth());
        result.bottom = (int) ((float) (rect.bottom * (getHeight() - getPaddingTop() - getPaddingBottom())) / baseSize.getHeight());
        return result;
    }

    /**
     * Integer arithmetic scaling by view width over device screen width, e.g. x 30, view 540,
     * screen 1080 gives 15; the division truncates.
     */
    public int toScreenX(int x) {
        return (int) (x * getWidth() / ScreenMetrics.getScreenSize(getContext()).x);
    }

    @Override
    public void onClick(View v) {
        // The same tag serves as the selection index; for TextViews it is one more than the
        // posterTexts index, hence the minus one below.
        int position = (int) v.getTag(R.id.image_view);
        if (v instanceof TextView) {
            if (listener != null) {
                listener.onTextClick(this.poster.posterTexts.get(((int) v.getTag(R.id.image_view)) - 1),
                        (TextView) v);
            }
        }
        updateSelection(position);
    }

    /**
     * Ignored when ClickFilter throttles. Otherwise it clears every item's selection, selects this
     * one, and keeps an existing overlay if it already belongs to this index; any other overlay is
     * removed. Index 0 (the photo) is selected but gets no overlay. position must be a valid index
     * into items.
     */
    private void updateSelection(int position) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        int i;
        for (i = 0; i < this.items.size(); i++) {
            this.items.get(i).removeSelection();
        }
        this.items.get(position).setSelected();
        Rect rect = this.selectionRects.get(position);

        int count = getChildCount();
        boolean exist = false;
        for (i = 0; i < count; ++i) {
            if (getChildAt(i) instanceof CollageSelectionView) {
                // Overlays are identified by the string tag "Selection" plus the index, set when
                // the overlay is created below.
                if (((CollageSelectionView) getChildAt(i)).getTag(R.id.selection).toString().equals("Selection" + position)) {
                    exist = true;
                    break;
                }
            }

        }
        if (exist) {
            return;
        }
        for (i = 0; i < count; ++i) {
            if (getChildAt(i) instanceof CollageSelectionView) {
                removeView(getChildAt(i));
            }
        }
        if (position == 0) {
            return;
        }
        CollageSelectionView selectionView = new CollageSelectionView(getContext());

        // The overlay takes the rect's width and height and is placed by its left and top margins.
        LayoutParams selectionLp =
                new LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
        selectionLp.setMargins(rect.left, rect.top,
                rect.right, rect.bottom);
        selectionView.setLayoutParams(selectionLp);

        selectionView.setTag(R.id.selection, "Selection" + position);

        addView(selectionView);

        invalidate();
    }

    @Override
    public void onPhotoSelected(PhotoView photoView) {
        // A null photoView skips the selection change but still redraws.
        if (photoView != null)
            updateSelection((int) photoView.getTag(R.id.image_view));
        invalidate();
    }

    /**
     * Returns null when no PhotoView carries the id. The values are used as fractions of the
     * source bitmap in getSaveBitmap.
     */
    private RectF getPhotoZoomedRect(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view instanceof PhotoView) {
                PhotoView photoView = ((PhotoView) view);

                if ((int) photoView.getTag(R.id.image_view) == id)
                    return photoView.getZoomedRect();
            }
        }

        return null;
    }

    /**
     * The saved image uses the text currently in the TextView, so edits made in the view appear in
     * the output.
     */
    private String getTextContent(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = ((TextView) view);

                if ((int) textView.getTag(R.id.image_view) == id)
                    return textView.getText().toString();
            }
        }

        return null;
    }

    private PhotoView getPhotoView(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view instanceof PhotoView) {
                PhotoView photoView = ((PhotoView) view);

                if ((int) photoView.getTag(R.id.image_view) == id)
                    return photoView;
            }
        }
        return null;
    }

    /**
     * Allocates a view-sized ARGB_8888 bitmap, falls back to RGB_565 on OutOfMemoryError, and
     * returns null if both fail. Draw order matters, because each later layer covers the earlier
     * ones.
     */
    public Bitmap getSaveBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e1) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawColor(this.poster.backgroundColor);

        if (!TextUtils.isEmpty(this.poster.backgroundImagePath)) {
            Bitmap backgroundBitmap = loadBitmap(this.poster.backgroundImagePath);
            if (backgroundBitmap != null) {
                // Drawn at its natural size from the top-left corner, without scaling to the view.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                backgroundBitmap.recycle();
            }
        }

        // The first photo entry's own background image is stretched to fill its mapped rect.
        if (!TextUtils.isEmpty(this.poster.posterPhotos.get(0).backgroundImagePath)) {
            Rect backgroundRect = toViewRect(this.poster.posterPhotos.get(0).backgroundImageRect);
            Bitmap backgroundBitmap = loadBitmap(this.poster.posterPhotos.get(0).backgroundImagePath);
            if (backgroundBitmap != null) {
                Rect backgroundVisibleRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                canvas.drawBitmap(backgroundBitmap, backgroundVisibleRect, backgroundRect, paint);
                backgroundBitmap.recycle();
            }
        }

        Rect frameRect = toViewRect(this.poster.posterPhotos.get(0).frameRect);

        RectF zoomRect = getPhotoZoomedRect(0);
        // Zoom fractions times source dimensions give the crop, e.g. a 2000x1500 source with zoom
        // (0.1, 0.2, 0.9, 0.8) gives (200, 300, 1800, 1200), which is then scaled into frameRect.
        int visibleTop = (int) (sourceBitmap.getHeight() * zoomRect.top);
        int visibleLeft = (int) (sourceBitmap.getWidth() * zoomRect.left);
        int visibleRight = (int) (sourceBitmap.getWidth() * zoomRect.right);
        int visibleBottom = (int) (sourceBitmap.getHeight() * zoomRect.bottom);
        Rect visibleRect = new Rect(visibleLeft, visibleTop, visibleRight, visibleBottom);
        // With a mask, an offscreen layer limited to frameRect takes the mask first; SRC_IN then
        // keeps photo pixels only where the mask has alpha. Restoring the layer composites the
        // result onto the canvas, and the xfermode is reset so later draws blend normally.
        if (!TextUtils.isEmpty(this.poster.posterPhotos.get(0).maskPath)) {
            RectF layer = new RectF(frameRect);

            int sc = canvas.saveLayer(layer, paint, Canvas.ALL_SAVE_FLAG);
            Bitmap maskBitmap = getPhotoView(0).getMaskBitmap();
            Rect maskBitmapRect = new Rect(0, 0, maskBitmap.getWidth(),
                    maskBitmap.getHeight());
            canvas.drawBitmap(maskBitmap, maskBitmapRect, frameRect, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, visibleRect, frameRect, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
            // The mask bitmap is recycled here after drawing.
            maskBitmap.recycle();
        } else {
            canvas.drawBitmap(sourceBitmap, visibleRect, frameRect, paint);
        }

        // Each foreground image is stretched into its mapped rect; one that fails to load is
        // skipped and the rest still draw.
        if (this.poster.posterImages != null && this.poster.posterImages.size() > 0) {
            for (PosterImage poserImage : this.poster.posterImages) {
                Rect posterImageRect = toViewRect(poserImage.imageRect);
                Bitmap foregroundBitmap = loadBitmap(poserImage.imagePath);
                if (foregroundBitmap == null) {
                    continue;
                }
                Rect foregroundVisibleRect = new Rect(0, 0, foregroundBitmap.getWidth(), foregroundBitmap.getHeight());
                canvas.drawBitmap(foregroundBitmap, foregroundVisibleRect, posterImageRect, paint);
                foregroundBitmap.recycle();
            }
        }

        if (this.poster.posterTexts != null && this.poster.posterTexts.size() > 0) {
            TextPaint textPaint = new TextPaint();
            // Runs from 1 so i matches the TextView tags read by getTextContent, while the model
            // is taken at i - 1.
            for (int i = 1; i <= this.poster.posterTexts.size(); ++i) {

                PosterText posterText = this.poster.posterTexts.get(i - 1);

                // Resetting clears the alignment and other settings left by the previous text.
                textPaint.reset();
                Rect textRect = toViewRect(posterText.textRect);

                // Poster size is first scaled by toScreenX and then converted as sp to pixels.
                textPaint.setTextSize(spToPx(getContext(), toScreenX(posterText.size)));
                textPaint.setColor(posterText.color);
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // Baseline that centres the glyph box vertically: rect 100..200 with font top -40
                // and bottom 10 gives (300 + 30) / 2 = 165, so the text spans 125..175 around
                // centre 150.
                int start = (textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                // Align 0, 1 and 2 anchor at the left, centre or right of the rect; any other
                // value draws no text.
                if (posterText.align == 0) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getTextContent(i), textRect.left, start, textPaint);
                } else if (posterText.align == 1) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(getTextContent(i), textRect.centerX(), start, textPaint);
                } else if (posterText.align == 2) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getTextContent(i), textRect.right, start, textPaint);
                }
            }
        }

        if (poster != null) {
            PhotoEditStatisUtils.getInstance().setPoster(poster.id + "");
        }
        return bitmap;

    }

    /**
     * Multiplies by scaledDensity and adds 0.5 to round positive values, e.g. 15 sp at 2.625 gives
     * 39.375 + 0.5, truncated to 39.
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (sp * scale + 0.5f);
    }

    /**
     * fromSource 0 resolves the path inside the app assets; any other value parses it as a full
     * URI. Glide's get() blocks until the load completes, so this runs on a worker thread.
     */
    public Bitmap loadBitmap(String path) {
        Uri uri;
        // source 0 means the file is bundled in the assets
        if (this.poster.fromSource == 0) {
            uri = Uri.parse("file:///android_asset/" + path);
        } else {
            uri = Uri.parse(path);
        }
        try {
            // Integer.MIN_VALUE for both sizes requests the original size. Skipping the memory
            // cache keeps these bitmaps out of Glide's cache, since callers recycle them after
            // drawing.
            return Glide.with(getContext())
                    .load(uri.toString()).asBitmap()
                    .skipMemoryCache(true)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Interrupted or failed loads are logged and return null, which every caller treats as
        // nothing to draw.
        return null;
    }

    public PosterModel getSelectedPoster() {
        return this.poster;
    }

    /**
     * Receives the poster text model and its TextView when a text child is tapped.
     */
    public interface OnTextClickListener {
        void onTextClick(PosterText text, TextView textView);
    }
}
