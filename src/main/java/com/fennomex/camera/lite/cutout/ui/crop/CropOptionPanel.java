/*
 * Runs a crop option panel that relays the user's choices to the PickListener handed in through
 * setData. initView looks up the buttons, the title and the CutoutCropOptionListView, and
 * registers this panel as their listener, so list picks reach the callback through
 * onCropTypeSelected. Each onShow resets the list and the host to free crop. Save reports
 * onConfirm at once, while close first slides the panel down and reports onCancel only when that
 * animation ends.
 */
package com.fennomex.camera.lite.cutout.ui.crop;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

import brimeren.AnimationHelper;
import brimeren.BaseOperation;
import brimeren.CropType;
import brimeren.MenuItem;
import brimeren.PickListener;

public class CropOptionPanel extends BaseOperation implements View.OnClickListener, CutoutCropOptionListView.CropTypeListener {
    private View closeButton;
    private View saveButton;
    private TextView nameView;
    private PickListener callback;
    private final boolean flag = false;
    public final String label = "";

    @Override
    public void setData(Object o) {
        // Throws ClassCastException unless the object is a PickListener or null.
        setCallback((PickListener) o);
    }

    @Override
    public Object getData() {
        return getCallback();
    }

    public void setCallback(PickListener cb) {
        this.callback = cb;
    }

    public PickListener getCallback() {
        return callback;
    }

    @Override
    public void initView() {
        closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(R.id.save_button);
        nameView = (TextView) rootView.findViewById(R.id.tv_name_view);
        optionList = (CutoutCropOptionListView) rootView.findViewById(R.id.crop_layout);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        optionList.setListener(this);
        // The menu item may be set before the view exists; this applies that earlier title, and
        // setMenuItem covers the other order.
        if (this.menuItem != null) {
            nameView.setText(menuItem.titleRes);
        }
    }

    /**
     * The panel is kept between openings, and every opening starts the crop afresh: the list
     * starts on free crop, and the callback is told the same so host and list agree. If no
     * callback is bound yet, this first pick is not reported.
     */
    @Override
    public void onShow() {
        optionList.setCropType(CropType.CROP_TYPE_FREE);
        if (callback != null) {
            callback.onPick(CropType.CROP_TYPE_FREE);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.close_button) {
            CropOptionPanel self = CropOptionPanel.this;
            // The cancel callback is handed to the animation, so the host hears of the cancel only
            // after the panel has slid out.
            AnimationHelper.slideDownOut(rootView, self::onCancelled);
        } else if (i == R.id.save_button) {
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    private void onCancelled() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private CutoutCropOptionListView optionList;

    @Override
    public void setMenuItem(MenuItem item) {
        this.menuItem = item;
        // nameView stays null until initView runs, and initView then applies the title itself.
        if (this.menuItem != null && this.nameView != null) {
            nameView.setText(menuItem.titleRes);
        }
    }


    @Override
    public void onCropTypeSelected(CropType cropType) {
        if (callback != null) {
            callback.onPick(cropType);
        }
    }

    public void onPause() {

    }

    @Override
    public void onHide() {
        // Only hides the panel; unlike close, no callback is told anything.
        AnimationHelper.slideDownOut(rootView, () -> { });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_operation_ui_crop_layout;
    }
}
