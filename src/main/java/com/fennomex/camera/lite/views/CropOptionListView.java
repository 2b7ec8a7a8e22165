/*
 * A panel of six crop-ratio buttons plus close and save controls, inflated and bound when the view
 * is constructed. Each ratio tap passes the ClickFilter gate, then selectCropType restyles the
 * buttons through changeCropType and reports the new ratio to the CropListener. The cropType field
 * records which button is currently highlighted, and changeCropType reads it to un-highlight that
 * button before highlighting the new one, so it must always match what is on screen. Close and
 * save make the ratio buttons unclickable and forward to the PanelListener until enableButtons is
 * called.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.TintUtils;

import brimeren.CropType;
import brimeren.PanelListener;

public class CropOptionListView extends LinearLayout {

    @BindView(R.id.crop_free)
    TextView cropFreeButton;

    @BindView(R.id.crop_3_4)
    TextView crop34Button;

    @BindView(R.id.crop_1_1)
    TextView crop11Button;

    @BindView(R.id.crop_4_3)
    TextView crop43Button;

    @BindView(R.id.crop_9_16)
    TextView crop916Button;

    @BindView(R.id.crop_16_9)
    TextView crop169Button;

    @BindView(R.id.crop_free_parent)
    View cropFreeButtonParent;
    @BindView(R.id.crop_3_4_parent)
    View crop34ButtonParent;
    @BindView(R.id.crop_1_1_parent)
    View crop11ButtonParent;
    @BindView(R.id.crop_4_3_parent)
    View crop43ButtonParent;
    @BindView(R.id.crop_9_16_parent)
    View crop916ButtonParent;
    @BindView(R.id.crop_16_9_parent)
    View crop169ButtonParent;

    /**
     * Set only through setCropListener, which casts an arbitrary object; it stays null until then.
     */
    private CropListener cropListener = null;
    /**
     * Receives onCancel from the close control and onConfirm from the save control; both calls
     * assume it has been set.
     */
    private PanelListener listener;

    /**
     * Starts at free so the constructor's default selection un-highlights and then re-highlights
     * the same free button.
     */
    private CropType cropType = CropType.CROP_TYPE_FREE;

    public CropOptionListView(Context context) {
        this(context, null);
    }

    public CropOptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must follow super, because inflating into this layout needs a constructed view.
        initView(context);
    }


    public void setEditViewLevel2Listener(PanelListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.crop_free_parent)
    void onClickCropFree() {
        // A tap that ClickFilter rejects returns here, so neither the buttons' styling nor the
        // listener is touched; the other handlers use the same gate.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        selectCropType(CropType.CROP_TYPE_FREE);
    }

    @OnClick(R.id.crop_3_4_parent)
    void onClickCrop34() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        selectCropType(CropType.CROP_TYPE_3_4);
    }

    @OnClick(R.id.crop_4_3_parent)
    void onClickCrop43() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        selectCropType(CropType.CROP_TYPE_4_3);
    }

    @OnClick(R.id.crop_1_1_parent)
    void onClickCrop11() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        selectCropType(CropType.CROP_TYPE_1_1);
    }

    @OnClick(R.id.crop_9_16_parent)
    void onClickCrop916() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        selectCropType(CropType.CROP_TYPE_9_16);
    }

    @OnClick(R.id.crop_16_9_parent)
    void onClickCrop169() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        selectCropType(CropType.CROP_TYPE_16_9);
    }

    /**
     * Restyles before notifying, so the listener is called with the panel already showing the new
     * ratio; setCropListener must have been called before any ratio tap arrives.
     */
    private void selectCropType(CropType cropType) {
        changeCropType(cropType);
        cropListener.onCropTypeChanged(cropType);
    }

    @OnClick(R.id.edit_individual_close)
    void onClickEditIndividual() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // The ratio parents stop accepting clicks before the panel listener runs, and they stay
        // that way until enableButtons is called.
        disableButtons();
        listener.onCancel();

    }

    @OnClick(R.id.edit_individual_save)
    void onClickEditIndividualSave() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Same order as close: ratio parents are locked first, then the listener is told to
        // confirm.
        disableButtons();
        listener.onConfirm();

    }

    private void initView(Context context) {
        // The layout is attached to this view, and bind then fills the annotated fields that
        // selectDefaultCrop needs.
        inflate(context, R.layout.snippet_crop_options_list, this);
        ButterKnife.bind(this);

        selectDefaultCrop();
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void onAttached() {
    }

    private void selectDefaultCrop() {
        changeCropType(CropType.CROP_TYPE_FREE);
    }

    /**
     * Public so callers can set the ratio without notifying cropListener. Example: with 3:4
     * current and 16:9 passed, crop34Button goes back to white text with a plain icon, the field
     * becomes 16:9, and crop169Button gets a colorPrimary tint.
     */
    public void changeCropType(CropType cropType) {

        // deselect selected crop
        switch (this.cropType) {
            case CROP_TYPE_FREE:
                updateButtonStyle(cropFreeButton, R.color.colorPrimary, R.drawable.edit_icon_crop_free, false);
                break;

            case CROP_TYPE_1_1:
                updateButtonStyle(crop11Button, R.color.colorPrimary, R.drawable.edit_icon_crop_1_1, false);
                break;

            case CROP_TYPE_3_4:
                updateButtonStyle(crop34Button, R.color.colorPrimary, R.drawable.edit_icon_crop_3_4, false);
                break;

            case CROP_TYPE_4_3:
                updateButtonStyle(crop43Button, R.color.colorPrimary, R.drawable.edit_icon_crop_4_3, false);
                break;

            case CROP_TYPE_9_16:
                updateButtonStyle(crop916Button, R.color.colorPrimary, R.drawable.edit_icon_crop_9_16, false);
                break;

            case CROP_TYPE_16_9:
                updateButtonStyle(crop169Button, R.color.colorPrimary, R.drawable.edit_icon_crop_16_9, false);
                break;
            default:
                break;
        }

        // The field is updated between the two switches because the first switch has to read the
        // old value.
        this.cropType = cropType;

        // select the new crop type
        switch (cropType) {
            case CROP_TYPE_FREE:
                updateButtonStyle(cropFreeButton, R.color.colorPrimary, R.drawable.edit_icon_crop_free, true);
                break;

            case CROP_TYPE_1_1:
                updateButtonStyle(crop11Button, R.color.colorPrimary, R.drawable.edit_icon_crop_1_1, true);
                break;

            case CROP_TYPE_3_4:
                updateButtonStyle(crop34Button, R.color.colorPrimary, R.drawable.edit_icon_crop_3_4, true);
                break;

            case CROP_TYPE_4_3:
                updateButtonStyle(crop43Button, R.color.colorPrimary, R.drawable.edit_icon_crop_4_3, true);
                break;

            case CROP_TYPE_9_16:
                updateButtonStyle(crop916Button, R.color.colorPrimary, R.drawable.edit_icon_crop_9_16, true);
                break;

            case CROP_TYPE_16_9:
                updateButtonStyle(crop169Button, R.color.colorPrimary, R.drawable.edit_icon_crop_16_9, true);
                break;
            default:
                break;
        }

    }

    /**
     * colorSelectedId is used only when selected; an unselected button always gets white text and
     * the untinted drawable.
     */
    private void updateButtonStyle(TextView button, int colorSelectedId, int iconId, boolean selected) {
        if (selected) {
            Drawable drawable = TintUtils.getTintedDrawable(CameraApp.getGlobalContext(),  iconId, getResources().getColor(colorSelectedId));
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first; the icon goes in the top slot above the label.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            button.setCompoundDrawables(null, drawable, null, null);
            button.setTextColor(getResources().getColor(colorSelectedId));
        } else {
            Drawable drawable = getResources().getDrawable(iconId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            button.setCompoundDrawables(null, drawable, null, null);
            button.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Re-enables the six ratio parents that close or save locked; the close and save controls
     * themselves are never locked.
     */
    public void enableButtons() {
        crop11ButtonParent.setClickable(true);
        crop34ButtonParent.setClickable(true);
        crop43ButtonParent.setClickable(true);
        crop169ButtonParent.setClickable(true);
        crop916ButtonParent.setClickable(true);
        cropFreeButtonParent.setClickable(true);
    }

    private void disableButtons() {
        crop11ButtonParent.setClickable(false);
        crop34ButtonParent.setClickable(false);
        crop43ButtonParent.setClickable(false);
        crop169ButtonParent.setClickable(false);
        crop916ButtonParent.setClickable(false);
        cropFreeButtonParent.setClickable(false);
    }

    public void setCropListener(Object object) {
        // Throws ClassCastException if the object does not implement CropListener; passing null
        // clears the listener.
        cropListener = (CropListener) object;
    }


    public interface CropListener {
        void onCropTypeChanged(CropType cropType);
    }

}
