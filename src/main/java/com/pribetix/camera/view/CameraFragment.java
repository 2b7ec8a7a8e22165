/*
 * Runs the main camera preview screen. It wires the preview, the top menu, the bottom bar, the
 * focus ring and the countdown to itself as their listener, and turns their callbacks into preview
 * settings, captures, the gallery thumbnail and statistics events. onInit reads the persisted
 * state from the CameraSettings singleton and pushes crop, camera, capture mode and menu state
 * into the views, then schedules a delayed filter. The resume and pause hooks switch input,
 * orientation watching and the photo helper on and off as a pair. A capture starts from the
 * shutter or the end of a countdown and clears canTakePicture, and onPhotoSaved sets it again. The
 * static orientation chooses the swipe and scroll axes, and compositionBounds drives the lazily
 * inflated 3D composition guide.
 */
package com.pribetix.camera.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribetix.camera.composition.view.Composition3DGuide;
import com.pribetix.camera.view.bottom.CameraBottomLayout;
import com.pribetix.camera.view.camera.CameraHandler;
import com.pribetix.camera.view.camera.CameraSwitcher;
import com.pribetix.camera.view.camera.CameraView;
import com.pribetix.camera.view.focus.FocusRingView;
import com.pribetix.camera.view.menu.CameraTopMenuLayout;
import com.pribetix.camera.view.menu.MenuController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fennomex.camera.base.BaseFragment;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.SettingActivity;
import com.fennomex.camera.lite.gallery.view.ImageDetailActivity;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.poster.model.EmptyPosterModel;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.PhotoHelper;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.views.camerapreview.CameraRenderer;
import com.fennomex.camera.lite.views.camerapreview.CaptureMode;
import com.fennomex.camera.lite.views.camerapreview.CountDownView;
import com.fennomex.camera.lite.views.camerapreview.ZoomRenderer;
import com.fennomex.camera.lite.widget.ConfirmDialog;
import com.fennomex.camera.lite.window.FloatingGuideWindow;

import brimeren.AvailabilityCheck;
import brimeren.Checkable;
import brimeren.CompositionManager;
import brimeren.Config;
import brimeren.CropSettings;
import brimeren.CropType;
import brimeren.GuideView;
import brimeren.AnalyticsLogger;
import brimeren.OrientationCallback;
import brimeren.OrientationWatcher;
import brimeren.ShapeDrawer;
import brimeren.StatsReporter;

import java.io.File;
import java.util.List;

/**
 * Implements the listener interfaces of every child view it binds, so a single instance receives
 * the menu, bottom bar, preview, focus ring, countdown and dialog callbacks.
 */
