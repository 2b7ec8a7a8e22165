/*
 * Row of six crop ratio options, each shown as a text view and an icon. It keeps one ratio
 * highlighted and reports the ratios users pick. Clicks on the round container views must pass a
 * ClickFilter check. After that, selectCropType updates the highlight and calls the listener.
 * setCropType on its own changes only the highlight, so callers can set a ratio without getting a
 * callback. The view inflates its own layout and starts on the free ratio.
 */
package com.fennomex.camera.lite.cutout.ui.crop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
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

public class CutoutCropOptionListView extends LinearLayout {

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

    @BindView(R.id.iv_crop_free)
    ImageView ivCropFree;
    @BindView(R.id.iv_crop_1_1)
    ImageView ivCrop11;
    @BindView(R.id.iv_crop_3_4)
    ImageView ivCrop34;
    @BindView(R.id.iv_crop_4_3)
    ImageView ivCrop43;
    @BindView(R.id.iv_crop_16_9)
    ImageView ivCrop169;
    @BindView(R.id.iv_crop_9_16)
    ImageView ivCrop916;

    /**
     * Optional. When it is null, picks still update the highlight.
     */
    private CutoutCropOptionListView.CropTypeListener listener = null;

    /**
     * The ratio currently highlighted. setCropType reads it to know which button to reset.
     */
    private CropType cropType = CropType.CROP_TYPE_FREE;

    public CutoutCropOptionListView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in init, so inflation and the initial free selection happen whether
     * the view is built from code or from XML.
     */
    public CutoutCropOptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @OnClick(R.id.round_crop_free)
    void onClickCropFree() {
        // Taps that ClickFilter rejects are dropped without changing the selection.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        selectCropType(CropType.CROP_TYPE_FREE);
    }

    @OnClick(R.id.round_crop_3_4)
    void onClickCrop34() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        selectCropType(CropType.CROP_TYPE_3_4);
    }

    @OnClick(R.id.round_crop_4_3)
    void onClickCrop43() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        selectCropType(CropType.CROP_TYPE_4_3);
    }

    @OnClick(R.id.round_crop_1_1)
    void onClickCrop11() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        selectCropType(CropType.CROP_TYPE_1_1);
    }

    @OnClick(R.id.round_crop_9_16)
    void onClickCrop916() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        selectCropType(CropType.CROP_TYPE_9_16);
    }

    @OnClick(R.id.round_crop_16_9)
    void onClickCrop169() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        selectCropType(CropType.CROP_TYPE_16_9);
    }

    private void selectCropType(CropType type) {
        // The highlight is updated first and the listener called second, so the listener sees the
        // view already in its new state.
        setCropType(type);
        if (listener != null) {
            listener.onCropTypeSelected(type);
        }
    }

    public void setListener(CutoutCropOptionListView.CropTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Selected: the icon is tinted with bgColor and the text background is set to the same color.
     * Unselected: the plain icon and the cut_crop_tv_bg background are used, and bgColor is not
     * read.
     */
    private void updateCropButton(TextView textView, ImageView imageView, int bgColor, int icon,
                                  boolean selected) {
        if (selected) {
            // The tint uses the application context from CameraApp, while the color is resolved
            // from this view's resources.
            Drawable drawable = TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), icon,
                    getResources().getColor(bgColor));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            imageView.setImageDrawable(drawable);
            textView.setBackgroundColor(getResources().getColor(bgColor));
        } else {
            Drawable drawable = getResources().getDrawable(icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            imageView.setImageDrawable(drawable);
            textView.setBackgroundColor(getResources().getColor(R.color.cut_crop_tv_bg));
        }
    }

    /**
     * Picking the ratio that is already selected resets it and then highlights it again. Example:
     * from 1:1, setCropType(16:9) restores the 1:1 button, stores 16:9, then highlights the 16:9
     * button.
     */
    public void setCropType(CropType type) {
        // Reset the previously selected button before highlighting the new one
        switch (cropType) {
            case CROP_TYPE_FREE:
                // Every reset passes false, so the color argument has no effect here.
                updateCropButton(cropFreeButton, ivCropFree, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_free, false);
                break;
            case CROP_TYPE_1_1:
                updateCropButton(crop11Button, ivCrop11, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_1_1, false);
                break;
            case CROP_TYPE_3_4:
                updateCropButton(crop34Button, ivCrop34, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_3_4, false);
                break;
            case CROP_TYPE_4_3:
                updateCropButton(crop43Button, ivCrop43, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_4_3, false);
                break;
            case CROP_TYPE_9_16:
                updateCropButton(crop916Button, ivCrop916, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_9_16, false);
                break;
            case CROP_TYPE_16_9:
                updateCropButton(crop169Button, ivCrop169, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_16_9, false);
                break;
        }

        // A value with no case below is stored but highlights no button.
        cropType = type;

        switch (type) {
            case CROP_TYPE_FREE:
                updateCropButton(cropFreeButton, ivCropFree, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_free, true);
                break;
            case CROP_TYPE_1_1:
                updateCropButton(crop11Button, ivCrop11, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_1_1, true);
                break;
            case CROP_TYPE_3_4:
                updateCropButton(crop34Button, ivCrop34, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_3_4, true);
                break;
            case CROP_TYPE_4_3:
                updateCropButton(crop43Button, ivCrop43, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_4_3, true);
                break;
            case CROP_TYPE_9_16:
                updateCropButton(crop916Button, ivCrop916, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_9_16, true);
                break;
            case CROP_TYPE_16_9:
                updateCropButton(crop169Button, ivCrop169, R.color.cut_crop_select_ed,
                        R.drawable.edit_icon_crop_16_9, true);
                break;
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.item_operation_ui_crop_view, this);
        // Binding must come after inflation and before setCropType, because setCropType uses the
        // bound views.
        ButterKnife.bind(this);
        // cropType already starts as free, so this call resets the free button and then highlights
        // it again.
        setCropType(CropType.CROP_TYPE_FREE);
    }

    /**
     * Receives only ratios picked by tap. Calls to setCropType do not reach it.
     */
    public interface CropTypeListener {
        void onCropTypeSelected(CropType type);
    }
}
