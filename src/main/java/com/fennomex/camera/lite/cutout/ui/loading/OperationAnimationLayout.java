/*
 * Full-size overlay with two uses. As a loading screen, showLoading dims the background and shows
 * a Lottie animation with a percentage that setProgress updates, and hideLoading removes it. As a
 * transition, startAnimation draws a snapshot bitmap through a matrix that moves from the
 * snapshot's on-screen placement to one centered on targetRect and scaled to its height, fading as
 * it goes. When that motion ends, the loading views are hidden, the target ImageView bounces with
 * a swapped image, and the overlay hides itself. While visible, the overlay consumes every touch
 * it receives.
 */
package com.fennomex.camera.lite.cutout.ui.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.R;

public class OperationAnimationLayout extends LinearLayout {

    /**
     * Non-null only while the transition runs; startAnimation assigns it before calling mapCenter,
     * which reads it through computeCenter.
     */
    private Bitmap snapshot;

    private Rect sourceRect;
    private Rect targetRect;

    /**
     * Transition progress from 0 to 100, driving both the matrix blend and the fade.
     */
    private int progress;
    private Paint paint;

    private Matrix currentMatrix = new Matrix();

    /**
     * startValues and endValues hold the nine entries of the two matrices; tempValues is the
     * scratch array that each frame writes into currentMatrix.
     */
    private Matrix endMatrix;
    private Matrix startMatrix;
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final float[] tempValues = new float[9];

    LottieAnimationView lottieView;
    TextView processText;
    View lottieLayout;
    View loadingText;

    public OperationAnimationLayout(@NonNull Context context) {
        this(context, null);
    }

