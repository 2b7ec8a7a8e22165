/*
 * Shows a bitmap for cropping and straightening: the image is fitted inside the view, the area
 * outside activeRect is darkened, and a thirds grid with corner marks outlines the selection.
 * setSource stores the bitmap and posts initLayout, which reads the view bounds to compute
 * innerRect (the inset fit of the image), outerRect (the inset fit with the image's aspect
 * inverted) and the starting cropRect and activeRect. Touches move handles of activeRect through
 * HandleUtils, setAngle tilts the image and scales it so the crop corners stay covered, and
 * setRotate rebuilds the turned bitmap and switches cropRect between the two layouts.
 * getCroppedBitmap renders the view offscreen and cuts out activeRect, so setSource and its posted
 * layout must come first.
 */
package com.fennomex.camera.lite.edit.rotate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.HandleUtils;
import com.fennomex.camera.lite.utils.PaintUtils;

import brimeren.HandlePosition;

public class RotateMaskView extends AppCompatImageView {
    private final String label = "";
    private final int inset = 20;
    private final boolean fixedAspect = false;
    /**
     * Pointer position of the previous event; drag measures each move from here.
     */
    float touchX;
    float touchY;
    /**
     * Largest scale any tested corner needed; hitTestCorners resets it to 1 before each check.
     */
    private float scaleLimit;
    private float borderThickness;
    private float cornerThickness;
    private float cornerLength;
    private float targetRadius;
    /**
     * Handle picked on touch down, null when the touch missed every handle, which makes drag do
     * nothing.
     */
    private HandlePosition touchTarget;
    private Bitmap source;
    /**
     * Own copy of source turned by rotation degrees; drawImage paints it and this view recycles
     * it.
     */
    private Bitmap rotated;
    /**
     * Output of buildCroppedBitmap, held until getCroppedBitmap hands it out.
     */
    private Bitmap cropped = null;
    /**
     * Zoom about the view center that keeps a tilted image over cropRect; setAngle never leaves it
     * below 1.
     */
    private float scale = 1.0F;
    private float angle;
    /**
     * Last value given to setRotate; nonzero makes buildCroppedBitmap render.
     */
    private int rotation;
    private int offset;
    private int mode;
    /**
     * Image fitted in view coordinates; null means initLayout still has to compute the layout.
     */
    private Rect fitRect;
    /**
     * Where drawImage places the bitmap; after layout it is the same object as innerRect or
     * outerRect.
     */
    private Rect cropRect;
    /**
     * Selection the user sees and drags; the overlay leaves it clear and the crop copies it.
     */
    private Rect activeRect;
    private Rect innerRect;
    private Rect outerRect;
    /**
     * View center, used as pivot for both tilt and scale.
     */
    private float pivotX;
    private float pivotY;
    private OnRectChangeListener listener;
    /**
     * When true, initLayout starts activeRect as a square; the constructors default it to true.
     */
    private boolean aspect;

    public RotateMaskView(Context context) {
        super(context);
        this.angle = scaleLimit = 0.0F;
        this.rotation = 0;
        this.offset = 0;
        this.mode = 0;
        this.fitRect = null;
        this.cropRect = null;
        this.activeRect = null;
        this.innerRect = null;
        this.outerRect = null;
        this.listener = null;
        aspect = true;

    }

