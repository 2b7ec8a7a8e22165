/*
 * Panel of blur controls: a seek bar and two shape buttons, circle and line, whose input becomes
 * BlurShapeProcessor settings passed to a ControlListener, plus save and close buttons that
 * forward to a PanelListener. Circle mode sends shape 3 and line mode sends shape 4. Button taps
 * send strength 1 and seek-bar moves send strength 2; both carry the last seek-bar value as
 * rotation. setData prepares the panel: it resets the bar to 50, reloads the four icon bitmaps and
 * selects circle mode, and recycleBitmaps frees those icons.
 */
package com.fennomex.camera.lite.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.TintUtils;

import brimeren.PanelListener;

public class BlurControlView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Receives every settings change; onBlurProgressChanged reports true while the bar moves, and
     * false with 0 once the finger lifts.
     */
    public interface ControlListener {
        void onBlurProgressChanged(boolean isTouch, int progress);

        void onBlurItemChanged(BlurShapeProcessor blurShapeProcessor);
    }

    @BindView(R.id.blur_seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.blurCircle)
    ImageView mBlurCircleView;
    @BindView(R.id.blurLine)
    ImageView mBlurLineView;
    @BindView(R.id.edit_blur_save)
    ImageView mSaveButton;
    /**
     * Icons for the two shape buttons: the tinted pair marks the selected mode and the plain pair
     * the other; all four are owned here and freed by recycleBitmaps.
     */
    private Bitmap lineBitmap;
    private Bitmap blurCircleBitmap;
    private Bitmap blurLineBitmap;
    private Bitmap circleBitmap;
    /**
     * True for circle (shape 3) and false for line (shape 4); it decides both the shape sent and
     * which icons are tinted.
     */
    private boolean circleMode;
    /**
     * Last seek-bar value, reused as rotation when a shape button is tapped so switching shape
     * keeps the chosen amount.
     */
    private int progress;
    private ControlListener blurListener;
    private PanelListener editListener;

    public void setEditViewLevel2Listener(PanelListener editViewLevel2Listener) {
        this.editListener = editViewLevel2Listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int strength, boolean fromUser) {
        // A new item is built on every move, e.g. dragging to 70 in line mode sends rotation 70,
        // strength 2, shape 4; in circle mode the shape is overwritten with 3.
        BlurShapeProcessor blurItem = new BlurShapeProcessor();
        blurItem.setRotation(strength);
        progress = strength;
        blurItem.setStrength(2);
        blurItem.setShape(4);
        if (circleMode) {
            blurItem.setShape(3);
        }
        if (blurListener != null) {
            blurListener.onBlurItemChanged(blurItem);
            blurListener.onBlurProgressChanged(true, strength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Requires blurListener to be set, which setData provides; the end of touch is reported
        // with progress 0.
        blurListener.onBlurProgressChanged(false, 0);
    }

    @OnClick(R.id.edit_blure_close)
    void closeBlur() {
        if (editListener != null) {
            editListener.onCancel();
        }
    }

    @OnClick(R.id.edit_blur_save)
    void saveBlur() {
        if (editListener != null) {
            editListener.onConfirm();
        }
    }


    public void enableSaveButton() {
        mSaveButton.setEnabled(true);
        invalidate();
    }

    /**
     * Rasterises a drawable at its intrinsic size, so the drawable must report a positive width
     * and height because createBitmap rejects zero or negative sizes; non-opaque drawables get
     * ARGB_8888 to keep transparency, opaque ones the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;        // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);                      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Shows the tinted icon on the selected shape and the plain icon on the other; loadBitmaps
     * must have run first, or null images are set.
     */
    public void refreshBlurImages() {
        if (circleMode) {
            mBlurCircleView.setImageBitmap(blurCircleBitmap);
            mBlurLineView.setImageBitmap(lineBitmap);
        } else {
            mBlurLineView.setImageBitmap(blurLineBitmap);
            mBlurCircleView.setImageBitmap(circleBitmap);
        }
    }

    @OnClick(R.id.blurCircle)
    public void clickCircle() {
        // Strength 1 marks a shape switch rather than a slider move, and the current progress goes
        // along as rotation.
        circleMode = true;
        BlurShapeProcessor blurItem = new BlurShapeProcessor();
        blurItem.setStrength(1);
        blurItem.setShape(3);
        blurItem.setRotation(progress);

        if (blurListener != null) {
            blurListener.onBlurItemChanged(blurItem);
        }
        refreshBlurImages();
        invalidate();
    }

    @OnClick(R.id.blurLine)
    public void clickLine() {
        // Same as clickCircle, but for line mode with shape 4.
        circleMode = false;
        BlurShapeProcessor blurItem = new BlurShapeProcessor();
        blurItem.setStrength(1);
        blurItem.setShape(4);
        blurItem.setRotation(progress);

        if (blurListener != null) {
            blurListener.onBlurItemChanged(blurItem);
        }
        refreshBlurImages();
        invalidate();
    }

    public void setData(ControlListener listener) {
        // The bar is reset before the new listener is stored, so a callback raised by the reset
        // reaches the previous listener, if any; the bitmaps are reloaded because recycleBitmaps
        // may have freed them.
        resetSeekBar();
        loadBitmaps();
        this.blurListener = listener;
        this.circleMode = true;

        refreshBlurImages();
        invalidate();
    }

    public BlurControlView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BlurControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void resetSeekBar() {
        // The value is set before the listener is attached, so the first call fires no
        // onProgressChanged, and progress is therefore stored directly.
        mSeekBar.setProgress(50);
        mSeekBar.setOnSeekBarChangeListener(this);
        progress = 50;
    }

    private void initView(Context context) {
        // The layout must be inflated before ButterKnife.bind, which looks up the child ids to
        // fill the @BindView fields and attach the click handlers.
        inflate(context, R.layout.snippet_blur_control_view, this);
        ButterKnife.bind(this);
        loadBitmaps();
    }

    private void loadBitmaps() {
        // Frees any earlier icons first so that repeated setData calls do not leave the previous
        // four bitmaps behind.
        recycleBitmaps();

        blurCircleBitmap = drawableToBitmap(TintUtils.getTintedDrawable(getContext(), R.drawable.blur_circle, 0xffffe130));
        blurLineBitmap = drawableToBitmap(TintUtils.getTintedDrawable(getContext(), R.drawable.blur_line, 0xffffe130));
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_line);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_circle);
    }




    public void setSaveButtonState(boolean state) {
        // Only true has an effect; false leaves the button's enabled state unchanged.
        if (state) {
            // select
            mSaveButton.setEnabled(true);
        }
    }


    /**
     * Any value other than VISIBLE, including INVISIBLE, hides the panel with GONE.
     */
    public void setViewVisibility(int visible) {
        if (visible == View.VISIBLE) {
            setVisibility(View.VISIBLE);
            setSaveButtonState(false);
        } else {
            setVisibility(View.GONE);
        }
        setSaveButtonState(false);
    }

    /**
     * Each bitmap is nulled after recycling, so a second call does nothing and later code sees
     * null rather than a recycled bitmap.
     */
    public void recycleBitmaps() {
        if (blurCircleBitmap != null) {
            blurCircleBitmap.recycle();
            blurCircleBitmap = null;
        }
        if (blurLineBitmap != null) {
            blurLineBitmap.recycle();
            blurLineBitmap = null;
        }
        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }

    }
}
