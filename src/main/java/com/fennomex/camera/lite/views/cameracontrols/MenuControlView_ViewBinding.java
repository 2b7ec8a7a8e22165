/*
 * Binds views from an inflated layout into the fields of a MenuControlView and routes each
 * clickable button to a handler method on it, using ButterKnife's required-view lookup and
 * debounced click listeners. The constructor does every lookup at once, so a missing id or a wrong
 * view type fails there with an exception that names the field. Thirteen views get click
 * listeners, and this object keeps its own reference to each of them so that unbind can detach the
 * listeners later. unbind clears every injected field on the target and every listener, and it can
 * succeed only once per binding.
 */
package com.fennomex.camera.lite.views.cameracontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.TapBarMenu;

public class MenuControlView_ViewBinding implements Unbinder {
    /**
     * The view whose fields are filled in; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private MenuControlView target;

    /**
     * Each viewX field keeps a clicked view so that unbind can still remove its listener after the
     * target's own field has been nulled.
     */
    private View viewSwitchCamera;

    private View viewHomeButton;

    private View viewPosterListButton;

    private View viewMoreButton;

    private View viewFlashToggleButton;

    private View viewHdrButton;

    private View viewTimerToggleButton;

    private View viewAspectRatioToggleButton;

    private View viewTouchToggleButton;

    private View viewBlurButton;

    private View viewVignetteToggleButton;

    private View viewBeautyToggleButton;

    private View viewSettingButton;

