/*
 * Edit panel that turns the current photo in 90-degree steps and by a free angle, then hands the
 * result back. applyBitmap loads a bitmap into the RotateMaskView and resets state. The
 * RotateListView reports buttons and slider through the RotateListener callbacks, which update
 * rotationDegree and the mask view. onConfirm takes the final bitmap from the mask view and
 * reports it under module id 14.
 */
package com.fennomex.camera.lite.edit.rotate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.views.RotateListView;

import brimeren.BaseEditPanel;

public class RotateFragment extends BaseEditPanel implements RotateListView.RotateListener {
    private View rootView;
    private RotateListView rotateListView;
    private RotateMaskView rotateMaskView;

    /**
     * 旋转角度
     */
    private int rotationDegree = 0;

    @Override
    public int getModuleId() {
        return 14;
    }

    @Override
    public int getIconResId() {
        return R.drawable.edit_icon_rotate;
    }

    @Override
    public int getTitleResId() {
        return R.string.rotate;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void createView(ViewGroup container) {
        // Inflates and attaches the layout only once; later calls keep the first views even for
        // another container, so bindListeners and the callbacks below need this to have run first.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.edit_rotate, container, false);
            container.addView(rootView);
            rotateListView = (RotateListView) rootView.findViewById(R.id.rotate_control);
            rotateMaskView = (RotateMaskView) rootView.findViewById(R.id.rotate_mask);
            rotateListView.setCallback(this);
        }
    }

    @Override
    public void bindListeners() {
        rotateListView.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void applyBitmap(int mode, Bitmap bm) {
        // Every new source starts unrotated, with buttons enabled and the seek bar reset, so no
        // earlier session carries over.
        rotationDegree = 0;
        rotateListView.enableRotateButtons();
        rotateListView.initSeekBar();
        rotateMaskView.setAscept(false);
        rotateMaskView.setSource(bm);
    }

    @Override
    public void onHide() {
        // applyBitmap must give the mask view a new source before the panel is used again.
        rotateMaskView.release();
    }

    @Override
    public void onConfirm() {
        final int degree = rotationDegree;
        captureRotatedBitmap(degree);
        callback.onModuleResult(getModuleId(), bitmap);
        PhotoEditStatisUtils.getInstance().addEffect("rotate");
    }

    /**
     * If cropping throws or returns null, bitmap keeps its previous value, and onConfirm still
     * hands that to onModuleResult. OutOfMemoryError is an Error, not an Exception, so it needs its
     * own catch.
     */
    private void captureRotatedBitmap(final int degree) {
        try {
            final Bitmap croppedBitmap = rotateMaskView.getCroppedBitmap();
            if (croppedBitmap != null) {
                bitmap = croppedBitmap;
            }
        } catch (Exception ex) {
            showLowMemoryWarning();
        } catch (OutOfMemoryError err) {
            showLowMemoryWarning();
        } finally {
            System.gc();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onRotateLeft() {
        // Resetting at ±360 keeps the value within -360..360: four left taps reach -360, and a
        // fifth gives 0 - 90 = -90, not -450.
        if (Math.abs(rotationDegree) == 360)
            rotationDegree = 0;

        rotationDegree = rotationDegree - 90;
        rotateMaskView.setRotate(rotationDegree);
        rotateMaskView.invalidate();
    }

    @Override
    public void onRotateRight() {
        if (Math.abs(rotationDegree) == 360)
            rotationDegree = 0;
        // Mirrors onRotateLeft: from 360 one more tap yields 90.
        rotationDegree = rotationDegree + 90;
        rotateMaskView.setRotate(rotationDegree);
        rotateMaskView.invalidate();
    }

    @Override
    public void onReset() {
        // Clears the step count, slider and mask view together so all three agree.
        rotationDegree = 0;
        rotateListView.initSeekBar();
        rotateMaskView.reset();
        rotateMaskView.invalidate();
    }

    @Override
    public void onAngleChanged(float angle) {
        // The null check lets this run before createView has found the mask view; the angle is
        // then dropped.
        if (rotateMaskView != null) {
            rotateMaskView.setAngle(angle);
            rotateMaskView.invalidate();
        }
    }

    @Override
    public Bundle saveState(Bundle bundle) {
        // Saves only the 90-degree step count, as a decimal string under rotation_s; the free
        // angle is not saved here.
        bundle.putString("rotation_s", String.valueOf(rotationDegree));
        return bundle;
    }
}
