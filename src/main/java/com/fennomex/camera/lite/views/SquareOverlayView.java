/*
 * Draws a translucent mask over the whole screen with a bordered window left open over the image
 * shown in a PhotoView. On each layout it reads the image matrix to find where the drawable lies,
 * clamped to this view. It then centres the window on that area, sized through AspectRatio with a
 * ratio of 1. onDraw paints four mask strips around the window and then its border. setImageView
 * must be given a PhotoView before the first layout.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.widget.PhotoView;

public class SquareOverlayView extends View {

    private Paint maskPaint;
    private Paint borderPaint;

    private ImageView imageView;
    /**
     * Screen size is read once from the default display at construction and is not updated if the
     * display changes.
     */
    private int screenWidth;
    private int screenHeight;
    // Rect of screen
    private RectF screenRect = new RectF();
    // Square crop area over the displayed image
    private RectF cropRect = new RectF();
    public SquareOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(resources.getColor(R.color.art_crop_overlay));

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(resources.getDimension(R.dimen.border_thickness));
        borderPaint.setColor(resources.getColor(R.color.white_translucent));

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowService.getDefaultDisplay();
        defaultDisplay.getMetrics(outMetrics);

        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = screenWidth;
        screenRect.bottom = screenHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawBorder(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // cropRect is refreshed only here, so changes to the image matrix that don't cause a new
        // layout leave the window where it was.
        computeCropRect(getBitmapRect());
    }

    /**
     * Needed before the first layout: computeCropRect reads this view's top, and getBitmapRect
     * casts it to PhotoView once it has a drawable.
     */
    public void setImageView(ImageView imageView){
        this.imageView = imageView;
    }

    private void computeCropRect(RectF bitmapRect) {

        // A ratio above 1 keeps the full bitmap height and takes a width from calculateWidth,
        // centred horizontally; otherwise it keeps the full width and takes a height from
        // calculateHeight, centred vertically. Only the vertical values are shifted by the image
        // view's top within its parent, and horizontal values are used as they are.
        if (AspectRatio.calculateAspectRatio(bitmapRect) > 1F) {
            float desiredContentWidth = AspectRatio.calculateWidth(bitmapRect.height(), 1F);
            cropRect.left = bitmapRect.centerX() - desiredContentWidth / 2;
            cropRect.top = bitmapRect.top + imageView.getTop();
            cropRect.right = bitmapRect.centerX() + desiredContentWidth / 2;
            cropRect.bottom = bitmapRect.bottom + imageView.getTop();
        } else {
            float desiredContentHeight = AspectRatio.calculateHeight(bitmapRect.width(), 1F);
            cropRect.left = bitmapRect.left;
            cropRect.top = bitmapRect.centerY() - desiredContentHeight / 2 + imageView.getTop();
            cropRect.right = bitmapRect.right;
            cropRect.bottom = bitmapRect.centerY() + desiredContentHeight / 2 + imageView.getTop();
        }
    }


    /**
     * Draw mask, cut out desired content
     *
     * @param canvas canvas
     */
    private void drawMask(@NonNull Canvas canvas) {
        // The strips above and below span the full width, and the left and right strips span only
        // the window's height. Because they never overlap, the translucent mask is never doubled
        // and the window itself stays unmasked.
        float left = screenRect.left;
        float top = screenRect.top;
        float right = screenRect.right;
        float bottom = screenRect.bottom;
        float desiredTop = cropRect.top;
        float desiredLeft = cropRect.left;
        float desiredRight = cropRect.right;
        float desiredBottom = cropRect.bottom;
        canvas.drawRect(left, top, right, desiredTop, maskPaint);
        canvas.drawRect(left, desiredBottom, right, bottom, maskPaint);
        canvas.drawRect(left, desiredTop, desiredLeft, desiredBottom, maskPaint);
        canvas.drawRect(desiredRight, desiredTop, right, desiredBottom, maskPaint);
    }

    private void drawBorder(@NonNull Canvas canvas) {
        // The stroke is centred on cropRect's edges, so half of its width falls inside the window.
        canvas.drawRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom,
                borderPaint);
    }

    private RectF getBitmapRect(){
        // With no image view or no drawable the result is an empty rect.
        if (imageView == null) {
            return new RectF();
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return new RectF();
        }

        PhotoView photoView = (PhotoView) imageView;
        float[] values = new float[9];
        // The matrix holds the scale and translation PhotoView applied to the drawable, read from
        // its 3x3 values by the MSCALE and MTRANS indices.
        photoView.getImageMatrix().getValues(values);

        float actualScaleWidth = values[Matrix.MSCALE_X];
        float actualScaleHeight = values[Matrix.MSCALE_Y];
        float logicTransX = values[Matrix.MTRANS_X];
        float logicTransY = values[Matrix.MTRANS_Y];

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        // Displayed size is intrinsic size times scale, rounded; for example, a 4000 px wide
        // bitmap at scale 0.27 gives 1080.
        int actualWidth = Math.round(bitmapWidth * actualScaleWidth);
        int actualHeight = Math.round(bitmapHeight * actualScaleHeight);

        // The result is clamped to the visible area. With transX -100, a width of 1300 and a view
        // width of 1080, left becomes 0 and right becomes min(-100 + 1300, 1080) = 1080.
        float actualLeft = Math.max(logicTransX, 0);
        // Vertically, transY 300 with a displayed height of 800 in a view 1920 high gives top 300
        // and bottom min(1100, 1920) = 1100.
        float actualTop = Math.max(logicTransY, 0);
        float actualRight = Math.min(actualWidth + logicTransX, getWidth());
        float actualBottom = Math.min(actualHeight + logicTransY, getHeight());

        RectF actualRect = new RectF(actualLeft, actualTop, actualRight, actualBottom);
        return actualRect;
    }
}