public class CameraFragment extends BaseFragment implements ViewStub.OnInflateListener,
        CameraBottomLayout.Listener, CameraView.CameraViewListener, CameraHandler.Callback, FocusRingView.Listener,
        PhotoHelper.Callback, CameraRenderer.CompositionListener, CountDownView.Listener,
        ConfirmDialog.ConfirmDialogListener, Checkable, OrientationCallback {
    /**
     * Static, so the value is shared by every instance and outlives a fragment. onInit sets it
     * from the stored HDR setting, and the capture statistics compare it with CaptureMode.HDR for
     * is_hdr_b.
     */
    public static CaptureMode captureMode = CaptureMode.NONE;

    FragmentActivity activity;
    @BindView(R.id.camera_focus)
    FocusRingView focusRingView;
    @BindView(R.id.poster_pip)
    View posterpipLayout;
    @BindView(R.id.floating_tip)
    View tipControlButton;
    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.camera_recent_button)
    ImageView recentImageView;
    @BindView(R.id.count_down_view)
    CountDownView countDownView;
    @BindView(R.id.camera_top)
    CameraTopMenuLayout cameraTopMenuLayout;
    @BindView(R.id.camera_bottom)
    CameraBottomLayout cameraBottomLayout;
    /**
     * Created in onInit, so it is null before that; onFragmentResume checks for null before using
     * it.
     */
    private MenuController menuManager;
    /**
     * Set in onCreate only when the host activity implements AvailabilityCheck, and false
     * otherwise. onInit passes it to the bottom bar and top menu, and onTakePictureClicked passes
     * it to the preview as the save-disabled flag on each capture.
     */
    private boolean noFaceSwapMode;
    private Composition3DGuide composition3DGuide;
    /**
     * Null when there is no photo to show. onRecentClicked opens the gallery only while it is
     * non-null.
     */
    private String recentPhotoPath = null;
    /**
     * Label sent as mode_s in both capture events. onModeSelected sets it, and modes 0 and 2 both
     * report "photo".
     */
    private String modeName = "photo";

    /**
     * Hides the poster preview only when it is showing, so a click on an already hidden layout
     * does nothing.
     */
    @OnClick(R.id.click_close)
    void onClickPosterLayoutClose() {
        if (posterpipLayout.getVisibility() == View.VISIBLE) {
            posterpipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built in onInit, enabled in onFragmentResume and disabled in onFragmentPause. The null
     * checks cover resume or pause before init.
     */
    private OrientationWatcher orientationDetector = null;
    private boolean initialized = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a FragmentActivity; any other host throws
        // ClassCastException here. Later code reaches the activity through this field rather than
        // getActivity().
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity hostActivity = getActivity();
        // A host that does not implement AvailabilityCheck leaves noFaceSwapMode false.
        if (hostActivity instanceof AvailabilityCheck) {
            noFaceSwapMode = ((AvailabilityCheck) hostActivity).isAvailable();
        }
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.camera_act);
        // Binding must come after setContentLayout, because the @BindView fields are looked up in
        // that content view. Before this line every bound view field is null.
        ButterKnife.bind(this, getContentView());
        // Read back as the countdown length in onTakePictureClicked. Resetting it to 0 on each
        // init means a new fragment starts with an immediate shutter.
        CameraSettings.getInstance().setCaptureDelaySound(0);
        CameraSettings.getInstance().setBeautyBackCamera(false);
        CropType cropSetting = CameraSettings.getInstance().getCropSetting();
        // Keeps the stored crop and the static CropSettings.currentCropType in step. With nothing
        // stored, the static default is persisted; otherwise the stored value replaces the static
        // one before the preview reads it.
        if (cropSetting == null) {
            CameraSettings.getInstance().setCropSetting(CropSettings.currentCropType);
        } else {
            CropSettings.currentCropType = cropSetting;
        }
        cameraView.setActiveCropType(CropSettings.currentCropType);
        boolean frontCamera = CameraSettings.getInstance().isFrontCamera();
        cameraView.setActiveCamera(frontCamera);
        // The display must be initialised before cameraView.init, which runs on the next line.
        DisplayUtils.initDisplay(activity);
        cameraView.init(activity, this, null, null);
        orientationDetector = new OrientationWatcher(activity, this);
        // A null path makes loadRecentImage look up the latest photo itself, and false skips the
        // pop-in animation.
        loadRecentImage(null, false);
        int captureMode1 = CameraSettings.getInstance().getHdrMode();//get capture mode
        // The stored int becomes the static captureMode, which the statistics read later.
        captureMode = CaptureMode.fromValue(captureMode1);

        // Taps and scrolls later set this through toExposureValue, which yields -0.5 to 0.5, so
        // -1.0 lies outside anything the brightness bar writes.
        Config.defaultStrength = -1.0f;

        // All listeners are attached only after cameraView.init, so no callback reaches this
        // fragment before the preview is initialised.
        cameraBottomLayout.setNoFaceSwapMode(noFaceSwapMode);
        cameraBottomLayout.setListener(this);
        cameraView.setListener(this);
        focusRingView.setListener(this);
        countDownView.setListener(this);

        // The controller wraps the top menu and is shared with the preview, so a menu change made
        // from either side goes through one object.
        menuManager = new MenuController(cameraTopMenuLayout);
        cameraTopMenuLayout.setNoSetting(noFaceSwapMode);
        cameraTopMenuLayout.bindController(menuManager);
        cameraView.setMenuFunctioinManager(menuManager);

        // The starting top menu mode follows the stored camera: ratio for the front camera, filter
        // for the back camera.
        if (frontCamera) {
            menuManager.applyRatioMode(false);
        } else {
            menuManager.applyFilterMode(false);
        }
        CameraSwitcher.prepare(activity, 1);
        // Menu state 3 is never restored on start; it falls back to 0 before the menu render
        // selects it. onFragmentResume applies the same rule.
        if (CameraSettings.getInstance().getMenuState() == 3) {
            CameraSettings.getInstance().setMenuState(0);
        }
        if (menuManager != null && menuManager.getMenuRender() != null) {
            menuManager.getMenuRender().select(CameraSettings.getInstance().getMenuState());
        }

        // The delayed filter is applied 900 ms after init. If getFilterInfo returns null,
        // onFilterSelected falls back to the default filter.
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Going through onFilterSelected both sets currentFilter, which the capture
                // statistics report, and pushes the filter to the preview and renderer.
                onFilterSelected(FilterHelper.getFilterInfo(200058));
            }
        }, 900);

    }

    /**
     * Called after each shutter press. The guide appears only while auto-save is off.
     */
    public void showCameraGuide() {
        if (!CameraSettings.getInstance().isAutoSave()) {
            CameraSwitcher.showGuide(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The preview saves its own state into the same bundle as the base fragment.
        cameraView.saveState(outState);
    }

    @Override
    public void onFragmentResume() {
        // Same rule as in onInit: stored menu state 3 is reset to 0, and a controller still in
        // state 3 has its render moved back to item 0.
        if (CameraSettings.getInstance().getMenuState() == 3) {
            CameraSettings.getInstance().setMenuState(0);
        }
        if (menuManager != null && menuManager.getState() == 3) {
            if (menuManager.getMenuRender() != null) {
                menuManager.getMenuRender().select(0);
            }
        }
        if (menuManager != null) {
            // Enables the poster entry only for a real poster. With the default EmptyPosterModel
            // the entry is disabled.
            menuManager.setPosterEnabled(!getPoster().isEmptyPoster());
        }
        if (cameraTopMenuLayout != null) {
            cameraTopMenuLayout.onMenuRefresh();
        }
        tipControlButton.setVisibility(View.INVISIBLE);

        // Input is enabled again here because onFragmentPause disables it.
        cameraView.enableInput();
        super.onFragmentResume();

        // onFragmentPause releases the helper and sets it to null, so each resume creates a new
        // one.
        if (cameraHelper == null) {
            cameraHelper = new PhotoHelper(activity, this);
        }
        // Reloads the thumbnail on every resume, so a photo saved while the screen was away shows
        // up.
        loadRecentImage(null, false);
        if (orientationDetector != null) {
            orientationDetector.enable();
        }

        cameraView.onResume();
        // The copy runs only when a secondary storage path is known and not empty, SD saving is
        // switched on, and the device supports SD access.
        if (StorageUtils.secondaryStorage != null && !StorageUtils.secondaryStorage.isEmpty()) {
            if (CameraSettings.getInstance().isSaveInSdCard() && DeviceUtils.sdCardAccessSupported) {
                exportTraceFile();
            }
        }

        // Brings back controls that a countdown may have hidden.
        showControls();
    }

    @Override
    protected void onViewRefresh() {
        if (cameraBottomLayout != null) {
            cameraBottomLayout.refresh();
        }
    }

    /**
     * Makes sure trace.txt exists in primary storage, creating an empty file if needed, then
     * copies it to the same name on the SD card. This works as a write probe: only a
     * StorageAccessException leads to the permission dialog, and any other failure is swallowed.
     */
    @TargetApi(19)
    private void exportTraceFile() {
        try {
            File externalSource = new File(StorageUtils.primaryStorage, "trace.txt");
            if (!externalSource.exists()) {
                externalSource.createNewFile();
            }
            File sdCardSource = new File(StorageUtils.secondaryStorage, "trace.txt");
            FileUtils.copyFileToSdCard(activity, externalSource.getAbsolutePath(), sdCardSource.getAbsolutePath());
        } catch (Exception e) {
            if (e instanceof StorageAccessException) {
                showSdCardPermissionDialog();
            }
        }
    }

    private void showSdCardPermissionDialog() {
        // The guide flag is cleared before the dialog shows, so the prompt appears at most once
        // until something sets the flag again.
        if (!CameraSettings.getInstance().isCameraSdcardGuide()) {
            return;
        }
        CameraSettings.getInstance().setCameraSdcardGuide(false);
        String title = getString(R.string.sd_card_permission_title);
        String content = getString(R.string.sd_card_permission_description);
        String cancelString = getString(com.fennomex.camera.res.R.string.camera_internal_cancel);
        String confirmString = getString(R.string.turn_on);

        FragmentManager fm = activity.getSupportFragmentManager();
        // dialog id 2: SD card permission
        ConfirmDialog dialog = ConfirmDialog.newInstance(activity,
                title, content, 2, cancelString, confirmString, true, true);
        dialog.setListener(this);
        dialog.show(fm, "sdCardPermissionDialog");
    }

    /**
     * load the thumbnails in photo gallery
     */
    public void loadRecentImage(String path, final boolean animate) {
        // A given path wins. Otherwise the newest photo is looked up, and null from that lookup
        // leads to the hiding branch below.
        recentPhotoPath = path == null ? DisplayUtils.getLatestPhotoPath(activity) : path;
        if (recentPhotoPath != null) {
            // Glide and view changes must run on the main thread, so the load is posted there and
            // callers on any thread can use this method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Glide refuses to start a load for a destroyed activity. isDestroyed exists
                    // only from API 17, and isFinishing covers the older versions.
                    if (Build.VERSION.SDK_INT >= 17 && CameraFragment.this.activity.isDestroyed()) {
                        return;
                    }

                    if (CameraFragment.this.activity.isFinishing()) {
                        return;
                    }

                    // With disk caching off, each call decodes the file again, so a new photo
                    // saved under a reused path is not hidden by a stale cached copy.
                    Glide.with(CameraFragment.this.activity).load(recentPhotoPath).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop().into(
                            new BitmapImageViewTarget(recentImageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // The thumbnail becomes clickable only once a bitmap has
                                    // arrived, so a failed load leaves it in its earlier state.
                                    recentImageView.setClickable(true);
                                    recentImageView.setVisibility(View.VISIBLE);
                                    recentImageView.setImageBitmap(resource);
                                    // For a new capture the view grows from scale 0 to 1 around
                                    // its centre over 200 ms. It is made invisible for the start
                                    // so the full-size bitmap does not flash first.
                                    if (animate) {
                                        recentImageView.setVisibility(View.INVISIBLE);
                                        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        scaleAnimation.setDuration(200);
                                        scaleAnimation.setRepeatCount(0);
                                        recentImageView.startAnimation(scaleAnimation);
                                        recentImageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                }
            });

        } else {
            // Without a photo the thumbnail is cleared, made unclickable and removed from layout.
            // Using post keeps these view changes on the UI thread as well.
            recentImageView.post(new Runnable() {
                @Override
                public void run() {
                    recentImageView.setClickable(false);
                    recentImageView.setImageDrawable(null);
                    recentImageView.clearAnimation();
                    recentImageView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * set a beauty mode
     */
    public void applyBeautyFunction(boolean enable) {
        // Does nothing before the menu is bound. The refresh redraws the menu with the new beauty
        // state.
        if (cameraTopMenuLayout != null) {
            cameraTopMenuLayout.setBeautyFunction(enable);
            cameraTopMenuLayout.onMenuRefresh();
        }
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Null falls back to the original filter, so currentFilter is never null and the
        // statistics can read its id.
        if (filter == null) {
            filter = FilterHelper.ORIGINAL;
        }
        // Stored before it is applied, because getFilter and both capture events read this field.
        currentFilter = filter;
        cameraView.setFilter(filter);
        applyFilter(filter);
    }

    /**
     * Touches only the renderer. currentFilter and the preview's own filter stay as they are,
     * unlike in onFilterSelected.
     */
    public void applyFilter(Filter filter) {
        cameraView.applyFilterToRenderer(filter);
    }

    /**
     * The save callback that ends a capture: the helper is told about the file, the thumbnail
     * loads this path with the animation, and the shutter lock set at capture start is released.
     */
    public void onPhotoSaved(String path, int x1, int x2) {
        if (cameraHelper != null) {
            cameraHelper.notifyPhotoSaved(path);
        }
        loadRecentImage(path, true);
        canTakePicture = true;
    }

    @Override
    public void onModeSelected(int newMode) {
        // Modes 0 and 1 switch fragments in the host, and the cast needs the host to be a
        // CameraActivity. Modes 2 to 4 persist a crop, apply it to the preview and set the menu
        // theme. For example, mode 4 stores 1:1, turns beauty mode on and uses the light icon
        // theme. Other values are ignored.
        switch (newMode) {
            case 0:
                modeName = "photo";
                ((CameraActivity) activity).toggleFragment(true);
                break;
            case 1:
                modeName = "face_swap";
                ((CameraActivity) activity).toggleFragment(false);
                break;
            case 2:
                modeName = "photo";
                CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_4_3);
                setCropType(CropType.CROP_TYPE_4_3);
                cameraTopMenuLayout.setBeautyMode(false);
                cameraBottomLayout.setIconTheme(true);
                break;
            case 3:
                modeName = "full";
                CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_16_9);
                setCropType(CropType.CROP_TYPE_16_9);
                cameraTopMenuLayout.setBeautyMode(false);
                cameraBottomLayout.setIconTheme(false);
                break;
            case 4:
                modeName = "square";
                CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
                setCropType(CropType.CROP_TYPE_1_1);
                cameraTopMenuLayout.setBeautyMode(true);
                cameraBottomLayout.setIconTheme(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sets both the active crop and the applied crop on the preview, the same pair onInit sets
     * from the stored value.
     */
    public void setCropType(CropType cropType) {
        cameraView.setActiveCropType(cropType);
        cameraView.setCropType(cropType);
    }

    @Override
    public void onRecentClicked() {
        // Returns early when ClickFilter refuses the click. Nothing opens when there is no recent
        // photo.
        if (!ClickFilter.isClickAllowed()) return;
        if (recentPhotoPath != null) {
            CameraSettings.getInstance().markRecentToolTipShown();
            StatsReporter.logPageEvent("photos_page", "live_view");
            Intent intent = new Intent(activity, ImageDetailActivity.class);
            intent.putExtra("isFromDCIM", true);
            intent.putExtra("canShowRate", true);
            intent.putExtra("from_source", "photograph_page");
            // The gallery reports back in onActivityResult under REQUEST_CODE_GALLERY.
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Completes a bundle the preview has already begun and logs it, then logs a second, smaller
     * event. It is used by reportPhotoTaken when no Camera.Parameters are available, which is why
     * camera_api_s is "2" here.
     */
    private void fillTakeEventData(int width, int height, Bundle eventData) {
        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = window.getDefaultDisplay().getRotation();
        eventData.putString("rotation_s", String.valueOf(rotation));
        eventData.putInt("width_l", width);
        eventData.putInt("height_l", height);
        eventData.putString("from_source_s", "main");
        // Elapsed capture time in whole 200 ms steps, truncated. For example, 1,000 ms gives 5 and
        // 399 ms gives 1.
        long takeTime = (System.currentTimeMillis() - captureStartTime) / 200L;
        eventData.putLong("take_l", takeTime);
        eventData.putString("camera_face_s", cameraView.getActiveCamera() ? "1" : "0");
        // The poster key is written only for a real poster, using its name in lower case.
        if (posterModel != null && !posterModel.isEmptyPoster()) {
            eventData.putString("poster_s", "poster_" + posterModel.name.toLowerCase());
        }
        // currentFilter is safe to read here because onFilterSelected never stores null.
        eventData.putInt("filter_id_l", currentFilter.id);
        eventData.putInt("vignette_l", vignetteEnabled ? 1 : 0);
        eventData.putInt("timer_l", CameraSettings.getInstance().getCaptureDelaySound());
        eventData.putInt("beauty_l", beautyEnabled ? 1 : 0);
        eventData.putString("crop_s", CropType.toStatValue(CameraSettings.getInstance().getCropSetting()));
        eventData.putString("camera_api_s", "2");
        eventData.putBoolean("is_hdr_b", captureMode == CaptureMode.HDR);
        eventData.putString("mode_s", modeName);
        AnalyticsLogger.logEventByCode(67240053, eventData);

        // Second event carrying the grid, resolution and save-flow labels together with the shared
        // rotation and timing values.
        Bundle noticeEventData2 = new Bundle();
        noticeEventData2.putString("rotation_s", String.valueOf(rotation));
        noticeEventData2.putLong("take_l", takeTime);
        noticeEventData2.putInt("camera_face_l", cameraView.getActiveCamera() ? 1 : 0);
        noticeEventData2.putString("camera_api_s", "2");
        noticeEventData2.putString("mode_s", modeName);
        noticeEventData2.putString("grid_s", CompositionManager.getInstance().getSelected().getStatName());
        noticeEventData2.putString("model_s", CameraSettings.getInstance().isHighResolution() ? "hd" : "fast");
        noticeEventData2.putString("flow_s", CameraSettings.getInstance().isAutoSave() ? "classic" : "default");
        AnalyticsLogger.logEventByCode(84043125, noticeEventData2);
    }

    /**
     * Chooses between two statistics paths. Without Camera.Parameters it falls back to
     * fillTakeEventData; with them it builds the bundle from the live camera settings and reports
     * camera_api_s as "1".
     */
    public void reportPhotoTaken(int width, int height) {
        Camera.Parameters p = cameraView.getCameraParameters();
        // On the fallback path, nothing is logged unless focus is available and the preview
        // returns a bundle.
        if (p == null) {
            if (cameraView.isFocusAvailable()) {
                Bundle eventData = cameraView.getPhotoTakeEventData();
                if (eventData != null) {
                    fillTakeEventData(width, height, eventData);
                }
            }
            return;
        }

        Bundle eventData = new Bundle();
        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = window.getDefaultDisplay().getRotation();
        eventData.putString("rotation_s", String.valueOf(rotation));
        if (p.isAutoExposureLockSupported()) {
            eventData.putBoolean("auto_exposure_lock_b", p.getAutoExposureLock());
        }
        if (p.isAutoWhiteBalanceLockSupported()) {
            eventData.putBoolean("auto_white_balance_lock_b", p.getAutoWhiteBalanceLock());
        }

        eventData.putInt("exposure_compensation_index_l", p.getExposureCompensation());
        eventData.putFloat("exposure_compensation_step_d", p.getExposureCompensationStep());

        // Camera.Parameters fills far, near and optimal focus distances into this array. A
        // distance reported as infinity is replaced with -100 so that a finite marker is logged.
        float[] distances = new float[3];
        p.getFocusDistances(distances);
        for (int i = 0; i < distances.length; i++) {
            if (distances[i] == Float.POSITIVE_INFINITY) {
                distances[i] = -100.0f;
            }
        }

        eventData.putFloat("focus_distance_far_index_d", (float) distances[Camera.Parameters.FOCUS_DISTANCE_FAR_INDEX]);
        eventData.putFloat("focus_distance_near_index_d", (float) distances[Camera.Parameters.FOCUS_DISTANCE_NEAR_INDEX]);
        eventData.putFloat("focus_distance_optimal_index_d", (float) distances[Camera.Parameters.FOCUS_DISTANCE_OPTIMAL_INDEX]);
        // Each optional setting is logged only when the camera's list of supported values for it
        // is non-null, which is how Camera.Parameters marks a feature as unsupported.
        List<?> supportedParams = p.getSupportedAntibanding();
        if (supportedParams != null) {
            eventData.putString("antibanding_s", p.getAntibanding());
        }
        supportedParams = p.getSupportedFlashModes();
        if (supportedParams != null) {
            eventData.putString("flash_mode_s", p.getFlashMode());
        }
        eventData.putString("focus_mode_s", p.getFocusMode());
        supportedParams = p.getSupportedSceneModes();
        if (supportedParams != null) {
            eventData.putString("scene_mode_s", p.getSceneMode());
        }
        supportedParams = p.getSupportedWhiteBalance();
        if (supportedParams != null) {
            eventData.putString("white_balance_s", p.getWhiteBalance());
        }
        // Zoom is logged only if the camera reports zoom support.
        if (p.isZoomSupported()) {
            eventData.putInt("zoom_l", p.getZoom());
        }
        eventData.putFloat("focal_length_d", p.getFocalLength());
        eventData.putInt("width_l", width);
        eventData.putInt("height_l", height);
        eventData.putString("from_source_s", "main");
        // Same 200 ms step formula as in fillTakeEventData.
        long takeTime = (System.currentTimeMillis() - captureStartTime) / 200L;
        eventData.putLong("take_l", takeTime);
        eventData.putString("camera_face_s", cameraView.getActiveCamera() ? "1" : "0");
        if (posterModel != null && !posterModel.isEmptyPoster()) {
            eventData.putString("poster_s", "poster_" + posterModel.name.toLowerCase());
        }
        eventData.putInt("filter_id_l", currentFilter.id);
        eventData.putInt("vignette_l", vignetteEnabled ? 1 : 0);
        eventData.putInt("timer_l", CameraSettings.getInstance().getCaptureDelaySound());
        eventData.putInt("beauty_l", beautyEnabled ? 1 : 0);
        eventData.putString("crop_s", CropType.toStatValue(CameraSettings.getInstance().getCropSetting()));
        eventData.putString("camera_api_s", "1");
        eventData.putBoolean("is_hdr_b", captureMode == CaptureMode.HDR);
        eventData.putString("mode_s", modeName);
        AnalyticsLogger.logEventByCode(67240053, eventData);

        // The API 1 counterpart of the second event in fillTakeEventData, with the same keys.
        Bundle noticeEventData = new Bundle();
        noticeEventData.putString("rotation_s", String.valueOf(rotation));
        noticeEventData.putLong("take_l", (System.currentTimeMillis() - captureStartTime) / 200L);
        noticeEventData.putInt("camera_face_l", cameraView.getActiveCamera() ? 1 : 0);
        noticeEventData.putString("camera_api_s", "1");
        noticeEventData.putString("mode_s", modeName);
        noticeEventData.putString("grid_s", CompositionManager.getInstance().getSelected().getStatName());
        noticeEventData.putString("model_s", CameraSettings.getInstance().isHighResolution() ? "hd" : "fast");
        noticeEventData.putString("flow_s", CameraSettings.getInstance().isAutoSave() ? "classic" : "default");
        AnalyticsLogger.logEventByCode(84043125, noticeEventData);
    }

    @Override
    public void onTakePictureClicked() {
        // A shutter press during a countdown cancels it and brings the controls back, so the same
        // button both starts and stops a timed shot.
        if (countDownView.isCounting()) {
            countDownView.cancel();
            showControls();
        } else {
            cameraView.setSaveDisabled(noFaceSwapMode);
            int timer = CameraSettings.getInstance().getCaptureDelaySound();
            // Every press that does not cancel a countdown is recorded, including one with a timer
            // of 0.
            CameraSettings.getInstance().recordTimerUse();
            // A timer of 0 captures at once. Otherwise the countdown runs with the controls
            // hidden, and onCountDownFinished takes the picture.
            if (timer == 0) {
                // Both start times are set just before capture: Config keeps one copy, and
                // captureStartTime is the base for take_l in the statistics.
                Config.startTime = System.currentTimeMillis();
                captureStartTime = System.currentTimeMillis();
                cameraView.takePicture(outputUri);
                // Blocks swipes and brightness scrolls until onPhotoSaved sets it again.
                canTakePicture = false;

            } else {
                countDownView.start(timer, false);
                hideControls();
            }
            showCameraGuide();
        }
    }

    /**
     * Passes the preview's camera state straight through as the mode the bottom bar asks for.
     */
    @Override
    public int getCurrentMode() {
        return cameraView.getCameraState();
    }

    /**
     * The last selected composition. The bounds and visibility handlers read it, so they rely on
     * onCompositionSelected having run first.
     */
    private ShapeDrawer composition;

    @Override
    public void onCompositionSelected(ShapeDrawer composition) {
        // Clearing the cached bounds means the next bounds callback is not dropped as a duplicate,
        // even if its rectangle equals the old one.
        compositionBounds = null;
        this.composition = composition;
        // The renderer gets this fragment as listener only when the composition has a guide
        // (visible or a non-zero mode). Otherwise the listener is null and no bounds
        // callbacks arrive.
        cameraView.getCameraRenderer().setListener(composition.isVisible() || (composition.getMode() != 0) ? this : null);
        // The renderer gets the new composition after its listener has been set.
        cameraView.getCameraRenderer().setCurrComposition(composition);
        // The guide exists only after the first bounds callback has inflated it. Before then,
        // activation waits for onCompositionBoundsChanged.
        if (composition3DGuide != null) {
            composition3DGuide.setGuideActive(composition.isVisible(), composition.getMode());
        }
    }

    @Override
    public void onCompositionVisibilityChanged(boolean visible) {
        // When the flag turns true, a showing guide is switched off. When it turns false, a hidden
        // guide is switched back on with the stored composition's visibility and mode.
        if (composition3DGuide != null) {
            if (visible) {
                if (composition3DGuide.getVisibility() == View.VISIBLE) {
                    composition3DGuide.setGuideActive(false, 0);
                }
            } else {
                if (composition3DGuide.getVisibility() != View.VISIBLE) {
                    composition3DGuide.setGuideActive(composition.isVisible(), composition.getMode());
                }
            }
        }
    }

    private Rect compositionBounds;

    @Override
    public void onCompositionBoundsChanged(Rect bounds) {
        // Equal bounds are ignored, so repeated renderer frames with an unchanged rectangle do not
        // lay the guide out again.
        if (bounds.equals(compositionBounds)) {
            return;
        }
        compositionBounds = bounds;
        // ViewStub.inflate calls onInflate synchronously, so composition3DGuide is set before the
        // layout and activation below. Once inflated, the stub is never looked up again.
        if (composition3DGuide == null) {
            ViewStub composition3DGuideStub = (ViewStub) findView(R.id.camera_3d);
            composition3DGuideStub.setOnInflateListener(this);
            composition3DGuideStub.inflate();
        }
        layoutCompositionGuide();
        composition3DGuide.setGuideActive(composition.isVisible(), composition.getMode());
    }

    /**
     * Places the guide over the composition rectangle. For example, bounds (10, 20, 110, 220) give
     * position (10, 20) and a size of 100 by 200. The guide's layout params must be RelativeLayout
     * params, or the cast fails.
     */
    private void layoutCompositionGuide() {
        composition3DGuide.setX(compositionBounds.left);
        composition3DGuide.setY(compositionBounds.top);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) composition3DGuide.getLayoutParams();
        lp.width = compositionBounds.right - compositionBounds.left;
        lp.height = compositionBounds.bottom - compositionBounds.top;
        composition3DGuide.setLayoutParams(lp);
    }

    /**
     * Safe to call before binding; the null check skips the reset until the view exists.
     */
    public void resetFocus() {
        if (focusRingView != null) {
            focusRingView.reset();
        }
    }

    @Override
    public void onFragmentPause() {
        // The helper is released and set to null here, and onFragmentResume builds a new one.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }

        // A running countdown is cancelled so it cannot fire a capture while the screen is away.
        // The controls it hid are restored.
        if (countDownView.isCounting()) {
            countDownView.cancel();
            showControls();
        }

        cameraView.disableInput();
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
        super.onFragmentPause();

        // The camera is stopped only after input, orientation watching and the base pause have
        // run.
        cameraView.stopCamera();
    }

    /**
     * Hides everything except the shutter, which stays usable to cancel the countdown.
     */
    private void hideControls() {
        cameraTopMenuLayout.setVisibility(View.INVISIBLE);
        focusRingView.setVisibility(View.INVISIBLE);
        cameraBottomLayout.setVisibilityWithoutTakePicBtn(View.INVISIBLE);
    }

    private void showControls() {
        cameraTopMenuLayout.setVisibility(View.VISIBLE);
        focusRingView.setVisibility(View.VISIBLE);
        cameraBottomLayout.setVisibilityWithoutTakePicBtn(View.VISIBLE);
    }

    /**
     * The renderer is released after the base class has finished its destroy work.
     */
    @Override
    protected void onFragmentDestroy() {
        super.onFragmentDestroy();
        cameraView.releaseRenderer();
        if (this.pendingTask != null) {
            pendingTask = null;
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The preview gets the raw orientation. Icons get an angle looked up from
        // CropSettings.orientationAngles, and an index of -1 skips the icon update.
        cameraView.setOrientation(orientation);
        int index = DisplayUtils.getOrientationIndex(orientation);
        if (index != -1) {
            int iconOrientation = CropSettings.orientationAngles.get(index);
            applyOrientation(iconOrientation);
            cameraView.setIconOrientation(iconOrientation);
        }
    }

    /**
     * Static, so the last icon angle is shared by every instance. It also chooses the swipe and
     * scroll axes; only 0, 90 and -90 have branches there.
     */
    private static int orientation = 0;

    private void applyOrientation(int orientation) {
        // Tints and icon rotation are applied only when the angle changes, so repeated sensor
        // callbacks with the same angle do nothing.
        if (orientation != CameraFragment.orientation) {
            cameraTopMenuLayout.setTint(orientation);
            cameraBottomLayout.setTintColor(orientation);
            focusRingView.setIconOrientation(orientation);
            CameraFragment.orientation = orientation;
        }
    }

    @Override
    public void onConfirm(int status) {
        // The status is the id a ConfirmDialog was created with. 0 closes the activity, 3 opens
        // settings, 2 opens the SD card picker, 1 opens this app's system details page, and 5
        // shows the permission guide.
        switch (status) {
            case 0:
                activity.finish();
                break;
            case 3:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case 2:
                openDocumentTree();
                break;
            case 1:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // The details page is started only when some activity can handle the intent, which
                // avoids ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case 5:
                StatsReporter.logClick("usage_guide_dialog_confirm_btn", "usage_guide_dialog");
                // The floating guide and the settings screen use the application context, so they
                // do not depend on this activity staying alive.
                tipControlButton.setVisibility(View.GONE);
                FloatingGuideWindow.show(CameraApp.getGlobalContext(),
                        R.layout.guide_permission_instruction, 1);
                DisplayUtils.openPermissionSettings(CameraApp.getGlobalContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(int status) {
        // Only two statuses act on cancel: 2 turns SD saving off, and 5 hides the tip button.
        switch (status) {
            case 0:
                break;
            case 3:
                break;
            case 2:
                CameraSettings.getInstance().setSaveInSdCard(false);
                break;
            case 1:
                break;
            case 5:
                tipControlButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSingleTap(int x, int y) {
        // A tap while the poster preview is showing only closes it. During a countdown taps are
        // ignored.
        if (posterpipLayout.getVisibility() == View.VISIBLE) {
            posterpipLayout.setVisibility(View.GONE);
            return;
        }
        if (countDownView.isCounting()) {
            return;
        }
        // Focus feedback and exposure apply only when the ring accepts the tap position. The
        // ring's current brightness becomes the exposure, for example 50 gives 0.0.
        if (focusRingView.showAt(x, y, focusRingView.getBrightness())) {
            focusRingView.startFocusAnimation();
            float strength = toExposureValue(focusRingView.getBrightness());
            if (!cameraView.isProcessing()) {
                // The camera is told it is idle only when it is not processing, before the new
                // brightness is applied.
                cameraView.onCameraIdle();
            }
            cameraView.setBrightness(strength);
            // The last exposure is kept in Config as well, the same value onScroll writes.
            Config.defaultStrength = strength;
        }
    }

    @Override
    public void onSwipe(int direction) {
        // Swipes are ignored while counting down or while a capture is waiting to finish.
        if (!countDownView.isCounting() && canTakePicture) {
            // In portrait, direction 0 steps forward and 1 steps back through whichever of the
            // filter or poster panels is open, or through the modes if neither is. Any other
            // direction switches the camera unless the brightness bar is showing.
            if (orientation == 0) {
                if (direction == 0) {
                    if (cameraBottomLayout.isFilterPanelShown()) {
                        cameraBottomLayout.nextFilter();
                    } else if (cameraBottomLayout.isPosterPanelShown()) {
                        cameraBottomLayout.nextPoster();
                    } else {
                        cameraBottomLayout.nextMode();
                    }
                    focusRingView.hideBrightnessBar();
                } else if (direction == 1) {
                    if (cameraBottomLayout.isFilterPanelShown()) {
                        cameraBottomLayout.previousFilter();
                    } else if (cameraBottomLayout.isPosterPanelShown()) {
                        cameraBottomLayout.previousPoster();
                    } else {
                        cameraBottomLayout.previousMode();
                    }
                    focusRingView.hideBrightnessBar();
                } else if (!focusRingView.isBrightnessBarShown()) {
                    cameraView.onSwitch();
                    focusRingView.hideBrightnessBar();
                }
            } else if (orientation == 90) {
                if (direction == 2) {
                    if (cameraBottomLayout.isFilterPanelShown()) {
                        cameraBottomLayout.nextFilter();
                    } else if (cameraBottomLayout.isPosterPanelShown()) {
                        cameraBottomLayout.nextPoster();
                    } else {
                        cameraBottomLayout.nextMode();
                    }
                    focusRingView.hideBrightnessBar();
                } else if (direction == 3) {
                    if (cameraBottomLayout.isFilterPanelShown()) {
                        cameraBottomLayout.previousFilter();
                    } else if (cameraBottomLayout.isPosterPanelShown()) {
                        cameraBottomLayout.previousPoster();
                    } else {
                        cameraBottomLayout.previousMode();
                    }
                    focusRingView.hideBrightnessBar();
                } else if (!focusRingView.isBrightnessBarShown()) {
                    cameraView.onSwitch();
                    focusRingView.hideBrightnessBar();
                }
            } else if (orientation == -90) {
                if (direction == 3) {
                    if (cameraBottomLayout.isFilterPanelShown()) {
                        cameraBottomLayout.nextFilter();
                    } else if (cameraBottomLayout.isPosterPanelShown()) {
                        cameraBottomLayout.nextPoster();
                    } else {
                        cameraBottomLayout.previousMode();
                    }
                    focusRingView.hideBrightnessBar();
                } else if (direction == 2) {
                    if (cameraBottomLayout.isFilterPanelShown()) {
                        cameraBottomLayout.previousFilter();
                    } else if (cameraBottomLayout.isPosterPanelShown()) {
                        cameraBottomLayout.previousPoster();
                    } else {
                        cameraBottomLayout.nextMode();
                    }
                    focusRingView.hideBrightnessBar();
                } else if (!focusRingView.isBrightnessBarShown()) {
                    cameraView.onSwitch();
                    focusRingView.hideBrightnessBar();
                }
            }
        }
    }

    @Override
    public void onScroll(float dx, float dy) {
        float strength;
        // A drag moves the brightness bar only while it is showing and no capture or countdown is
        // active. Portrait uses dy over 200 dp; the landscape orientations use dx over 180 dp,
        // with opposite signs.
        if (!countDownView.isCounting() && canTakePicture) {
            if (focusRingView.isBrightnessBarShown() && orientation == 0) {
                // One full 200 dp drag moves the bar by 50. For example, at density 2 the span is
                // 400 px, so dy = -80 raises brightness from 50 to 60, and the exposure becomes
                // 0.1. The int cast truncates the result.
                focusRingView.setBrightness((int) (focusRingView.getBrightness() - (dy / dpToPx(200.0f)) * 50));
                strength = toExposureValue(focusRingView.getBrightness());
                if (!cameraView.isProcessing()) {
                    cameraView.onCameraIdle();
                }
                cameraView.setBrightness(strength);
                Config.defaultStrength = strength;
            } else if (focusRingView.isBrightnessBarShown() && orientation == 90) {
                focusRingView.setBrightness((int) (focusRingView.getBrightness() + (dx / dpToPx(180.0f)) * 50));
                strength = toExposureValue(focusRingView.getBrightness());
                if (!cameraView.isProcessing()) {
                    cameraView.onCameraIdle();
                }
                cameraView.setBrightness(strength);
                Config.defaultStrength = strength;
            } else if (focusRingView.isBrightnessBarShown() && orientation == -90) {
                focusRingView.setBrightness((int) (focusRingView.getBrightness() - (dx / dpToPx(180.0f)) * 50));
                strength = toExposureValue(focusRingView.getBrightness());
                if (!cameraView.isProcessing()) {
                    cameraView.onCameraIdle();
                }
                cameraView.setBrightness(strength);
                Config.defaultStrength = strength;
            }
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 180 dp at density 2.625 is 472.5, plus 0.5 gives
     * 473.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onZoom(int state, ScaleGestureDetector gestureDetector) {
        // States 0, 1 and 2 map to scale begin, scale and scale end. Nothing happens when the
        // preview has no zoom renderer.
        ZoomRenderer renderer = cameraView.getZoomRender();
        if (renderer != null) {
            switch (state) {
                case 0:
                    renderer.onScaleBegin(gestureDetector);
                    break;
                case 1:
                    renderer.onScale(gestureDetector);
                    break;
                case 2:
                    renderer.onScaleEnd(gestureDetector);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void collapseTopMenu() {
        cameraTopMenuLayout.resetMenu();
    }

    /**
     * Returns poster, which starts as the EmptyPosterModel; the statistics read posterModel
     * instead.
     */
    @Override
    public PosterModel getPoster() {
        return poster;
    }

    @Override
    public Filter getFilter() {
        return currentFilter;
    }

    /**
     * Set at the moment of capture. The statistics measure take_l from it.
     */
    private long captureStartTime = 0;
    private boolean isWaiting = false;


    /**
     * Request codes that onActivityResult uses to tell the gallery result from the SD card
     * authorisation result.
     */
    private static final int REQUEST_CODE_GALLERY = 1;
    private static final int REQUEST_CODE_AUTHORIZATION = 1640;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is expected to carry the tree URI.
                Uri uri = data.getData();
                if (DeviceUtils.sdCardAccessSupported) {
                    // Only an SD card tree is accepted. Its URI is stored and a persistable read
                    // and write grant is taken, so the access survives restarts. Any other tree
                    // turns SD saving off.
                    if (FileUtils.isSdCardTreeUri(uri)) {
                        FileUtils.saveSdCardTreeUri(uri.toString());
                        final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        getHostContext().getContentResolver().takePersistableUriPermission(Uri.parse(uri.toString()), takeFlags);
                        Toast.makeText(activity, R.string.authorization_success, Toast.LENGTH_LONG).show();
                    } else {
                        CameraSettings.getInstance().setSaveInSdCard(false);
                        Toast.makeText(activity, R.string.authorization_failed, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A cancelled or failed picker also turns SD saving off, so the next save does not
                // try the SD card.
                CameraSettings.getInstance().setSaveInSdCard(false);
                Toast.makeText(activity, R.string.authorization_failed, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            // A RESULT_OK from the gallery page shows the no_photo message.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handed to the preview on every capture. It starts as null.
     */
    private Uri outputUri = null;

    @Override
    public void onCameraOpened() {

        // Sets the beauty mode and icon theme from the crop the preview opened with, using the
        // same pairs as modes 2 to 4 in onModeSelected. Any other crop leaves both as they were.
        if (CropType.CROP_TYPE_1_1.equals(cameraView.getSelectedCrop())) {
            cameraTopMenuLayout.setBeautyMode(true);
            cameraBottomLayout.setIconTheme(true);

        } else if (CropType.CROP_TYPE_4_3.equals(cameraView.getSelectedCrop())) {
            cameraTopMenuLayout.setBeautyMode(false);
            cameraBottomLayout.setIconTheme(true);
        } else if (CropType.CROP_TYPE_16_9.equals(cameraView.getSelectedCrop())) {
            cameraTopMenuLayout.setBeautyMode(false);
            cameraBottomLayout.setIconTheme(false);
        }
    }

    /**
     * Set back to null when the fragment is destroyed.
     */
    private GuideView pendingTask = null;

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_AUTHORIZATION. If no activity
     * can take the intent, SD-card saving is turned off as on a cancel.
     */
    private void openDocumentTree() {
        // On devices without SD access this does nothing, and the SD saving flag stays as it is.
        if (DeviceUtils.sdCardAccessSupported) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, REQUEST_CODE_AUTHORIZATION);
            } catch (Exception ignored) {
                CameraSettings.getInstance().setSaveInSdCard(false);
                Toast.makeText(activity, R.string.authorization_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exists only between onFragmentResume and onFragmentPause; the null checks cover the time
     * outside that window.
     */
    private PhotoHelper cameraHelper = null;
    private boolean hasPendingResult = false;
    private boolean hasSavedState = false;

    /**
     * The poster the statistics report. It is separate from poster, which getPoster returns.
     */
    private PosterModel posterModel;
    PosterModel poster = EmptyPosterModel.getInstance();

    private Filter filter = FilterHelper.ORIGINAL;
    private boolean vignetteEnabled = false;
    private boolean beautyEnabled = false;
    /**
     * Always a real filter. It starts as ORIGINAL, and onFilterSelected replaces null with
     * ORIGINAL.
     */
    Filter currentFilter = FilterHelper.ORIGINAL;

    @Override
    public boolean isChecked() {
        // False until the bottom bar is bound.
        return cameraBottomLayout != null && cameraBottomLayout.isChecked();
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Only the 3D guide stub is handled. Its layout uses compositionBounds, which
        // onCompositionBoundsChanged sets before calling inflate.
        if (stub.getId() == R.id.camera_3d) {
            composition3DGuide = (Composition3DGuide) inflated.findViewById(R.id.composition_3d_view);
            layoutCompositionGuide();
        }
    }

    // maps a 0..100 brightness progress to -0.5..0.5
    private float toExposureValue(int progress) {
        // For example, progress 60 gives 0.1, 0 gives -0.5 and 100 gives 0.5.
        return progress / 100.0f - 0.5f;
    }

    /**
     * Set to false when a capture starts and back to true in onPhotoSaved. Swipes and brightness
     * scrolls check it.
     */
    private boolean canTakePicture = true;

    @Override
    public void onPosterSelected(PosterModel posterModel) {

    }

    @Override
    public void onPosterVisibilityChanged(boolean newVisibility) {

    }

    @Override
    public void onValueChanged(String value) {
        //do nothing.
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to the preview's own handling.
        return false;
    }

    /**
     * Nothing to do when the JPEG arrives: the saver or the completion page reports back through
     * onPhotoSaved.
     */
    @Override
    public void onPhotoTaken() {
    }

    /**
     * The preview's effects changed; the beauty flag follows them for the photo statistics.
     */
    @Override
    public void onRenderUpdated() {
        // The value reported as beauty_l is copied from Config.mirrored each time the preview's
        // effects change.
        beautyEnabled = Config.mirrored;
    }

    @Override
    public void onShutterRequested() {
        // A shutter request from the preview takes the same path as the on-screen button,
        // including cancelling a running countdown.
        onTakePictureClicked();
    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    public void onCountDownFinished() {
        // Repeats the immediate branch of onTakePictureClicked. recordTimerUse is not called again
        // because the press that started the countdown already recorded it.
        Config.startTime = System.currentTimeMillis();
        captureStartTime = System.currentTimeMillis();
        cameraView.takePicture(outputUri);
        canTakePicture = false;
        // The controls hidden when the countdown started are shown again once the capture is under
        // way.
        showControls();
    }

    private final int mode = 1;

    @OnClick(R.id.floating_tip)
    void onClickFloatTip() {

    }

    @Override
    public void onMenuClosed() {

    }
}
