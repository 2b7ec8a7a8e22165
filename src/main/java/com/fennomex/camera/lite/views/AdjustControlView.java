/*
 * Shows a row of seven image-adjustment tabs (brightness, contrast, sharpen, saturation, vignette,
 * temperature, blur) with close and save buttons. A tab click builds an AdjustItem holding that
 * tab's range, default, last stored value and type code, highlights the tab and hands the item to
 * the AdjustListener. The host writes values back through the set...CurrentVal methods, and the
 * view reuses them the next time that tab opens. Showing the panel through setViewVisibility
 * enables the tabs, resets every value and reselects brightness; hiding disables them. Close and
 * save are forwarded to the PanelListener.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdjustItem;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.TintUtils;

import brimeren.PanelListener;

public class AdjustControlView extends RelativeLayout {

    /**
     * Receives close and save; it must be set before either button is clicked, since both handlers
     * call it without a null check.
     */
    private PanelListener editViewListener;

    /**
     * Like every click handler here, this returns early when ClickFilter refuses the click.
     */
    @OnClick(R.id.edit_individual_close)
    void onClickEditIndividual() {
        if (!ClickFilter.isClickAllowed()) return;
        editViewListener.onCancel();
    }

    @OnClick(R.id.edit_individual_save)
    void onClickEditIndividualSave() {
        if (!ClickFilter.isClickAllowed()) return;
        editViewListener.onConfirm();
    }

    @OnClick(R.id.brightnessButton)
    void onBrightnessButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        applyBrightness();
    }

    /**
     * Brightness runs from -0.5 to 0.5 around 0 and uses type 0; every tab's type code equals its
     * index in updateSelectedTab. Scrolling back to the start keeps the first tab in view when
     * resetValues calls this after the row was scrolled.
     */
    private void applyBrightness() {
        AdjustItem adjustBar = new AdjustItem();
        /**
         * min = -0.5f, max = 0.5f, levelPoint = 0.0f;
         * @param min  方案滤镜配置的最小值
         * @param max  方案滤镜配置的最大值
         * @param levelPoint  方案滤镜配置的默认值
         * @param  levelValue   当前滤镜配置的值(Seekbar改变后的值)
         */
        adjustBar.setMinValue(-0.5f);
        adjustBar.setMaxValue(0.5f);
        adjustBar.setDefaultValue(0.0f);
        adjustBar.setCurrentValue(brightnessValue);
        adjustBar.setName(getResources().getString(R.string.brightness));
        adjustBar.setType(0);
        updateSelectedTab(0);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
        scrollLayout.scrollTo(0, 0);
    }

    @OnClick(R.id.contrastButton)
    void onContrastButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        // Contrast, like saturation, is centered on 1.0 within 0..2 instead of on 0. That is why
        // its setter and resetValues treat 1 as the neutral value.
        AdjustItem adjustBar = new AdjustItem();
        adjustBar.setMinValue(0.0f);
        adjustBar.setMaxValue(2.0f);
        adjustBar.setDefaultValue(1.0f);
        adjustBar.setCurrentValue(contrastValue);
        adjustBar.setName(getResources().getString(R.string.contrast));
        adjustBar.setType(1);
        updateSelectedTab(1);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
    }

    @OnClick(R.id.sharpenButton)
    void onSharpenButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        AdjustItem adjustBar = new AdjustItem();
        adjustBar.setMinValue(-2.0f);
        adjustBar.setMaxValue(2.0f);
        adjustBar.setDefaultValue(0.0f);
        adjustBar.setCurrentValue(sharpenValue);
        adjustBar.setName(getResources().getString(R.string.sharpen));
        adjustBar.setType(2);
        updateSelectedTab(2);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
    }

    @OnClick(R.id.saturationButton)
    void onSaturationButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        AdjustItem adjustBar = new AdjustItem();
        adjustBar.setMinValue(0.0f);
        adjustBar.setMaxValue(2.0f);
        adjustBar.setDefaultValue(1.0f);
        adjustBar.setCurrentValue(saturationValue);
        adjustBar.setName(getResources().getString(R.string.saturation));
        adjustBar.setType(3);
        updateSelectedTab(3);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
    }

    @OnClick(R.id.temperatureButton)
    void onTemperatureButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        AdjustItem adjustBar = new AdjustItem();
        // Temperature uses type 5 and vignette type 4, so the codes don't follow the order of the
        // handlers in this file.
        adjustBar.setMinValue(-0.2f);
        adjustBar.setMaxValue(0.2f);
        adjustBar.setDefaultValue(0.0f);
        adjustBar.setCurrentValue(temperatureValue);
        adjustBar.setName(getResources().getString(R.string.temperature));
        adjustBar.setType(5);
        updateSelectedTab(5);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
    }

    @OnClick(R.id.vignetteButton)
    void onVignetteButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        AdjustItem adjustBar = new AdjustItem();
        adjustBar.setMinValue(0.0f);
        adjustBar.setMaxValue(1f);
        adjustBar.setDefaultValue(0f);
        adjustBar.setCurrentValue(vignetteValue);
        adjustBar.setName(getResources().getString(R.string.vignette));
        adjustBar.setType(4);
        updateSelectedTab(4);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
    }

    @OnClick(R.id.blurButton)
    void onBlurButtonClick() {
        if (!ClickFilter.isClickAllowed()) return;
        AdjustItem adjustBar = new AdjustItem();
        adjustBar.setMinValue(0.0f);
        adjustBar.setMaxValue(40.0f);
        adjustBar.setDefaultValue(0.0f);
        adjustBar.setCurrentValue(blurValue);
        adjustBar.setName(getResources().getString(R.string.blur));
        adjustBar.setType(6);
        updateSelectedTab(6);
        if (adjustListener != null) {
            adjustListener.onAdjustSelected(adjustBar);
        }
    }

    /**
     * Unhighlights the previous tab before recording and highlighting the new one, so at most one
     * tab looks selected. The starting -1, or any index outside 0..6, matches no case and draws
     * nothing. An out-of-range current is still stored.
     */
    public void updateSelectedTab(int current) {
        switch (selectedTab) {
            case 0:
                setIconState(tv_brightness, R.color.colorPrimary, R.drawable.edit_icon_brightness, false);
                break;
            case 1:
                setIconState(tv_contrast, R.color.colorPrimary, R.drawable.edit_icon_contrast, false);
                break;
            case 2:
                setIconState(tv_sharpen, R.color.colorPrimary, R.drawable.edit_icon_sharpen, false);
                break;
            case 3:
                setIconState(tv_saturation, R.color.colorPrimary, R.drawable.edit_icon_saturation, false);
                break;
            case 4:
                setIconState(tv_vignette, R.color.colorPrimary, R.drawable.edit_icon_vignette, false);
                break;
            case 5:
                setIconState(tv_temperature, R.color.colorPrimary, R.drawable.edit_icon_temperature, false);
                break;
            case 6:
                setIconState(tv_blur, R.color.colorPrimary, R.drawable.edit_icon_blur, false);
                break;
        }
        selectedTab = current;
        //开始设置icon选中
        switch (current) {
            case 0:
                setIconState(tv_brightness, R.color.colorPrimary, R.drawable.edit_icon_brightness, true);
                break;
            case 1:
                setIconState(tv_contrast, R.color.colorPrimary, R.drawable.edit_icon_contrast, true);
                break;
            case 2:
                setIconState(tv_sharpen, R.color.colorPrimary, R.drawable.edit_icon_sharpen, true);
                break;
            case 3:
                setIconState(tv_saturation, R.color.colorPrimary, R.drawable.edit_icon_saturation, true);
                break;
            case 4:
                setIconState(tv_vignette, R.color.colorPrimary, R.drawable.edit_icon_vignette, true);
                break;
            case 5:
                setIconState(tv_temperature, R.color.colorPrimary, R.drawable.edit_icon_temperature, true);
                break;
            case 6:
                setIconState(tv_blur, R.color.colorPrimary, R.drawable.edit_icon_blur, true);
                break;
        }
    }

    /**
     * color only applies when checked: a checked tab gets its icon tinted and its text in that
     * color, an unchecked one the plain icon and white text. Bounds are set by hand because
     * setCompoundDrawables draws each drawable at its own bounds, which would otherwise be empty.
     */
    private void setIconState(TextView view, int color, int icon, boolean check) {
        if (check) {
            Drawable drawable = TintUtils.getTintedDrawable(CameraApp.getGlobalContext(),icon,getResources().getColor(color));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(null, drawable, null, null);
            view.setTextColor(getResources().getColor(color));
        } else {
            Drawable drawable = getResources().getDrawable(icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(null, drawable, null, null);
            view.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Implemented by the host to receive the AdjustItem of each selected tab; while no listener is
     * set, the tab handlers skip the call.
     */
    public interface AdjustListener {
        void onAdjustSelected(AdjustItem adjustBar);
    }

    @BindView(R.id.brightnessButton)
    RelativeLayout brightnessBtn;

    @BindView(R.id.contrastButton)
    RelativeLayout contrastBtn;

    @BindView(R.id.sharpenButton)
    RelativeLayout sharpenBtn;

    @BindView(R.id.saturationButton)
    RelativeLayout saturationBtn;

    @BindView(R.id.vignetteButton)
    RelativeLayout vignetteBtn;

    @BindView(R.id.temperatureButton)
    RelativeLayout temperatureBtn;

    @BindView(R.id.blurButton)
    RelativeLayout blurBtn;

    @BindView(R.id.scroll_layout)
    HorizontalScrollView scrollLayout;

    @BindView(R.id.edit_individual_close)
    View closeButton;

    @BindView(R.id.edit_individual_save)
    View saveButton;

    @BindView(R.id.tv_blur)
    TextView tv_blur;

    @BindView(R.id.tv_brightness)
    TextView tv_brightness;

    @BindView(R.id.tv_contrast)
    TextView tv_contrast;

    @BindView(R.id.tv_saturation)
    TextView tv_saturation;

    @BindView(R.id.tv_sharpen)
    TextView tv_sharpen;

    @BindView(R.id.tv_temperature)
    TextView tv_temperature;

    @BindView(R.id.tv_vignette)
    TextView tv_vignette;

    private AdjustListener adjustListener = null;

    /**
     * Last value reported for each tab, passed back as the current value when that tab reopens;
     * resetValues sets contrast and saturation to 1 and the rest to 0.
     */
    private float brightnessValue = 0.0f;
    private float contrastValue = 0.0f;
    private float sharpenValue = 0.0f;
    private float saturationValue = 0.0f;
    private float temperatureValue = 0.0f;
    private float vignetteValue = 0.0f;
    private float blurValue = 0.0f;
    /**
     * Index of the highlighted tab, -1 until one is chosen.
     */
    private int selectedTab = -1;

    public AdjustControlView(Context context) {
        this(context, null);
    }

    public AdjustControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated into this view before ButterKnife binds the fields and click
        // handlers, which are looked up among its children.
        inflate(context, R.layout.snippet_adjust_control, this);

        ButterKnife.bind(this);

        //setup buttons layout param
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Each button gets the screen width divided by 5.5, so about five and a half buttons fit
        // and the cut-off one shows that the row scrolls: 1080 px gives 196 px per button. One
        // LayoutParams object is shared by the six buttons given it.
        int width = wm.getDefaultDisplay().getWidth();
        //显示6个bu,第6个bu显示半个
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brightnessBtn.getLayoutParams();
        layoutParams.width = (int) (width / 5.5);
        brightnessBtn.setLayoutParams(layoutParams);
        contrastBtn.setLayoutParams(layoutParams);
        sharpenBtn.setLayoutParams(layoutParams);
        saturationBtn.setLayoutParams(layoutParams);
        vignetteBtn.setLayoutParams(layoutParams);
        temperatureBtn.setLayoutParams(layoutParams);

    }

    private void reapplyBrightness() {
        applyBrightness();
    }

    public void setAdjustListener(AdjustListener listener) {
        this.adjustListener = listener;
    }

    public void setEditViewLevel2Listener(PanelListener listener) {
        this.editViewListener = listener;
    }

    /**
     * Restores each value to its tab's neutral default, then reselects brightness, which notifies
     * the listener and scrolls the row back to the start.
     */
    public void resetValues() {
        brightnessValue = 0.0f;
        contrastValue = 1.0f;
        sharpenValue = 0.0f;
        saturationValue = 1.0f;
        temperatureValue = 0.0f;
        vignetteValue = 0.0f;
        blurValue = 0.0f;

        reapplyBrightness();
    }

    /**
     * Turning off clickability stops the tab handlers from firing while the panel is hidden.
     */
    public void disableButtons() {
        brightnessBtn.setClickable(false);
        contrastBtn.setClickable(false);
        sharpenBtn.setClickable(false);
        saturationBtn.setClickable(false);
        temperatureBtn.setClickable(false);
        vignetteBtn.setClickable(false);
        blurBtn.setClickable(false);
    }

    public void enableButtons() {
        brightnessBtn.setClickable(true);
        contrastBtn.setClickable(true);
        sharpenBtn.setClickable(true);
        saturationBtn.setClickable(true);
        temperatureBtn.setClickable(true);
        vignetteBtn.setClickable(true);
        blurBtn.setClickable(true);
    }

    /**
     * Only VISIBLE shows the panel; any other value, INVISIBLE included, hides it with GONE. Tabs
     * are disabled before hiding. Showing also resets all values and fires a brightness selection
     * to the listener. The save button state is passed false either way.
     */
    public void setViewVisibility(int id) {
        if (id == VISIBLE) {
            setVisibility(View.VISIBLE);
            enableButtons();
            resetValues();
        } else {
            disableButtons();
            setVisibility(View.GONE);
        }
        setSaveButtonState(false);
    }

    /**
     * Any value other than the tab's neutral default passes true to setSaveButtonState. The
     * comparison is exact, and returning to the default passes nothing. The value is stored
     * whatever it is.
     */
    public void setBrightnessCurrentVal(float progress) {
        if (progress != 0f) {
            setSaveButtonState(true);
        }
        this.brightnessValue = progress;
    }

    /**
     * Same pattern, with 1 as the neutral value.
     */
    public void setContrastCurrentVal(float progress) {
        if (progress != 1f) {
            setSaveButtonState(true);
        }
        this.contrastValue = progress;
    }

    public void setSharpenCurrentVal(float progress) {
        if (progress != 0f) {
            setSaveButtonState(true);
        }
        this.sharpenValue = progress;
    }

    /**
     * Same pattern, with 1 as the neutral value.
     */
    public void setSaturationCurrentVal(float progress) {
        if (progress != 1f) {
            setSaveButtonState(true);
        }
        this.saturationValue = progress;
    }

    public void setTemperatureCurrentVal(float progress) {
        if (progress != 0f) {
            setSaveButtonState(true);
        }
        this.temperatureValue = progress;
    }

    public void setVignetteCurrentVal(float progress) {
        if (progress != 0f) {
            setSaveButtonState(true);
        }
        this.vignetteValue = progress;
    }

    public void setBlurCurrentVal(float progress) {
        if (progress != 0f) {
            setSaveButtonState(true);
        }
        this.blurValue = progress;
    }

    private void setSaveButtonState(boolean state) {
    }
}
