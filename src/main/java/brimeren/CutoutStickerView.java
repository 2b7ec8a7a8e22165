/*
 * Draws an editing frame over a target shape: an outline through its four corners, a close icon at
 * the top-left corner and a resize icon at the bottom-right. setTarget stores the target and calls
 * updateHandles, which reads the corners, multiplies them by the fixed scale and caches them
 * before invalidating. onDraw only reads those cached points. A caller that moves the target must
 * call updateHandles again, because corners are read nowhere else.
 */
package brimeren;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribetix.camera.sticker.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Renders:
 * - editing sticker
 */

public final class CutoutStickerView extends View {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Factor applied to every corner of the target to get view coordinates; fixed at construction.
     */
    private final float scale;
    @Nullable
    private Bounded target;

    @NonNull
    private Point2D topLeftPoint = Point2D.ZERO;
    @NonNull
    private Point2D topRightPoint = Point2D.ZERO;
    @NonNull
    private Point2D bottomLeftPoint = Point2D.ZERO;
    @NonNull
    private Point2D bottomRightPoint = Point2D.ZERO;

    @NonNull
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of each handle circle and half the side of each icon's square: 8 dp turned into
     * pixels. Field initializers run after super(context, xmlAttrs), so getContext() is already
     * set here.
     */
    private final float handleRadius = DensityUtils.dpToPx(getContext(), 8.0f);
    @NonNull
    private Path outlinePath = new Path();
    /**
     * Reused for both icons in onDraw, so drawing a frame allocates no new rectangle.
     */
    @NonNull
    private RectF handleRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private Bitmap closeBitmap;
    private Bitmap resizeBitmap;
    private int color = -1;

    public CutoutStickerView(@NonNull Context context, @Nullable AttributeSet xmlAttrs, float scale) {
        super(context, xmlAttrs);
        Intrinsics.checkNotNullParameter(context, "context");
        this.scale = scale;
        initPaint();
        loadBitmaps();
    }

    public final float getScale() {
        return this.scale;
    }

    @Nullable
    public final Bounded getTarget() {
        return this.target;
    }

    /**
     * Passing null clears the target; updateHandles then keeps the old points, but onDraw draws
     * nothing.
     */
    public final void setTarget(@Nullable Bounded value) {
        this.target = value;
        updateHandles();
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Also pushes the color into the shared paint used for the circles, the outline and the icons.
     */
    public final void setColor(int value) {
        this.color = value;
        this.paint.setColor(this.color);
    }

    private final void initPaint() {
        // The outline is 1 dp wide; bitmap filtering smooths the icons when they are scaled into
        // the handle squares.
        this.paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1.0f));
        this.paint.setColor(this.color);
        this.paint.setFilterBitmap(true);
    }

    private final void loadBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Both icons decode as 32-bit ARGB. A resource that fails to decode makes the null check
        // below throw, so construction fails instead of leaving a bitmap unset.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap closeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cutout_sticker_icon_close, options);
        Intrinsics.checkNotNullExpressionValue(closeIcon, "BitmapFactory.decodeReso…ose,\n            options)");
        this.closeBitmap = closeIcon;
        Bitmap scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cutout_sticker_icon_scale, options);
        Intrinsics.checkNotNullExpressionValue(scaleIcon, "BitmapFactory.decodeReso…cker_icon_scale, options)");
        this.resizeBitmap = scaleIcon;
    }

    public final void updateHandles() {
        if (this.target != null) {
            Bounded topLeftSource = this.target;
            if (topLeftSource == null) {
                Intrinsics.throwNpe();
            }
            // Example: a top-left corner at (100, 50) with scale 2 is cached as (200, 100).
            this.topLeftPoint = PointUtils.scalePoint(topLeftSource.topLeft(), this.scale);
            Bounded topRightSource = this.target;
            if (topRightSource == null) {
                Intrinsics.throwNpe();
            }
            this.topRightPoint = PointUtils.scalePoint(topRightSource.topRight(), this.scale);
            Bounded bottomLeftSource = this.target;
            if (bottomLeftSource == null) {
                Intrinsics.throwNpe();
            }
            this.bottomLeftPoint = PointUtils.scalePoint(bottomLeftSource.bottomLeft(), this.scale);
            Bounded bottomRightSource = this.target;
            if (bottomRightSource == null) {
                Intrinsics.throwNpe();
            }
            this.bottomRightPoint = PointUtils.scalePoint(bottomRightSource.bottomRight(), this.scale);
        }
        // A redraw is requested even when target is null, so clearing the target erases the frame.
        invalidate();
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (this.target != null) {
            // Order matters: the filled circles come first, then the stroked outline, then the
            // icons, which sit on top of the circles.
            this.paint.setStyle(Paint.Style.FILL);
            if (canvas != null) {
                canvas.drawCircle(this.topLeftPoint.getX(), this.topLeftPoint.getY(), this.handleRadius, this.paint);
            }
            if (canvas != null) {
                canvas.drawCircle(this.bottomRightPoint.getX(), this.bottomRightPoint.getY(), this.handleRadius, this.paint);
            }
            this.outlinePath.reset();
            this.outlinePath.moveTo(this.topLeftPoint.getX(), this.topLeftPoint.getY());
            this.outlinePath.lineTo(this.topRightPoint.getX(), this.topRightPoint.getY());
            this.outlinePath.lineTo(this.bottomRightPoint.getX(), this.bottomRightPoint.getY());
            this.outlinePath.lineTo(this.bottomLeftPoint.getX(), this.bottomLeftPoint.getY());
            this.outlinePath.close();
            this.paint.setStyle(Paint.Style.STROKE);
            if (canvas != null) {
                canvas.drawPath(this.outlinePath, this.paint);
            }
            // The icon square is centred on the corner, with a side of 2 × handleRadius. For
            // example, radius 16 px at (200, 100) gives left 184, top 84, right 216 and bottom
            // 116.
            this.handleRect.left = this.topLeftPoint.getX() - this.handleRadius;
            this.handleRect.top = this.topLeftPoint.getY() - this.handleRadius;
            this.handleRect.right = this.topLeftPoint.getX() + this.handleRadius;
            this.handleRect.bottom = this.topLeftPoint.getY() + this.handleRadius;
            if (canvas != null) {
                Bitmap closeIcon = this.closeBitmap;
                if (closeIcon == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCloseBitmap");
                }
                // A null source rectangle draws the whole bitmap, scaled to fit handleRect.
                canvas.drawBitmap(closeIcon, (Rect) null, this.handleRect, this.paint);
            }
            this.handleRect.left = this.bottomRightPoint.getX() - this.handleRadius;
            this.handleRect.top = this.bottomRightPoint.getY() - this.handleRadius;
            this.handleRect.right = this.bottomRightPoint.getX() + this.handleRadius;
            this.handleRect.bottom = this.bottomRightPoint.getY() + this.handleRadius;
            if (canvas != null) {
                Bitmap resizeIcon = this.resizeBitmap;
                if (resizeIcon == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mResizeBitmap");
                }
                canvas.drawBitmap(resizeIcon, (Rect) null, this.handleRect, this.paint);
            }
        }
    }

    /**
     * Holds no members; the public constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
