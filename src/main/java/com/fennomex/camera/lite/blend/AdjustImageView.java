/*
 * Wraps a rotate and crop panel around a source bitmap. setBitmap resets the angle and the control
 * bar, then hands the bitmap to the mask view. This view registers itself with the control bar as
 * both callback and panel listener, and the overridden methods below react to those events by
 * updating the mask's quarter-turn rotation or free angle and redrawing it. Confirm takes the
 * cropped bitmap from the mask and passes it to the OperateListener, and a failed crop falls back
 * to the close path.
 */
package com.fennomex.camera.lite.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.rotate.RotateMaskView;
import com.fennomex.camera.lite.views.RotateListView;

import brimeren.PanelListener;

public class AdjustImageView extends FrameLayout implements RotateListView.RotateListener, PanelListener {

    public AdjustImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdjustImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setiOperateListener(OperateListener iOperateListener) {
        this.operateListener = iOperateListener;
    }

    private OperateListener operateListener;

    @BindView(R.id.rotate_control)
    RotateListView rotateControl;
    @BindView(R.id.rotate_mask)
    RotateMaskView rotateMask;

    /**
     * Quarter-turn rotation in degrees, kept as a multiple of 90 between -360 and 360; setBitmap
     * and onReset set it back to 0.
     */
    private int rotateAngle = 0;
    private Bitmap bitmap;

    private void initView() {
        // Inflates the panel layout into this view and binds both child views; the listener
        // registration below needs rotateControl to be bound first.
        ButterKnife.bind(this, inflate(getContext(), R.layout.layout_adjust_img_view, this));
        rotateControl.setCallback(this);
        rotateControl.setEditViewLevel2Listener(this);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap starts unrotated, with the control buttons enabled and the seek bar
        // reinitialised, before the mask receives it.
        this.rotateAngle = 0;
        rotateControl.enableRotateButtons();
        rotateControl.initSeekBar();
        rotateMask.setSource(bitmap);
    }

    @Override
    public void onRotateLeft() {
        // Wraps after a full turn so the angle stays within -360..360; from 0 the left turns give
        // -90, -180, -270, -360, and the next one resets to 0 and then gives -90.
        if (Math.abs(rotateAngle) == 360) {
            rotateAngle = 0;
        }
        rotateAngle -= 90;
        rotateMask.setRotate(rotateAngle);
        rotateMask.invalidate();
    }

    @Override
    public void onRotateRight() {
        // Same wrap as onRotateLeft, mirrored: 270 goes to 360, then 360 resets to 0 and becomes
        // 90.
        if (Math.abs(rotateAngle) == 360) {
            rotateAngle = 0;
        }
        rotateAngle += 90;
        rotateMask.setRotate(rotateAngle);
        rotateMask.invalidate();
    }

    @Override
    public void onReset() {
        rotateAngle = 0;
        rotateControl.initSeekBar();
        rotateMask.reset();
        rotateMask.invalidate();
    }

    @Override
    public void onAngleChanged(float angle) {
        // Applies the free angle only when the mask view is bound, then redraws it.
        if (rotateMask != null) {
            rotateMask.setAngle(angle);
            rotateMask.invalidate();
        }
    }

    @Override
    public void onCancel() {
        if (operateListener != null) {
            operateListener.onClose();
        }
    }

    @Override
    public void onConfirm() {
        // A crop that throws or runs out of memory is handled as a cancel, which closes the panel;
        // a null crop leaves the stored bitmap unchanged and reports nothing.
        try {
            Bitmap resultBitmap = rotateMask.getCroppedBitmap();
            if (resultBitmap != null) {
                bitmap = resultBitmap;
                notifyResult();
            }
        } catch (Exception | OutOfMemoryError ignored) {
            onCancel();
        } finally {
            // Requests a garbage collection after either outcome.
            System.gc();
        }
    }

    private void notifyResult(){
        if (operateListener != null) {
            operateListener.onResult(bitmap);
        }
    }

    public void setOnlyCrop(boolean onlyCrop) {
        rotateControl.setOnlyCrop(onlyCrop);
    }
}
