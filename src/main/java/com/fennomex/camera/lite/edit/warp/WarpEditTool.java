/*
 * Edit panel that hosts one WarpEditView: createView adds it to the stub, applyBitmap loads the
 * photo and shows its GL view, onHide hides it, and onConfirm renders the result and reports it
 * under module id 17. createView must run before the other calls, since they use editView without
 * a null check.
 */
package com.fennomex.camera.lite.edit.warp;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;

import brimeren.BaseEditPanel;

public class WarpEditTool extends BaseEditPanel {
    private WarpEditView editView;

    @Override
    public void createView(ViewGroup stub) {
        // Repeated calls reuse the existing view, so it is never added twice.
        if (editView == null) {
            editView = new WarpEditView(context);
            stub.addView(editView);
        }
    }

    @Override
    public void applyBitmap(int mode, Bitmap bitmap) {
        editView.setBitmap(bitmap);
        editView.showGlView();
        editView.setListener(panelListener);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void onHide() {
        editView.hideGlView();
    }


    @Override
    public View getView() {
        return editView;
    }


    @Override
    public int getIconResId() {
        return R.drawable.edit_icon_warp;
    }

    @Override
    public int getTitleResId() {
        return R.string.distort;
    }

    @Override
    public int getModuleId() {
        return 17;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onConfirm() {
        // A null render reports nothing, so neither a result nor the "distortion" statistic is
        // recorded.
        Bitmap bp = editView.renderResult();
        if (bp != null) {
            callback.onModuleResult(getModuleId(), bp);
            PhotoEditStatisUtils.getInstance().addEffect("distortion");
        }
    }
}