    /**
     * Must run on the UI thread; source is the root searched for every id, and the target's fields
     * must be reachable from this package because they are assigned directly.
     */
    @UiThread
    public MenuControlView_ViewBinding(final MenuControlView target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is absent, and the description string names the field
        // and the handler in the error message.
        view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onClickSwitchCamera'");
        // castView checks the type and throws at once, with the field name, if the view is not an
        // ImageView, instead of a ClassCastException appearing later.
        target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
        viewSwitchCamera = view;
        // A debounced listener ignores further clicks, on this or any other debounced view, until
        // a posted re-enable runs on the main thread, so a quick double tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSwitchCamera();
            }
        });
        view = Utils.findRequiredView(source, R.id.home_button, "field 'homeButton' and method 'onHomeButtonClick'");
        target.homeButton = Utils.castView(view, R.id.home_button, "field 'homeButton'", ImageView.class);
        viewHomeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHomeButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.poster_list_button, "field 'posterListButton' and method 'onClickPosterList'");
        target.posterListButton = Utils.castView(view, R.id.poster_list_button, "field 'posterListButton'", ImageView.class);
        viewPosterListButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPosterList();
            }
        });
        view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'onClickMoreButton'");
        target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", ImageView.class);
        viewMoreButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMoreButton();
            }
        });
        // subMenuOptions is bound without a click handler, so no reference to it is kept for
        // unbind.
        target.subMenuOptions = Utils.findRequiredViewAsType(source, R.id.sub_menu_options, "field 'subMenuOptions'", TapBarMenu.class);
        view = Utils.findRequiredView(source, R.id.flash_toggle_button, "field 'flashToggleButton' and method 'onclickFlashButton'");
        // The toggle buttons are cast to MultiToggleViewGroup, and only a plain click listener is
        // set here; no state-change listener is attached by this binding.
        target.flashToggleButton = Utils.castView(view, R.id.flash_toggle_button, "field 'flashToggleButton'", MultiToggleViewGroup.class);
        viewFlashToggleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclickFlashButton();
            }
        });
        // Containers are bound as plain Views, with no cast and no listener.
        target.flash_button_container = Utils.findRequiredView(source, R.id.flash_toggle_button_container, "field 'flash_button_container'");
        view = Utils.findRequiredView(source, R.id.hdr_button, "field 'hdrButton' and method 'onclickHDRButton'");
        target.hdrButton = Utils.castView(view, R.id.hdr_button, "field 'hdrButton'", MultiToggleViewGroup.class);
        viewHdrButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclickHDRButton();
            }
        });
        target.hdrContainer = Utils.findRequiredView(source, R.id.hdr_button_container, "field 'hdrContainer'");
        view = Utils.findRequiredView(source, R.id.timer_toggle_button, "field 'timerToggleButton' and method 'onClickTimerButton'");
        target.timerToggleButton = Utils.castView(view, R.id.timer_toggle_button, "field 'timerToggleButton'", MultiToggleViewGroup.class);
        viewTimerToggleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTimerButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.aspect_ratio_toggle_button, "field 'aspectRatioToggleViewGroup' and method 'onclickAspectButton'");
        target.aspectRatioToggleViewGroup = Utils.castView(view, R.id.aspect_ratio_toggle_button, "field 'aspectRatioToggleViewGroup'", MultiToggleViewGroup.class);
        viewAspectRatioToggleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclickAspectButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.touch_toggle_button, "field 'touchToCaptureButton' and method 'onClickTouchButton'");
        target.touchToCaptureButton = Utils.castView(view, R.id.touch_toggle_button, "field 'touchToCaptureButton'", MultiToggleViewGroup.class);
        viewTouchToggleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTouchButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.blur_button, "field 'blurButton' and method 'onClickBlurButton'");
        target.blurButton = Utils.castView(view, R.id.blur_button, "field 'blurButton'", MultiToggleViewGroup.class);
        viewBlurButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBlurButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.vignette_toggle_button, "field 'vignetteToggleButton' and method 'onClickVignette'");
        target.vignetteToggleButton = Utils.castView(view, R.id.vignette_toggle_button, "field 'vignetteToggleButton'", MultiToggleViewGroup.class);
        viewVignetteToggleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVignette();
            }
        });
        view = Utils.findRequiredView(source, R.id.beauty_toggle_button, "field 'beautyToggleButton' and method 'onClickBeautyButton'");
        target.beautyToggleButton = Utils.castView(view, R.id.beauty_toggle_button, "field 'beautyToggleButton'", MultiToggleViewGroup.class);
        viewBeautyToggleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBeautyButton();
            }
        });
        target.aspect_ratio_button_container = Utils.findRequiredView(source, R.id.aspect_ratio_toggle_button_container, "field 'aspect_ratio_button_container'");
        view = Utils.findRequiredView(source, R.id.setting_button, "field 'settingButton' and method 'onClickSetting'");
        // settingButton is stored as a plain View, so no castView type check applies.
        target.settingButton = view;
        viewSettingButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        // If any lookup throws, the fields and listeners assigned before it stay in place, because
        // nothing is rolled back.
        target.menuControlsLayout = Utils.findRequiredViewAsType(source, R.id.menuControlsLayout, "field 'menuControlsLayout'", LinearLayout.class);
        target.switch_camera_layout = Utils.findRequiredViewAsType(source, R.id.switch_camera_layout, "field 'switch_camera_layout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MenuControlView target = this.target;
        // A second call throws because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before touching any field marks the binding as used.
        this.target = null;

        // Nulling these fields drops the target's view references. The listeners are removed next
        // because each anonymous listener captures the target, which would otherwise stay
        // reachable from the view tree.
        target.switchCamera = null;
        target.homeButton = null;
        target.posterListButton = null;
        target.moreButton = null;
        target.subMenuOptions = null;
        target.flashToggleButton = null;
        target.flash_button_container = null;
        target.hdrButton = null;
        target.hdrContainer = null;
        target.timerToggleButton = null;
        target.aspectRatioToggleViewGroup = null;
        target.touchToCaptureButton = null;
        target.blurButton = null;
        target.vignetteToggleButton = null;
        target.beautyToggleButton = null;
        target.aspect_ratio_button_container = null;
        target.settingButton = null;
        target.menuControlsLayout = null;
        target.switch_camera_layout = null;

        // Listeners are removed through the kept view references because the target's fields were
        // nulled just above.
        viewSwitchCamera.setOnClickListener(null);
        viewSwitchCamera = null;
        viewHomeButton.setOnClickListener(null);
        viewHomeButton = null;
        viewPosterListButton.setOnClickListener(null);
        viewPosterListButton = null;
        viewMoreButton.setOnClickListener(null);
        viewMoreButton = null;
        viewFlashToggleButton.setOnClickListener(null);
        viewFlashToggleButton = null;
        viewHdrButton.setOnClickListener(null);
        viewHdrButton = null;
        viewTimerToggleButton.setOnClickListener(null);
        viewTimerToggleButton = null;
        viewAspectRatioToggleButton.setOnClickListener(null);
        viewAspectRatioToggleButton = null;
        viewTouchToggleButton.setOnClickListener(null);
        viewTouchToggleButton = null;
        viewBlurButton.setOnClickListener(null);
        viewBlurButton = null;
        viewVignetteToggleButton.setOnClickListener(null);
        viewVignetteToggleButton = null;
        viewBeautyToggleButton.setOnClickListener(null);
        viewBeautyToggleButton = null;
        viewSettingButton.setOnClickListener(null);
        viewSettingButton = null;
    }
}