    public OperationAnimationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationAnimationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cutout_loading_view, this);
        // A LinearLayout skips onDraw by default; without this call the snapshot would never be
        // drawn.
        this.setWillNotDraw(false);

        lottieLayout = findViewById(R.id.lottie_layout);
        processText = (TextView) findViewById(R.id.tv_process);
        loadingText = findViewById(R.id.loading_text);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();
        }

        if (snapshot != null) {
            // Alpha falls from 255 at progress 0 to 205 at progress 50; the snapshot is cleared
            // when progress reaches 100, so alpha 155 is never drawn.
            paint.setAlpha(255 - progress);
            canvas.drawBitmap(snapshot, currentMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // swallow touches while the overlay is shown
        if (this.getVisibility() == VISIBLE) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    @NonNull
    public PointF getCenterPoint() {
        PointF point = new PointF();
        computeCenter(point);
        return point;
    }

    /**
     * Center in the snapshot's own pixel coordinates, for example (300, 500) for a 600×1000
     * bitmap; it throws if no snapshot is set.
     */
    public void computeCenter(@NonNull PointF center) {
        center.set(1f * this.snapshot.getWidth() / 2, 1f * this.snapshot.getHeight() / 2);
    }

    @NonNull
    public PointF mapCenter(Matrix mappedMatrix) {
        PointF point = getCenterPoint();
        mapPoint(mappedMatrix, point, new float[2], new float[2]);
        return point;
    }

    /**
     * Whatever dstPointF holds on entry is replaced by the snapshot center, which is then mapped
     * through the matrix; the caller supplies both arrays as scratch space.
     */
    public void mapPoint(Matrix mappedMatrix, @NonNull PointF dstPointF, @NonNull float[] dstPointFArray,
                         @NonNull float[] srcPointFArray) {
        computeCenter(dstPointF);
        srcPointFArray[0] = dstPointF.x;
        srcPointFArray[1] = dstPointF.y;
        mappedMatrix.mapPoints(dstPointFArray, srcPointFArray);
        dstPointF.set(dstPointFArray[0], dstPointFArray[1]);
    }

    public void startAnimation(
            ImageView target,
            Bitmap snapshot,
            Matrix mappedMatrix,
            Rect sourceRect,
            Rect targetRect,
            int duration
    ) {
        // If either rect is missing, nothing happens and the overlay is not shown.
        if (sourceRect == null || targetRect == null) {
            return;
        }

        setVisibility(VISIBLE);

        startMatrix = new Matrix(mappedMatrix);
        // mappedMatrix is shifted down by sourceRect.top before it becomes the starting placement.
        startMatrix.postTranslate(0, sourceRect.top);
        startMatrix.getValues(startValues);

        this.snapshot = snapshot;
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;

        // The end scale fits the snapshot's height to the target; a 1000 px tall snapshot and a 60
        // px target give 0.06.
        float scale = 1f * targetRect.height() / snapshot.getHeight();

        startMatrix.getValues(startValues);
        float startScale = startValues[Matrix.MSCALE_X];

        endMatrix = new Matrix(startMatrix);
        PointF center = mapCenter(startMatrix);
        // Scaling by scale/startScale about the mapped center makes the final x-scale equal scale
        // for an unrotated matrix; for example, a start scale of 0.5 and a target of 0.06 give a
        // factor of 0.12. The center stays fixed, so the translation below moves it exactly onto
        // the target's center.
        endMatrix.postScale(scale / startScale, scale / startScale, center.x, center.y);
        endMatrix.postTranslate(targetRect.centerX() - center.x, targetRect.centerY() - center.y);
        endMatrix.getValues(endValues);

        // Integer steps from 0 to 100 feed both the interpolation and the alpha in onDraw.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(animation -> updateAnimation(target, animation));
        animator.start();
    }

    private void updateAnimation(ImageView target, ValueAnimator animation) {

        progress = (int) animation.getAnimatedValue();
        // At 100 the snapshot is dropped and the bounce starts; the matrix below is still updated,
        // but onDraw then has nothing to draw.
        if (100 == progress) {
            snapshot = null;
            finishAnimation(target);
        }

        // interpolate the affine part between the start and end matrices
        tempValues[Matrix.MSCALE_X] = startValues[Matrix.MSCALE_X] * (100 - progress) / 100f
                + endValues[Matrix.MSCALE_X] * progress / 100f;
        // Each entry is a straight blend; at progress 25, for example, it is 0.75 of the start
        // value plus 0.25 of the end value.
        tempValues[Matrix.MSKEW_X] = startValues[Matrix.MSKEW_X] * (100 - progress) / 100f
                + endValues[Matrix.MSKEW_X] * progress / 100f;
        tempValues[Matrix.MSCALE_Y] = startValues[Matrix.MSCALE_Y] * (100 - progress) / 100f
                + endValues[Matrix.MSCALE_Y] * progress / 100f;
        tempValues[Matrix.MSKEW_Y] = startValues[Matrix.MSKEW_Y] * (100 - progress) / 100f
                + endValues[Matrix.MSKEW_Y] * progress / 100f;
        tempValues[Matrix.MTRANS_X] = startValues[Matrix.MTRANS_X] * (100 - progress) / 100f
                + endValues[Matrix.MTRANS_X] * progress / 100f;
        tempValues[Matrix.MTRANS_Y] = startValues[Matrix.MTRANS_Y] * (100 - progress) / 100f
                + endValues[Matrix.MTRANS_Y] * progress / 100f;
        // The perspective entries MPERSP_0 and MPERSP_1 are never written and stay 0, and MPERSP_2
        // keeps its start value.
        tempValues[Matrix.MPERSP_2] = startValues[Matrix.MPERSP_2];
        currentMatrix.setValues(tempValues);
        // Asks onDraw to paint the snapshot through the updated matrix.
        invalidate();
    }

    private void finishAnimation(ImageView target) {
        lottieLayout.setVisibility(GONE);
        loadingText.setVisibility(GONE);
        lottieView.setVisibility(GONE);
        // The keyframes swell the target to 1.75, dip to 0.65 and settle at 1.0 over 900 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.75f, 0.65f, 1.0f);
        animator.setDuration(900);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> applyScale(target, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The target shows cut_edit_tab_sticker_p while bouncing and returns to
                // cut_edit_tab_sticker_n when the bounce ends or is cancelled, with the overlay
                // hidden in both cases.
                target.setImageResource(R.drawable.cut_edit_tab_sticker_p);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                target.setImageResource(R.drawable.cut_edit_tab_sticker_n);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
                target.setImageResource(R.drawable.cut_edit_tab_sticker_n);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private static void applyScale(ImageView target, ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue();

        target.setScaleX(scale);
        target.setScaleY(scale);
    }

    /**
     * Bounds in window coordinates; a 60×60 view at (40, 100) gives Rect(40, 100, 100, 160).
     */
    public static Rect getWindowRect(View view) {
        int[] pair = new int[2];
        view.getLocationInWindow(pair);
        return new Rect(pair[0], pair[1], pair[0] + view.getWidth(), pair[1] + view.getHeight());
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        lottieLayout.setVisibility(VISIBLE);
        loadingText.setVisibility(VISIBLE);
        lottieView.setVisibility(VISIBLE);
        // Each show starts the percentage again from 0%.
        processText.setText("0%");
        setBackgroundColor(getResources().getColor(R.color.credit_black_80));
    }

    public void setProgress(int progress) {
        // The value is printed as given, so 42 becomes "42%"; nothing clamps it to the range 0 to
        // 100.
        processText.setText(progress + "%");
    }

    public void hideLoading() {
        setVisibility(GONE);
        lottieLayout.setVisibility(GONE);
        loadingText.setVisibility(GONE);
        // Clears the dimmed background that showLoading set.
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

}