    public RotateMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.angle = scaleLimit = 0.0F;
        this.rotation = 0;
        this.offset = 0;
        this.mode = 0;
        this.fitRect = null;
        this.cropRect = null;
        this.activeRect = null;
        this.innerRect = null;
        this.outerRect = null;
        this.listener = null;
        aspect = true;

    }

    public RotateMaskView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.angle = scaleLimit = 0.0F;
        this.rotation = 0;
        this.offset = 0;
        this.mode = 0;
        this.fitRect = null;
        this.cropRect = null;
        this.activeRect = null;
        this.innerRect = null;
        this.outerRect = null;
        this.listener = null;
        aspect = true;

    }

    /**
     * Takes effect at the next initLayout, so it must be set before the layout posted by setSource
     * runs or before reset.
     */
    public void setAscept(boolean as) {
        this.aspect = as;
    }

    public void setListener(OnRectChangeListener l) {
        this.listener = l;
    }

    /**
     * Replaces the image and clears the geometry; fitRect becomes null so the posted initLayout
     * recomputes it.
     */
    public void setSource(Bitmap b) {
        this.source = b;
        this.fitRect = null;
        this.cropRect = new Rect();
        this.activeRect = new Rect();
        this.angle = 0.0F;
        this.rotation = 0;
        this.scale = 1.0F;

        if (this.rotated != null) {
            this.rotated.recycle();
            this.rotated = null;
        }

        // The copy keeps rotated separate from the caller's bitmap, so recycling rotated leaves
        // source intact.
        this.rotated = this.source.copy(this.source.getConfig(), false);
        Resources resources = this.getResources();
        this.borderThickness = resources.getDimension(R.dimen.border_thickness);
        this.cornerThickness = resources.getDimension(R.dimen.corner_thickness);
        this.cornerLength = resources.getDimension(R.dimen.corner_length);
        this.targetRadius = resources.getDimension(R.dimen.target_radius);
        // Posting runs initLayout after this call returns, on the UI queue, and the bounds are
        // read at that time.
        this.post(new Runnable() {
            public void run() {
                RotateMaskView.this.initLayout();
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so touches pass on to its parents.
        if (!this.isEnabled()) {
            return false;
        } else //noinspection EnhancedSwitchMigration
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    this.drag(event.getX(), event.getY());
                    // Once a move arrives the parent is asked not to intercept, so a scrolling
                    // container does not take the drag; UP and CANCEL give that back.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_DOWN:
                    this.startDrag(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    this.endDrag();
                    return true;
                default:
                    return false;
            }
    }

    private void startDrag(float x, float y) {
        if (this.activeRect == null) {
            return;
        }
        float left = activeRect.left;
        float top = activeRect.top;
        float right = activeRect.right;
        float bottom = activeRect.bottom;
        this.touchX = x;
        this.touchY = y;
        // The handle is found by comparing the touch point with the activeRect edges within
        // targetRadius.
        this.touchTarget = HandleUtils.getPressedHandle(x, y, left, top, right, bottom, this.targetRadius);
        this.invalidate();
    }

    private void endDrag() {
        if (this.touchTarget != null) {
            this.touchTarget = null;
            this.invalidate();
        }
    }

    private void drag(float x, float y) {
        if (this.touchTarget == null) {
            return;
        }
        // Moves by the distance since the previous event, not since touch down, and passes
        // cropRect along with activeRect.
        HandleUtils.moveHandle(this.touchTarget, x - this.touchX, y - this.touchY, activeRect, cropRect);
        // Storing the new point keeps the next delta incremental; without it each event would add
        // the whole distance since touch down again.
        this.touchX = x;
        this.touchY = y;
        this.invalidate();
    }


    public void setAngle(float angle) {
        // Truncation means any angle between -1 and 1, such as 0.7, counts as zero: scale returns
        // to 1 and no corner check runs.
        if ((int) angle == 0) {
            this.scale = 1.0F;
            this.angle = angle;
            return;
        }
        // Before any source is set nothing is stored, not even the angle.
        if (cropRect == null) {
            return;
        }
        // A growing magnitude tests the corners at the new angle and a shrinking one at the
        // previous angle. In both branches scale ends as scaleLimit, the largest ratio over the
        // four corners, which starts at 1.
        boolean up = Math.abs(this.angle) < Math.abs(angle);
        if (up) {
            this.scale = this.scale * 1.1F;
            hitTestCorners(angle, this.scale);
            this.scale = scaleLimit;
        } else {
            this.scale = this.scale * 0.9F;
            hitTestCorners(this.angle, this.scale);
            this.scale = scaleLimit;
            if (this.scale < 1.0F) {
                this.scale = 1.0F;
            }
        }

        this.angle = angle;
    }

    public void setRotate(int angle) {
        // createBitmap with a rotation matrix sizes the result to the turned bounds, so a
        // 90-degree turn swaps width and height.
        this.rotation = angle;
        if (this.rotated != null) {
            this.rotated.recycle();
            this.rotated = null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if (this.source != null && !this.source.isRecycled()) {
            this.rotated = Bitmap.createBitmap(this.source, 0, 0, this.source.getWidth(), this.source.getHeight(), matrix, true);
        }

        // Each call flips cropRect to the other layout whatever the angle: from outerRect to
        // innerRect, otherwise to outerRect. activeRect becomes a full copy, dropping drags and
        // the square from aspect. initLayout must have run first.
        if (cropRect.equals(outerRect)) {
            cropRect = innerRect;
            activeRect = new Rect(cropRect);
        } else {
            cropRect = outerRect;
            activeRect = new Rect(cropRect);
        }
        if (listener != null) {
            listener.onRectChanged(cropRect);
        }
    }

    /**
     * Same fit as initLayout but with the image's aspect inverted. Example: view at 0,0 of
     * 1000x1000 with a 2000x1000 source gives widthHeightRatio 2 and view ratio 1, so the width is
     * 1000 / 2 = 500, x runs 250 to 750 at full height, and after the 20-pixel inset outerRect is
     * 270,20,730,980.
     */
    private void computeOuterRect() {
        Rect rc = new Rect();
        float widthHeightRatio = (float) this.source.getWidth() / (float) this.source.getHeight();
        float viewWidthHeightRatio = (float) (this.getBottom() - this.getTop()) / (float) (this.getRight() - this.getLeft());
        float x1;
        float x2;
        float y1;
        float y2;
        if (viewWidthHeightRatio < widthHeightRatio) {
            x1 = (float) this.getLeft() + ((float) (this.getRight() - this.getLeft()) - (float) (this.getBottom() - this.getTop()) / widthHeightRatio) / 2.0F;
            x2 = (float) this.getRight() - ((float) (this.getRight() - this.getLeft()) - (float) (this.getBottom() - this.getTop()) / widthHeightRatio) / 2.0F;
            y1 = (float) this.getTop();
            y2 = (float) this.getBottom();
        } else {
            y1 = (float) this.getTop() + ((float) (this.getBottom() - this.getTop()) - (float) (this.getRight() - this.getLeft()) * widthHeightRatio) / 2.0F;
            y2 = (float) this.getBottom() - ((float) (this.getBottom() - this.getTop()) - (float) (this.getRight() - this.getLeft()) * widthHeightRatio) / 2.0F;
            x1 = (float) this.getLeft();
            x2 = (float) this.getRight();
        }
        rc.left = (int) x1;
        rc.right = (int) x2;
        rc.top = (int) y1;
        rc.bottom = (int) y2;
        // getLeft and the other bounds are in parent coordinates; the offset turns them into the
        // view's own, which the canvas uses.
        rc.offset(-this.getLeft(), -this.getTop());
        outerRect = new Rect();
        outerRect.left = (int) ((float) rc.left + 20.0F);
        outerRect.right = (int) ((float) rc.right - 20.0F);
        outerRect.top = (int) ((float) rc.top + 20.0F);
        outerRect.bottom = (int) ((float) rc.bottom - 20.0F);
    }

    private void initLayout() {
        // Runs only while fitRect is null, so extra calls after a completed layout do nothing.
        // Here viewWidthHeightRatio holds the source's height over width and imageWidthHeightRatio
        // the view's. Same example: 0.5 against a view ratio of 1, so height is 1000 * 0.5 = 500,
        // fitRect is 0,250,1000,750 and innerRect 20,270,980,730.
        if (this.fitRect == null) {
            this.fitRect = new Rect();
            float viewWidthHeightRatio = (float) this.source.getHeight() / (float) this.source.getWidth();
            float imageWidthHeightRatio = (float) (this.getBottom() - this.getTop()) / (float) (this.getRight() - this.getLeft());
            float y1;
            float y2;
            float x1;
            float x2;
            if (imageWidthHeightRatio <= viewWidthHeightRatio) {
                x1 = (float) this.getLeft() + ((float) (this.getRight() - this.getLeft()) - (float) (this.getBottom() - this.getTop()) / viewWidthHeightRatio) / 2.0F;
                x2 = (float) this.getRight() - ((float) (this.getRight() - this.getLeft()) - (float) (this.getBottom() - this.getTop()) / viewWidthHeightRatio) / 2.0F;
                y1 = (float) this.getTop();
                y2 = (float) this.getBottom();
            } else {
                y1 = (float) this.getTop() + ((float) (this.getBottom() - this.getTop()) - (float) (this.getRight() - this.getLeft()) * viewWidthHeightRatio) / 2.0F;
                y2 = (float) this.getBottom() - ((float) (this.getBottom() - this.getTop()) - (float) (this.getRight() - this.getLeft()) * viewWidthHeightRatio) / 2.0F;
                x1 = (float) this.getLeft();
                x2 = (float) this.getRight();
            }

            fitRect.left = (int) x1;
            fitRect.right = (int) x2;
            fitRect.top = (int) y1;
            fitRect.bottom = (int) y2;
            fitRect.offset(-this.getLeft(), -this.getTop());
            innerRect = new Rect();
            innerRect.left = (int) ((float) fitRect.left + 20.0F);
            innerRect.right = (int) ((float) fitRect.right - 20.0F);
            innerRect.top = (int) ((float) fitRect.top + 20.0F);
            innerRect.bottom = (int) ((float) fitRect.bottom - 20.0F);

            // cropRect starts as the innerRect object itself; setRotate compares it with outerRect
            // by content.
            cropRect = innerRect;
            // With aspect set, activeRect is a square with the rect's shorter side. For example,
            // innerRect 20,520,980,980 (960x460) gives left max(500-230, 20) = 270 and right 730.
            if (!aspect) {
                this.activeRect = new Rect(cropRect);
            } else if (cropRect.height() > cropRect.width()) {
                int top = Math.max(this.cropRect.centerY() - this.cropRect.width() / 2, this.cropRect.top);
                int bottom = Math.min(this.cropRect.centerY() + this.cropRect.width() / 2, this.cropRect.bottom);
                this.activeRect = new Rect(this.cropRect.left, top, this.cropRect.right, bottom);
            } else {
                int left = Math.max(this.cropRect.centerX() - this.cropRect.height() / 2, this.cropRect.left);
                int right = Math.min(this.cropRect.centerX() + this.cropRect.height() / 2, this.cropRect.right);
                this.activeRect = new Rect(left, this.cropRect.top, right, this.cropRect.bottom);
            }
            computeOuterRect();
            // Integer division drops half a pixel on odd sizes.
            this.pivotX = this.getWidth() / 2;
            this.pivotY = this.getHeight() / 2;
            if (listener != null) {
                // The listener gets the live cropRect object, not a copy.
                listener.onRectChanged(cropRect);
            }
            this.invalidate();
        }
    }

    // Also raises scaleLimit to the scale needed to keep this corner covered.
    private boolean isNearCorner(float x, float y, float angle, float scale) {
        // Turns the corner by 360 - angle degrees about cropRect's center and measures its
        // distance from the center on each axis, widened by cornerThickness - borderThickness.
        double radians = Math.PI * (double) (360.0F - angle) / 180.0D;
        double cosAngleY = ((double) (y - (float) cropRect.centerY()) * Math.cos(radians));
        double rotatedCy = (double) (x - (float) cropRect.centerX()) * Math.sin(radians) + cosAngleY + (double) cropRect.centerY();
        float diffH = Math.abs((float) rotatedCy - (float) cropRect.centerY());
        int scaledHeight = (int) ((float) cropRect.height() * scale);
        double cosAngleX = ((double) (x - (float) cropRect.centerX()) * Math.cos(radians));
        double sinAngleY = (double) (y - (float) cropRect.centerY()) * Math.sin(radians);
        double rotatedCx = cosAngleX - sinAngleY + (double) cropRect.centerX();
        float diffW = Math.abs((float) rotatedCx - (float) cropRect.centerX());
        int scaledWidth = (int) ((float) cropRect.width() * scale);
        float distFromVertical = diffH + (this.cornerThickness - this.borderThickness);
        float distFromHorizontal = diffW + (this.cornerThickness - this.borderThickness);
        // Each distance over half the rect's size is the scale that corner needs. Example: square
        // 0,0,100,100, corner 0,0 at 45 degrees gives diffH 0 and diffW 70.71, so without the
        // thickness term ratioW = 2 * 70.71 / 100 = 1.414.
        float ratioH = 2.0F * distFromVertical / (float) cropRect.height();
        float ratioW = 2.0F * distFromHorizontal / (float) cropRect.width();
        float ratio = ratioW > ratioH ? ratioW : ratioH;
        scaleLimit = ratio > scaleLimit ? ratio : scaleLimit;

        // True when the corner falls outside the rect scaled by scale on either axis.
        return !(distFromVertical < (float) scaledHeight / 2.0F) || !(distFromHorizontal < (float) scaledWidth / 2.0F);
    }

    // Checks all four corners so that scaleLimit covers each of them.
    private boolean hitTestCorners(float angle, float scale) {
        // Starting at 1 means scaleLimit reflects only this angle and never falls below 1.
        scaleLimit = 1.0F;
        boolean topLeft = isNearCorner((float) this.cropRect.left, (float) this.cropRect.top, angle, scale);
        isNearCorner((float) this.cropRect.left, (float) this.cropRect.bottom, angle, scale);
        isNearCorner((float) this.cropRect.right, (float) this.cropRect.top, angle, scale);
        boolean bottomRight = isNearCorner((float) this.cropRect.right, (float) this.cropRect.bottom, angle, scale);
        return topLeft || bottomRight;
    }

    private void drawImage(Canvas canvas) {
        Paint paint = new Paint();
        // The layer confines rotate and scale; restoreToCount undoes both so overlay and grid draw
        // unturned.
        int sc = canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
        float angle = this.angle;

        if (this.rotated != null && !this.rotated.isRecycled()) {
            canvas.rotate(angle, this.pivotX, this.pivotY);
            canvas.scale(this.scale, this.scale, this.pivotX, this.pivotY);
            Rect source = new Rect(0, 0, this.rotated.getWidth(), this.rotated.getHeight());
            // The bitmap is stretched into cropRect, the layout rect chosen by initLayout or
            // setRotate.
            canvas.drawBitmap(this.rotated, source, this.cropRect, paint);
        }
        canvas.restoreToCount(sc);
    }

    private void drawOverlay(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0F);
        int sc = canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.getContext().getResources().getColor(R.color.black_translucent));
        canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), paint);
        paint.setColor(-1);
        // CLEAR erases the tint inside activeRect on this layer only, so the image beneath shows
        // through there while the rest stays dark.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(this.activeRect, paint);
        canvas.restoreToCount(sc);
    }

    private void drawGrid(Canvas canvas) {
        Paint cornerPaint = PaintUtils.newCornerPaint(this.getResources());
        Paint edgePaint = PaintUtils.newBorderPaint(this.getResources());
        Paint gridPaint = PaintUtils.newGuidelinePaint(this.getResources());
        int sc = canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
        int deltaX = (this.activeRect.right - this.activeRect.left) / 3;

        for (int offsetX = 0; offsetX < 4; ++offsetX) {
            Paint paint = offsetX == 0 || offsetX == 3 ? edgePaint : gridPaint;
            int x = this.activeRect.left + deltaX * offsetX;
            canvas.drawLine((float) x, (float) this.activeRect.top, (float) x, (float) this.activeRect.bottom, paint);
        }

        int deltaY = (this.activeRect.bottom - this.activeRect.top) / 3;

        for (int offsetY = 0; offsetY < 4; ++offsetY) {
            Paint paint = offsetY == 0 || offsetY == 3 ? edgePaint : gridPaint;
            int y = this.activeRect.top + deltaY * offsetY;
            canvas.drawLine((float) this.activeRect.left, (float) y, (float) this.activeRect.right, (float) y, paint);
        }

        // Corner marks sit just outside activeRect, shifted by hor_len, and reach cornerLength
        // inward along each edge; ver_len carries each mark past the corner so the pair meet.
        float hor_len = (this.cornerThickness - this.borderThickness) / 2.0F;
        float ver_len = this.cornerThickness - this.borderThickness / 2.0F;
        float left = (float) this.activeRect.left;
        float top = (float) this.activeRect.top;
        float right = (float) this.activeRect.right;
        float bottom = (float) this.activeRect.bottom;
        canvas.drawLine(left - hor_len, top - ver_len, left - hor_len, top + this.cornerLength, cornerPaint);
        canvas.drawLine(left - ver_len, top - hor_len, left + this.cornerLength, top - hor_len, cornerPaint);
        canvas.drawLine(right + hor_len, top - ver_len, right + hor_len, top + this.cornerLength, cornerPaint);
        canvas.drawLine(right + ver_len, top - hor_len, right - this.cornerLength, top - hor_len, cornerPaint);
        canvas.drawLine(left - hor_len, bottom + ver_len, left - hor_len, bottom - this.cornerLength, cornerPaint);
        canvas.drawLine(left - ver_len, bottom + hor_len, left + this.cornerLength, bottom + hor_len, cornerPaint);
        canvas.drawLine(right + hor_len, bottom + ver_len, right + hor_len, bottom - this.cornerLength, cornerPaint);
        canvas.drawLine(right + ver_len, bottom + hor_len, right - this.cornerLength, bottom + hor_len, cornerPaint);

        canvas.restoreToCount(sc);
    }

    public int getAngle() {
        // Truncates toward zero, so -12.8 gives -12.
        return (int) this.angle;
    }

    private void buildCroppedBitmap() {
        // Renders only when something changed; with angle 0, rotation 0 and activeRect equal to
        // cropRect nothing happens and cropped keeps its value, null after an earlier
        // getCroppedBitmap.
        if (this.angle != 0.0F || this.rotation != 0 || this.activeRect == null || !this.activeRect.equals(this.cropRect)) {
            if (this.cropped != null) {
                this.cropped.recycle();
                this.cropped = null;
            }

            // Drawn at view size with the same image and overlay passes as the screen but no grid;
            // the overlay leaves activeRect clear, so the copied part carries no tint.
            Bitmap dst = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);
            drawImage(canvas);
            drawOverlay(canvas);
            Paint paint = new Paint();
            if (dst != null) {
                this.cropped = Bitmap.createBitmap(this.activeRect.width(), this.activeRect.height(), Bitmap.Config.ARGB_8888);
                Canvas cropCanvas = new Canvas(this.cropped);
                Rect source = new Rect(0, 0, this.activeRect.width(), this.activeRect.height());
                // Copies only the activeRect area into a bitmap of that size, then frees the
                // full-view bitmap.
                cropCanvas.drawBitmap(dst, this.activeRect, source, paint);
                dst.recycle();
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        // The image is drawn even before layout; overlay and grid need activeRect.
        super.onDraw(canvas);
        drawImage(canvas);

        if (this.activeRect == null) {
            return;
        }

        drawOverlay(canvas);
        drawGrid(canvas);
    }

    public void reset() {
        // Clearing fitRect makes initLayout recompute at once, so the view must already have
        // bounds and a source.
        this.angle = 0.0F;
        this.rotation = 0;
        this.scale = 1.0F;
        this.fitRect = null;
        this.cropRect = null;
        initLayout();

        // The field keeps the recycled bitmap until the copy below replaces it; if source is gone
        // it stays recycled, which drawImage checks before drawing.
        if (this.rotated != null) {
            this.rotated.recycle();
            System.gc();
        }

        if (this.source != null && !this.source.isRecycled()) {
            this.rotated = this.source.copy(this.source.getConfig(), false);
        }

    }

    public Bitmap getCroppedBitmap() {
        // Ownership passes to the caller: clearing the field stops release from recycling the
        // returned bitmap. Returns null when nothing changed.
        buildCroppedBitmap();
        Bitmap tmp = cropped;
        cropped = null;
        return tmp;
    }

    /**
     * Frees the bitmaps this view created; source belongs to the caller and is left alone.
     */
    public void release() {
        if (this.cropped != null) {
            this.cropped.recycle();
            this.cropped = null;
        }

        if (this.rotated != null) {
            this.rotated.recycle();
            this.rotated = null;
        }

    }

    /**
     * Receives the live cropRect after initLayout and after each setRotate.
     */
    public interface OnRectChangeListener {
        void onRectChanged(Rect rect);
    }
}
