/*
 * Builds the camera's top menu bar from a layout and keeps its toggle buttons (flash, timer, touch
 * capture, aspect ratio, vignette, beauty, blur, HDR) in step with the CameraSettings singleton.
 * Clicks pass the ClickFilter gate and advance a toggle with next(). Each toggle reports its new
 * state through onStateChanged, which saves the value and notifies the ControlsCallback given to
 * setCameraMenu. refreshAllToggles works the other way, reading stored settings back into the
 * toggles before the sub-menu opens. Several methods call the callback without a null check, so it
 * must be set before clicks or refreshes arrive.
 */
package com.fennomex.camera.lite.views.cameracontrols;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribetix.camera.view.camera.CameraSwitcher;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraSettingActivity;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.views.FilterListView;
import com.fennomex.camera.lite.widget.TapBarMenu;

import brimeren.CropConfig;
import brimeren.CropType;
import brimeren.StatsReporter;

import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the state listener of every MultiToggleViewGroup it owns, so all toggle
 * changes meet in onStateChanged and are told apart by view id.
 */
public class MenuControlView extends FrameLayout implements MultiToggleViewGroup.OnStateChangeListener {

    @BindView(R.id.flash_toggle_button)
    MultiToggleViewGroup flashToggleButton;
    @BindView(R.id.flash_toggle_button_container)
    View flash_button_container;
    @BindView(R.id.timer_toggle_button)
    MultiToggleViewGroup timerToggleButton;
    @BindView(R.id.touch_toggle_button)
    MultiToggleViewGroup touchToCaptureButton;
    @BindView(R.id.hdr_button)
    MultiToggleViewGroup hdrButton;
    @BindView(R.id.aspect_ratio_toggle_button)
    MultiToggleViewGroup aspectRatioToggleViewGroup;
    @BindView(R.id.aspect_ratio_toggle_button_container)
    View aspect_ratio_button_container;
    @BindView(R.id.vignette_toggle_button)
    MultiToggleViewGroup vignetteToggleButton;
    @BindView(R.id.sub_menu_options)
    TapBarMenu subMenuOptions;
    @BindView(R.id.poster_list_button)
    ImageView posterListButton;
    @BindView(R.id.home_button)
    ImageView homeButton;
    @BindView(R.id.more_button)
    ImageView moreButton;
    @BindView(R.id.beauty_toggle_button)
    MultiToggleViewGroup beautyToggleButton;
    @BindView(R.id.blur_button)
    MultiToggleViewGroup blurButton;
    @BindView(R.id.hdr_button_container)
    View hdrContainer;
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.switch_camera_layout)
    LinearLayout switch_camera_layout;
    @BindView(R.id.menuControlsLayout)
    LinearLayout menuControlsLayout;

    @BindView(R.id.setting_button)
    View settingButton;

    /**
     * Receives menu events. It is null until setCameraMenu is called; only the home, switch-camera
     * and poster-list handlers and the HDR checks test it for null.
     */
    private ControlsCallback cameraMenu = null;


    /**
     * Static, so one value is shared by every instance of this view. updateHdrVisibility writes it
     * back each time it runs.
     */
    public static boolean hdrDisabled = false;
    /**
     * Optional second panel whose mainAnjiaoBtn and mianBlurBtn toggles are driven along with the
     * vignette and blur toggles here. Every use checks it for null.
     */
    private FilterListView filterListView;

    /**
     * Nothing in this class sets it, so the switch-camera button is left out of the fade in
     * fadeOutMenuButtons.
     */
    private boolean switchCameraShown = false;


    public MenuControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @OnClick(R.id.home_button)
    void onHomeButtonClick() {
        if (cameraMenu != null) {
            cameraMenu.onHide();
        }
    }

    @OnClick(R.id.switch_camera)
    void onClickSwitchCamera() {
        // Every click handler below starts with this gate, so a click that ClickFilter refuses
        // does nothing at all.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // The callback is reset before the switch, so it has dropped its state before
        // CameraSwitcher swaps cameras.
        if(cameraMenu!=null){
            cameraMenu.onReset();
        }
        CameraSwitcher.switchCamera(getContext());
    }


    @OnClick(R.id.poster_list_button)
    void onClickPosterList() {

        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (cameraMenu != null) {
            cameraMenu.onShow();
        }
    }

    @OnClick(R.id.more_button)
    void onClickMoreButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // Toggles are reloaded from settings first, so the sub-menu opens showing the stored
        // values rather than stale ones.
        refreshAllToggles();
        subMenuOptions.toggle();
        fadeOutMenuButtons();
    }

    @OnClick(R.id.beauty_toggle_button)
    void onClickBeautyButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // Only mode 3 gets past this check. Mode 4 returns early, and so does every other mode.
        // For example, mode 2 leaves the beauty toggle unchanged.
        int currentMode = cameraMenu.getCurrentMode();
        if (currentMode == 4) {
            return;
        } else if (currentMode != 3) {
            return;
        }

        beautyToggleButton.next();
    }

    /**
     * Order matters at the end: updateAspectRatioOptions runs after restoreAspectRatioState, and
     * HDR last with the shared static flag. Visibility updates for flash and HDR also restore
     * their stored states when shown.
     */
    public void refreshAllToggles() {
        updateFlashVisibility();
        restoreAspectRatioState();
        restoreFlashState();
        restoreTouchState();
        restoreVignetteState();
        restoreTimerState();
        updateAspectRatioOptions();
        updateHdrVisibility(hdrDisabled);
    }

    /**
     * The value is stored only when CameraHelper.isDeviceUnsupported() is true. Otherwise the call
     * does nothing, and updateHdrVisibility would force HDR hidden anyway.
     */
    public void setHdrVisiable(boolean value) {
        if (CameraHelper.isDeviceUnsupported()) {
            hdrDisabled = value;
        }

    }

    public void updateHdrVisibility(boolean isEnable) {
        // Hide if the callback is active or the caller asks. For example, an inactive callback,
        // isEnable false and isDeviceUnsupported() true leave HDR shown. Any one of active,
        // isEnable true or isDeviceUnsupported() false hides it.
        boolean hideHdr = (cameraMenu == null ? false : cameraMenu.isActive());

        hideHdr = hideHdr ? hideHdr : isEnable;

        if (!CameraHelper.isDeviceUnsupported()) {
            hideHdr = true;
        }
        // Writing the result back to the static flag makes a hidden state sticky:
        // refreshAllToggles passes this flag back in, so HDR stays hidden until setHdrVisiable
        // stores false.
        hdrDisabled = hideHdr;

        if (hideHdr) {
            hdrButton.setAlpha(0.5f);
            hdrContainer.setClickable(false);
            hdrContainer.setVisibility(View.GONE);

            hdrButton.setClickable(false);
            hdrButton.setClickEnabled(false);

        } else {
            hdrButton.setAlpha(1f);
            hdrContainer.setClickable(true);
            hdrContainer.setVisibility(View.VISIBLE);

            hdrButton.setClickable(true);
            hdrButton.setClickEnabled(true);
            // The container takes the more button's current rotation so it lines up with the rest
            // of the bar when shown again.
            hdrContainer.setRotation(moreButton.getRotation());
            restoreHdrState();

        }

    }

    /**
     * Returns the same answer updateHdrVisibility would reach with isEnable false, but it writes
     * nothing.
     */
    public boolean isHdrDisabled() {
        boolean actived = cameraMenu == null ? false : cameraMenu.isActive();
        if (actived) {
            return true;
        }
        // 相机不支持
        if (!CameraHelper.isDeviceUnsupported())
            return true;

        return false;
    }

    private void restoreHdrState() {
        int hdrMode = CameraSettings.getInstance().getHdrMode();
        // The stored HDR mode is used directly as the toggle index. setHDR stores the index the
        // same way.
        hdrButton.selectIndex(hdrMode, false);

    }

    private void restoreFlashState() {
        int flashMode = CameraSettings.getInstance().getFlashMode();
        flashToggleButton.selectIndex(flashMode, false);
    }

    private void restoreTimerState() {
        // Maps stored delays to toggle positions: 0→0, 3→1, 5→2, 10→3. Any other stored value
        // falls back to position 0. setTimerToggleButton does the reverse mapping.
        int delay = CameraSettings.getInstance().getCaptureDelaySound();
        int index = 0;
        switch (delay) {
            case 10:
                index = 3;
                break;
            case 5:
                index = 2;
                break;
            case 3:
                index = 1;
                break;
            case 0:
            default:
                index = 0;
        }
        timerToggleButton.selectIndex(index, false);
    }

    private void restoreAspectRatioState() {
        // Position 0 is 16:9, 1 is 4:3 and 2 is 1:1, matching setAspectRatio. A null or unlisted
        // crop type selects position 0.
        CropType csT = CameraSettings.getInstance().getCropSetting();
        int index = 0;
        if (csT != null) {
            switch (csT) {
                case CROP_TYPE_4_3:
                    index = 1;
                    break;
                case CROP_TYPE_1_1:
                    index = 2;
                    break;
                case CROP_TYPE_16_9:
                default:
                    index = 0;
                    break;
            }
        }
        aspectRatioToggleViewGroup.selectIndex(index, false);

    }

    private void restoreTouchState() {
        boolean isTouchCaptureOn = CameraSettings.getInstance().isTouchToCapture();
        // The touch and vignette toggles use two positions: 0 for off, 1 for on.
        int selectedIndex = isTouchCaptureOn ? 1 : 0;
        touchToCaptureButton.selectIndex(selectedIndex, false);
    }

    private void restoreVignetteState() {
        boolean isEnabled = CameraSettings.getInstance().isVignetteState();
        int selectedIndex = isEnabled ? 1 : 0;
        vignetteToggleButton.selectIndex(selectedIndex, false);
        // The filter panel's vignette toggle is set to the same position, so both controls agree
        // after a refresh.
        if (filterListView != null) {
            filterListView.mainAnjiaoBtn.selectIndex(selectedIndex, false);
        }
    }

    private void updateAspectRatioOptions() {
        // Swaps in the full-ratio icon set when the feature is on. initViews does the same once
        // after layout.
        if (CropConfig.getInstance().isFullRatioEnabled()) {
            aspectRatioToggleViewGroup.setImageIds(R.array.full_aspect_ratio_icons);
        }
        List<CropType> list = CropConfig.getInstance().getAllowedCropTypes();
        // Earlier disabled positions are cleared first, so a null or empty allowed list leaves
        // every ratio enabled.
        aspectRatioToggleViewGroup.setDisableIndexes(null);
        if (list == null || list.size() == 0) {
            return;
        }

        // Collects the positions of ratios missing from the allowed list. For example, an allowed
        // list of just 4:3 gives disabled {0, 2} with count 2, and setDisableIndexes receives [0,
        // 2].
        int[] disabled = new int[3];
        int count = 0;
        if (!list.contains(CropType.CROP_TYPE_16_9)) {
            disabled[count++] = 0;
        }

        if (!list.contains(CropType.CROP_TYPE_4_3)) {
            disabled[count++] = 1;
        }

        if (!list.contains(CropType.CROP_TYPE_1_1)) {
            disabled[count++] = 2;
        }

        // All three disabled would leave no ratio to move to, so then none is disabled.
        if (count > 0 && count < disabled.length) {
            aspectRatioToggleViewGroup.setDisableIndexes(Arrays.copyOf(disabled, count));
        }
    }

    public void updateFlashVisibility() {
        // Shown only when the callback is inactive and the device has flash. This dereferences
        // cameraMenu, so the callback must already be set.
        boolean needShow = !cameraMenu.isActive() && CameraHelper.hasFlashFeature();
        if (needShow) {
            flashToggleButton.setAlpha(1f);
            flash_button_container.setClickable(true);
            flash_button_container.setVisibility(View.VISIBLE);
            flashToggleButton.setClickable(true);
            flashToggleButton.setClickEnabled(true);
            // Same rotation sync as the HDR container, so a flash button that reappears matches
            // the bar's orientation.
            flash_button_container.setRotation(moreButton.getRotation());
            restoreFlashState();
        } else {
            flashToggleButton.setAlpha(0.5f);
            flash_button_container.setClickable(false);
            flash_button_container.setVisibility(View.GONE);
            flashToggleButton.setClickable(false);
            flashToggleButton.setClickEnabled(false);
        }
    }

    @OnClick(R.id.flash_toggle_button)
    void onclickFlashButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        flashToggleButton.next();
    }

    @OnClick(R.id.hdr_button)
    void onclickHDRButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        hdrButton.next();
    }

    @OnClick(R.id.timer_toggle_button)
    void onClickTimerButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        timerToggleButton.next();
    }

    @OnClick(R.id.touch_toggle_button)
    void onClickTouchButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        touchToCaptureButton.next();
    }

    @OnClick(R.id.aspect_ratio_toggle_button)
    void onclickAspectButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // Same mode gate as the beauty toggle: only mode 3 lets the aspect-ratio toggle advance.
        int currentMode = cameraMenu.getCurrentMode();
        if (currentMode == 4) {
            return;
        } else if (currentMode != 3) {
            return;
        }

        aspectRatioToggleViewGroup.next();

    }

    @OnClick(R.id.setting_button)
    void onClickSetting() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Logs the settings event before the settings screen is started.
        StatsReporter.logEvent("settings", "live_view");
        Intent intent = new Intent(getContext(), CameraSettingActivity.class);
        getContext().startActivity(intent);

    }

    @OnClick(R.id.vignette_toggle_button)
    public void onClickVignette() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // The vignette toggle also advances only in mode 3.
        int currentMode = cameraMenu.getCurrentMode();
        if (currentMode == 4) {
            return;
        } else if (currentMode != 3) {
            return;
        }
        vignetteToggleButton.next();
        if (filterListView != null) {
            // The panel's toggle is advanced by its own next() rather than copied, so it stays in
            // step only while both started at the same position. Position 0 dims it to 0.3 alpha,
            // and any other position shows it at full alpha.
            filterListView.mainAnjiaoBtn.next();
            if (filterListView.mainAnjiaoBtn.getState() == 0) {
                filterListView.mainAnjiaoBtn.setAlpha(0.3f);
            } else {
                filterListView.mainAnjiaoBtn.setAlpha(1f);
            }

        }
    }

    @OnClick(R.id.blur_button)
    public void onClickBlurButton() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // No mode check here, unlike vignette. The panel's blur toggle is advanced and dimmed by
        // the same rule as the vignette one.
        blurButton.next();
        if (filterListView != null) {
            filterListView.mianBlurBtn.next();
            if (filterListView.mianBlurBtn.getState() == 0) {
                filterListView.mianBlurBtn.setAlpha(0.3f);
            } else {
                filterListView.mianBlurBtn.setAlpha(1f);
            }
        }
    }

    private void initViews(Context context) {
        // Binding must follow inflation because ButterKnife looks up the fields among the children
        // just inflated. The listener calls need the bound fields.
        inflate(context, R.layout.snippet_menu_control, this);
        ButterKnife.bind(this);
        flashToggleButton.setOnStateChangeListener(this);
        aspectRatioToggleViewGroup.setOnStateChangeListener(this);
        timerToggleButton.setOnStateChangeListener(this);
        touchToCaptureButton.setOnStateChangeListener(this);
        vignetteToggleButton.setOnStateChangeListener(this);
        beautyToggleButton.setOnStateChangeListener(this);
        blurButton.setOnStateChangeListener(this);
        subMenuOptions.setButtonPosition(2);
        hdrButton.setOnStateChangeListener(this);

        // With fewer than two cameras, the switch-camera slot is removed and the layout's weight
        // sum drops to 5 to fill the gap.
        if (Camera.getNumberOfCameras() < 2) {
            menuControlsLayout.setWeightSum(5f);
            switch_camera_layout.setVisibility(View.GONE);
        }

        // Sets the shared static flag from the current callback and device check. At construction
        // the callback is still null, so only the device check counts here.
        hdrDisabled = isHdrDisabled();

        // Deferred with post so the icon swap runs on the UI thread after construction, once the
        // toggle is in place.
        aspectRatioToggleViewGroup.post(new Runnable() {
            @Override
            public void run() {
                if (CropConfig.getInstance().isFullRatioEnabled()) {
                    aspectRatioToggleViewGroup.setImageIds(R.array.full_aspect_ratio_icons);
                }

            }
        });
    }

    @Override
    public void onStateChanged(View v, int state) {
        switch (v.getId()) {
            case R.id.flash_toggle_button:
                setFlash(state);
                break;
            case R.id.timer_toggle_button:
                setTimerToggleButton(state);
                break;
            case R.id.touch_toggle_button:
                setTouchToCaptureState(state);
                break;
            case R.id.aspect_ratio_toggle_button:
                setAspectRatio(state);
                break;
            case R.id.vignette_toggle_button:
                // Vignette position 1 calls onDismiss and saves true. Any other position calls
                // onClose and saves false.
                if (state == 1) {
                    cameraMenu.onDismiss();
                    CameraSettings.getInstance().setVignetteState(true);
                } else {
                    cameraMenu.onClose();
                    CameraSettings.getInstance().setVignetteState(false);
                }
                break;
            case R.id.beauty_toggle_button:
                // An active callback routes the choice to the front-camera beauty setting,
                // otherwise to the back-camera one. Either way the panel-visibility callback gets
                // the same on or off value.
                if (cameraMenu.isActive()) {
                    if (state == 1) {
                        CameraSettings.getInstance().setBeautyFrontCamera(true);
                        cameraMenu.onPanelVisibilityChanged(true);
                    } else {
                        CameraSettings.getInstance().setBeautyFrontCamera(false);
                        cameraMenu.onPanelVisibilityChanged(false);
                    }

                } else {
                    if (state == 1) {
                        CameraSettings.getInstance().setBeautyBackCamera(true);
                        cameraMenu.onPanelVisibilityChanged(true);
                    } else {
                        CameraSettings.getInstance().setBeautyBackCamera(false);
                        cameraMenu.onPanelVisibilityChanged(false);
                    }
                }

                break;
            case R.id.hdr_button:
                setHDR(state);
                break;
            case R.id.blur_button:
                // Blur has three outcomes: position 1 calls onEnabledChanged(true), position 2
                // calls onEnabledChanged(false), and any other position calls onRefresh. Nothing
                // is saved to settings for blur.
                if (state == 1) {
                    cameraMenu.onEnabledChanged(true);
                } else if (state == 2) {
                    cameraMenu.onEnabledChanged(false);
                } else {
                    cameraMenu.onRefresh();
                }
                break;
        }
    }

    public void setCameraMenu(ControlsCallback cameraMenu) {
        this.cameraMenu = cameraMenu;
    }

    public void setFilterView(FilterListView filterView) {
        this.filterListView = filterView;
    }


    /**
     * One shared animation drives all listed buttons. The switch-camera button joins only when
     * switchCameraShown is true.
     */
    private void fadeOutMenuButtons() {
        Animation fadeout = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        if (switchCameraShown) {
            switchCamera.startAnimation(fadeout);
        }
        homeButton.startAnimation(fadeout);
        posterListButton.startAnimation(fadeout);
        moreButton.startAnimation(fadeout);
        beautyToggleButton.startAnimation(fadeout);
        timerToggleButton.startAnimation(fadeout);
        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When the fade starts, each button's animation is cleared and the button is
                // hidden and made unclickable. The timer toggle is hidden but keeps its clickable
                // state.
                homeButton.clearAnimation();
                homeButton.setVisibility(View.INVISIBLE);
                posterListButton.clearAnimation();
                posterListButton.setVisibility(View.INVISIBLE);
                moreButton.clearAnimation();
                moreButton.setVisibility(View.INVISIBLE);
                beautyToggleButton.clearAnimation();
                beautyToggleButton.setVisibility(View.INVISIBLE);
                timerToggleButton.clearAnimation();
                timerToggleButton.setVisibility(View.INVISIBLE);

                if (switchCameraShown) {
                    switchCamera.clearAnimation();
                    switchCamera.setVisibility(View.INVISIBLE);
                    switchCamera.setClickable(false);
                }

                homeButton.setClickable(false);
                posterListButton.setClickable(false);
                moreButton.setClickable(false);
                beautyToggleButton.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setAspectRatio(int state) {
        // A state outside 0–2 saves nothing and passes a null crop type to onResultReady.
        CropType cropType = null;
        switch (state) {
            case 0:
                CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_16_9);
                cropType = CropType.CROP_TYPE_16_9;
                break;
            case 1:
                CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_4_3);
                cropType = CropType.CROP_TYPE_4_3;
                break;
            case 2:
                CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
                cropType = CropType.CROP_TYPE_1_1;
                break;
        }
        cameraMenu.onResultReady(cropType);
    }

    private void setTimerToggleButton(int state) {
        // States outside 0–3 leave the stored delay unchanged.
        switch (state) {
            case 0:
                CameraSettings.getInstance().setCaptureDelaySound(0);
                break;
            case 1:
                CameraSettings.getInstance().setCaptureDelaySound(3);
                break;
            case 2:
                CameraSettings.getInstance().setCaptureDelaySound(5);
                break;
            case 3:
                CameraSettings.getInstance().setCaptureDelaySound(10);
                break;
        }
    }

    private void setFlash(int state) {
        // The old mode is saved as the last flash mode before the new one is stored. Swapping
        // these two calls would record the new mode as the last one.
        int flashMode = CameraSettings.getInstance().getFlashMode();
        CameraSettings.getInstance().setLastFlashMode(flashMode);
        CameraSettings.getInstance().setFlashMode(state);
        cameraMenu.onModeChanged(state);
    }

    private void setTouchToCaptureState(int state) {
        // Only states 0 and 1 change the setting. Any other state is ignored.
        switch (state) {
            case 0:
                CameraSettings.getInstance().setTouchToCapture(false);
                break;
            case 1:
                CameraSettings.getInstance().setTouchToCapture(true);
                break;
        }

    }

    public void setHDR(int state) {
        // The mode is saved before the callback runs, so the callback sees the new value if it
        // reads settings.
        CameraSettings.getInstance().setHdrMode(state);
        cameraMenu.onSelectedIndex(state);
    }

}
