/*
 * Takes or picks a single photo, runs face detection on it, and opens the face-swap editor when
 * face points come back. A photo arrives either through showCapturedImage or through the gallery
 * result with request code 0. Both paths decode a size-limited bitmap, show it over the preview,
 * put it in FaceBitmapCache, register this fragment as the detector callback and call detectFace.
 * onFaceDetected then either starts the editor or shows a timed error hint and restarts the
 * camera. Results that arrive while paused are held in pendingFaceResult and pendingImagePath and
 * replayed on the next resume, and uiHandler message codes 0, 3 and 4 drive the hint and overlay.
 */
package com.pribetix.camera.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fennomex.camera.base.BaseFragment;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.ActivitiesActivity;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.SettingActivity;
import com.fennomex.camera.lite.ad.widget.LoadingDialog;
import com.fennomex.camera.lite.faceswap.FaceBitmapCache;
import com.fennomex.camera.lite.faceswap.FaceSwapDetector;
import com.fennomex.camera.lite.faceswap.FaceSwapEditActivity;
import com.fennomex.camera.lite.facecheck.FacePointsResult;
import com.fennomex.camera.lite.permission.PermissionChecker;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.views.CircularImageView;
import com.fennomex.camera.lite.views.camerapreview.CameraFaceSwapView;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import brimeren.AdPreloader;
import brimeren.AnalyticsLogger;
import brimeren.BitmapUtils;
import brimeren.CourseConfig;
import brimeren.CropType;
import brimeren.EditorNavigator;
import brimeren.FaceImageUtils;
import brimeren.FaceSwapConfig;
import com.fennomex.camera.lite.utils.FileUtils;
import brimeren.GuideDialogHelper;
import brimeren.GuideView;
import brimeren.ModeAdapter;
import brimeren.OrientationCallback;
import brimeren.OrientationWatcher;
import brimeren.StatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One fragment serves three listener roles: it receives face-detection results, the confirm and
 * cancel choices of its own dialogs, and orientation changes from its OrientationWatcher.
 */
public class FaceSwapCameraFragment extends BaseFragment
        implements FaceSwapDetector.FaceDetectCallback, ConfirmDialog.ConfirmDialogListener, OrientationCallback {
    @BindView(R.id.switch_camera)
    ImageView switchCamera;
    @BindView(R.id.image_preview_button)
    CircularImageView recentImage;
    @BindView(R.id.capture_view)
    CameraFaceSwapView captureView;
    @BindView(R.id.camera_bottom_mode)
    RecyclerView mCameraModeLayout;
    @BindView(R.id.overlay_view)
    ImageView mOverlayView;
    @BindView(R.id.tvCameraErrorHint)
    TextView mCameraErrorHint;
    @BindView(R.id.iv_course)
    ImageView mCourseView;
    @BindView(R.id.iv_course_placeholder)
    View mCoursePlaceholderView;
    @BindView(R.id.back_button)
    ImageView backButton;
    @BindView(R.id.take_picture_button)
    View takePictureButton;
    /**
     * Starts true, is overwritten in onInit by whether a front camera exists, is flipped by the
     * switch button and is exposed through isFrontCamera.
     */
    private boolean frontCamera = true;
    /**
     * Holds the key argument of an onFaceDetected call that came in while paused; it is set
     * together with pendingFaceResult and both are replayed and cleared in onFragmentResume.
     */
    private String pendingImagePath;
    private FacePointsResult pendingFaceResult;
    /**
     * True from onFragmentPause until the next onFragmentResume; while true, onFaceDetected only
     * stores its arguments.
     */
    private boolean isPaused;

    private PermissionChecker permissionHelper;

    /**
     * Set in onCreate; onFragmentResume shows and refreshes the recent-image thumbnail when this
     * is true and hides the thumbnail otherwise.
     */
    private boolean justCreated = false;
    private OrientationWatcher orientationListener = null;
    /**
     * Set when the gallery is launched; while it is set, onFragmentResume skips resumeCamera, and
     * both onActivityResult code 0 and onFragmentResume clear it.
     */
    private boolean galleryOpened;
    /**
     * Read from the arguments and defaulted to "photograph_page" when empty; if there are no
     * arguments it stays null and onFragmentResume shows no guide dialog.
     */
    private String fromSource;
    /**
     * Error bubble pointing at the tutorial placeholder; dismissFailedHint always sets it back to
     * null after dismissing it.
     */
    private GuideView failedHintPopup;
    private LoadingDialog detectingDialog;

    /**
     * Read from the arguments and passed unchanged to the face-swap editor.
     */
    private boolean isFromStore;

    /**
     * Bound to the looper of the thread that constructs the fragment. Code 0 is posted 4 s after
     * showErrorHint and undoes it; code 3 hides the overlay and hint; code 4 shows the overlay
     * again. Returning false leaves the message to the Handler's own handling as well.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                dismissFailedHint();
                setControlsEnabled(true);
                mCameraErrorHint.setText(R.string.face_swap_guid_title);
            } else if (msg.what == 3) {
                mOverlayView.setVisibility(View.INVISIBLE);
                mCameraErrorHint.setVisibility(View.INVISIBLE);
            } else if (msg.what == 4) {
                mOverlayView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    /**
     * Given to GuideDialogHelper in onFragmentResume; when the guide dialog closes it restores the
     * hint and overlay that the dialog covered.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mCameraErrorHint.setVisibility(View.VISIBLE);
            mOverlayView.setVisibility(View.VISIBLE);
            // A fresh one-shot layout check is registered because making the hint visible can move
            // it onto the shutter button.
            waitForPreviewLayout();

            // The toast appears only when the network is down and
            // FaceSwapConfig says the network is required.
            if (!org.interlaken.common.net.NetworkUtils.isNetworkAvailable(getAppContext())
                    && FaceSwapConfig.isNetworkRequired(getAppContext())) {
                Toast toast = Toast.makeText(getActivity(), R.string.network_connect_hint, Toast.LENGTH_LONG);
                // The toast is lifted from the bottom edge by this dimension, converted to whole
                // pixels.
                float padding = getResources().getDimension(org.uma.R.dimen.uma_padding_extra_small);
                toast.setGravity(Gravity.BOTTOM, 0, (int)padding);
                toast.show();
            }
        }
    };

    /**
     * Request code 0 here is the one handled by the first case of onActivityResult, which reads
     * the chosen file from the "imagepath" extra.
     */
    @OnClick(R.id.album_button)
    void openGalleryScreen() {
        StatsReporter.logClick("faceswap_photograph_page", null,
                "album_btn");

        Bundle extra = new Bundle();
        extra.putBoolean("CHOOSEIMAGE", true);
        extra.putString("from_source", "faceswap_photograph_page");
        EditorNavigator.openGallery(getActivity(), extra, 0);
        galleryOpened = true;
    }

    @OnClick(R.id.switch_camera)
    public void onClickSwitchCamera() {
        // The flag is flipped before startCapture, so any read of isFrontCamera during the restart
        // already sees the new camera.
        frontCamera = !frontCamera;
        captureView.startCapture();

        StatsReporter.logClick("faceswap_photograph_page", null,
                "jtchange_btn");
    }
    @OnClick(R.id.back_button)
    void onClickBackButton() {
        StatsReporter.logClick("faceswap_photograph_page", null, "return_btn");
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Opens the tutorial page inside ActivitiesActivity, with the URL taken from CourseConfig.
     */
    @OnClick(R.id.iv_course)
    void onClickCourseButton() {
        StatsReporter.logClick("faceswap_photograph_page", null,
                "tutorial_btn");
        CourseConfig courseConfig =
                new CourseConfig(getAppContext());
        Intent intent =
                new Intent(getContext(), ActivitiesActivity.class);
        intent.putExtra("extra_title", getResources().getString(R.string.how_to_play_title));
        intent.putExtra("extra_url", courseConfig.getCourseUrl());
        startActivity(intent);
    }

    @OnClick(R.id.take_picture_button)
    void onClickTakePicture() {
        StatsReporter.logClick("faceswap_photograph_page", null, "shoot_btn");
        // The save location is checked before storage availability, and the preview starts only
        // when checkStorageAvailable returns true; otherwise a dialog or toast explains why.
        FileUtils.checkSaveLocation(getAppContext());
        if (checkStorageAvailable()) {
            captureView.startPreview();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The watcher is only created here; onFragmentResume enables it, onFragmentPause disables
        // it and onFragmentDestroy releases it.
        orientationListener = new OrientationWatcher(getContext(), this);
        DisplayUtils.initDisplay(getContext());
        justCreated = true;

    }

    /**
     * Inflates and binds the views, sets up the capture view, picks the starting camera, reads the
     * arguments and finally waits for layout to check whether the hint and the shutter overlap.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.camera_face_swap);
        ButterKnife.bind(this, getContentView());

        captureView.bindFragment(this);
        captureView.setFocusEnabled(true);
        captureView.setZoomEnabled(true);
        captureView.setCropType(CropType.CROP_TYPE_4_3);
        captureView.setSendFrameEnabled(true);
        captureView.setFlashMode(0);

        mCameraErrorHint.setText(R.string.face_swap_guid_title);

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        boolean hasFrontFacingCamera = CameraHelper.hasFrontCamera(cameraInfo);
        // With no front camera, the back camera is used and the switch button is hidden but still
        // takes up its space (INVISIBLE, not GONE).
        frontCamera = hasFrontFacingCamera;
        switchCamera.setVisibility(hasFrontFacingCamera ? View.VISIBLE : View.INVISIBLE);

        // The trace file is copied only on devices where SD-card access is supported.
        if (DeviceUtils.sdCardAccessSupported) {
            copyTraceFile();
        }

        reportPageShow();
        setupCameraModes();
        AdPreloader.preloadAds(getAppContext());

        if (getArguments() != null) {
            fromSource = getArguments().getString("from_source");
            isFromStore = getArguments().getBoolean("is_from_store");

            if (TextUtils.isEmpty(fromSource)) {
                fromSource = "photograph_page";
            }
        }
        waitForPreviewLayout();
    }

    /**
     * Adds a layout listener that does nothing until the shutter has a non-zero width, then
     * removes itself so the check runs once per call, and moves the hint only if the two views
     * overlap on screen.
     */
    private void waitForPreviewLayout() {
        takePictureButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (takePictureButton.getWidth() > 0) {
                    takePictureButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (isOverlapping(mCameraErrorHint, takePictureButton)) {
                        relayoutErrorHint();
                    }
                }
            }
        });
    }

    /**
     * Builds a two-entry mode strip: index 0 is the normal camera and index 1 is face swap, the
     * only entry created with true.
     */
    private void setupCameraModes() {
        List<ModeAdapter.Mode> items = new ArrayList<>();
        items.add(new ModeAdapter.Mode(getContext().getString(R.string.camera), false));
        items.add(new ModeAdapter.Mode(getContext().getString(R.string.face_swap_title), true));
        ModeAdapter modeAdapter = new ModeAdapter(getContext());
        new GalleryLayoutManager(0).attach(mCameraModeLayout, 1);
        mCameraModeLayout.setAdapter(modeAdapter);
        modeAdapter.setModes(items);
        modeAdapter.setOnModeClickListener((view, position) -> FaceSwapCameraFragment.this.onCameraModeSelected(view, position));
    }

    /**
     * Clicks are throttled by ClickFilter. Only position 0 does anything, asking the host to
     * switch fragments; position 1 is the current mode and is ignored. The host must be a
     * CameraActivity or the cast throws.
     */
    private void onCameraModeSelected(View v, int position) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        if (getActivity() != null) {
            if (position == 0) {
                ((CameraActivity) getActivity()).toggleFragment(true);
            }
        }
    }

    /**
     * Handles three request codes: 0 from the gallery, 1640 from the document-tree picker and
     * 1100, which only posts a sticky event with value 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    final String imagePath = data.getExtras().getString("imagepath");
                    if (imagePath != null) {
                        try {
                            // The overlay and hint are hidden 100 ms later. If anything below
                            // throws, the catch removes that pending message and sends 4 so the
                            // overlay is shown again.
                            uiHandler.sendEmptyMessageDelayed(3, 100);
                            captureView.stopPreview();

                            // The callback is registered before detectFace so the result reaches
                            // this fragment; onFaceDetected clears it again.
                            FaceSwapDetector.setCallback(FaceSwapCameraFragment.this);
                            // The file is decoded with sampling so that neither side exceeds the
                            // size from getMaxImageSize.
                            float size = FaceImageUtils.Companion.getMaxImageSize(getAppContext());
                            Bitmap bitmap = BitmapUtils.decodeSampledFile(imagePath, size, size, false);
                            Bitmap bitmapWithFace = FaceImageUtils.Companion.prepareFaceBitmap(bitmap);
                            captureView.setAlbumDisplayView(new BitmapDrawable(bitmapWithFace));
                            showDetectingDialog();

                            // The bitmap is stored in the shared cache before detection starts,
                            // under the same "album_btn" key the camera path replaces with
                            // "shoot_btn".
                            FaceBitmapCache.INSTANCE.setBitmap(bitmapWithFace);
                            FaceSwapDetector.detectFace(bitmapWithFace, "album_btn");
                        } catch (Exception e) {
                            uiHandler.removeMessages(3);
                            uiHandler.sendEmptyMessage(4);
                            dismissDetectingDialog();
                            showErrorHint(getString(R.string.swap_swap_camera_common_error_title));
                            resetCaptureView();
                        }
                    }
                }
                // Cleared for every code-0 result, including a cancel or a missing path.
                galleryOpened = false;
                break;
            case 1640:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (DeviceUtils.sdCardAccessSupported) {
                        // A tree URI is stored and a persistable read and write grant is taken so
                        // access lasts beyond this process. Any other URI, or a non-OK result,
                        // turns SD saving off.
                        if (FileUtils.isSdCardTreeUri(uri)) {
                            FileUtils.saveSdCardTreeUri(uri.toString());
                            getAppContext().getContentResolver().takePersistableUriPermission(Uri.parse(uri.toString()), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Toast.makeText(getActivity(), R.string.authorization_success, Toast.LENGTH_LONG).show();
                        } else {
                            CameraSettings.getInstance().setSaveInSdCard(false);
                            Toast.makeText(getActivity(), R.string.authorization_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    CameraSettings.getInstance().setSaveInSdCard(false);
                    Toast.makeText(getActivity(), R.string.authorization_failed, Toast.LENGTH_LONG).show();
                }
                break;
            case 1100:
                EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(4));
                break;
        }
    }

    /**
     * The order matters: views and camera resume first, then the fragment re-registers as detector
     * callback, and only after isPaused is false is a deferred result replayed.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();

        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker();
        }
        // The guide dialog is offered only when the camera permission check passes and fromSource
        // is non-empty.
        if (permissionHelper.checkPermission(getActivity(), "camera")) {
            if (!TextUtils.isEmpty(fromSource)) {
                GuideDialogHelper.showIfNeeded(getActivity(), fromSource, dismissListener);
            }
        }

        captureView.onResume();
        if (orientationListener != null) {
            orientationListener.enable();
        }

        if (justCreated) {
            recentImage.setVisibility(View.VISIBLE);
            refreshRecentImage(null, false);
        } else {
            recentImage.setVisibility(View.GONE);
        }

        // When returning from the gallery the camera is not resumed here, because the picked image
        // is being shown over the preview.
        if (!galleryOpened) {
            captureView.resumeCamera();
        }
        galleryOpened = false;
        takePictureButton.setClickable(true);

        isPaused = false;
        FaceSwapDetector.setCallback(this);
        // Both parts must be present. Because isPaused is already false, onFaceDetected handles
        // the result instead of storing it again.
        if (!TextUtils.isEmpty(pendingImagePath) && pendingFaceResult != null) {
            onFaceDetected(pendingFaceResult, pendingImagePath);
            pendingFaceResult = null;
            pendingImagePath = null;
        }
    }

    /**
     * Pausing and then releasing the camera frees it for other apps, and isPaused makes detection
     * results arriving from now on wait for the next resume.
     */
    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        captureView.pauseCamera();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        captureView.releaseCamera();
        isPaused = true;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Clickability comes back in onFragmentResume or resetCaptureView.
     */
    public void disableTakePicture() {
        takePictureButton.setClickable(false);
    }

    /**
     * Follows the same steps as the gallery path, but with the key "shoot_btn". It also deletes
     * the JPEG file on a background thread once its bitmap has been decoded into memory.
     */
    public void showCapturedImage(String jpegPath, String rawJpegPath, int orientation) {
        System.currentTimeMillis();
        FaceSwapDetector.setCallback(this);
        float size = FaceImageUtils.Companion.getMaxImageSize(getAppContext());
        Bitmap bitmap = BitmapUtils.decodeSampledFile(jpegPath, size, size, false);

        deleteImageInBackground(jpegPath);

        Bitmap bitmapWithFace = FaceImageUtils.Companion.prepareFaceBitmap(bitmap);
        captureView.setAlbumDisplayView(new BitmapDrawable(bitmapWithFace));
        showDetectingDialog();

        FaceBitmapCache.INSTANCE.setBitmap(bitmapWithFace);
        FaceSwapDetector.detectFace(bitmapWithFace, "shoot_btn");
    }

    /**
     * While paused, the result is only stored. Otherwise the callback is cleared and there are
     * three cases: with points, the editor opens; with a result but no points, count picks the
     * message (0 gives no face, 2 gives multiple faces, 1 or anything else gives the generic
     * error); with a null result, the camera restarts without a hint.
     */
    @Override
    public void onFaceDetected(FacePointsResult result, String key) {
        if (isPaused) {
            pendingFaceResult = result;
            pendingImagePath = key;
        } else {
            FaceSwapDetector.setCallback(null);
            if (result != null) {
                if (result.points != null) {
                    dismissDetectingDialog();

                    // Analytics code "1" marks success and "0" marks failure; the detection key is
                    // sent as the type.
                    reportFaceDetect("1", key);

                    FaceSwapEditActivity.Companion.start(getContext(), isFromStore, result.points, "faceswap_photograph_page", key, "default");
                    // One second after the editor starts, the overlay is shown again and the still
                    // image is hidden, ready for when the user comes back.
                    scheduleDelayedResult();
                } else {
                    uiHandler.sendEmptyMessage(4);
                    dismissDetectingDialog();

                    // The failure UI is posted to the main thread, so it works whatever thread
                    // delivered the callback.
                    Task.call(() -> {
                        reportFaceDetect("0", key);

                        if (result.count == 0) {
                            showErrorHint(getString(R.string.swap_swap_no_face_title));
                        } else if (result.count > 1) {
                            showErrorHint(getString(R.string.swap_swap_multiple_face_title));
                        } else {
                            showErrorHint(getString(R.string.swap_swap_camera_common_error_title));
                        }
                        captureView.stopPreview();
                        resetCaptureView();
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }
            } else {
                uiHandler.sendEmptyMessage(4);
                dismissDetectingDialog();
                captureView.stopPreview();
                resetCaptureView();
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        captureView.setOrientation(orientation);
    }

    /**
     * Type 0 finishes the activity. Type 3 comes from the save-location dialog and opens settings,
     * and type 2 comes from the SD permission dialog and opens the folder picker.
     */
    @Override
    public void onConfirm(int type) {
        switch (type) {
            case 0:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case 3:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case 2:
                openDocumentTree();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(int dialogType) {
        // Cancelling the SD permission dialog (type 2) turns SD saving off, just like a failed
        // grant.
        if (dialogType == 2) {
            CameraSettings.getInstance().setSaveInSdCard(false);
        }
    }

    /**
     * Pending results and the detector callback are dropped so nothing is replayed later, and all
     * handler messages are removed so no delayed code 0 or 3 touches the views after this point.
     */
    @Override
    protected void onFragmentDestroy() {
        super.onFragmentDestroy();

        isPaused = false;
        pendingFaceResult = null;
        pendingImagePath = null;
        FaceSwapDetector.setCallback(null);

        dismissFailedHint();
        captureView.stopPreview();

        uiHandler.removeCallbacksAndMessages(null);
        captureView.pauseRenderer();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener.clearCallback();
            orientationListener = null;
        }
    }

    /**
     * Runs only when a secondary storage path is known, SD saving is on and the camera-guide flag
     * is set. It makes sure trace.txt exists on primary storage, then copies it to the SD card. A
     * StorageAccessException asks for SD permission, and other exceptions are ignored.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void copyTraceFile() {
        if (StorageUtils.secondaryStorage != null && !StorageUtils.secondaryStorage.isEmpty() && CameraSettings.getInstance().isSaveInSdCard()) {
            if (CameraSettings.getInstance().isCameraGuideShow()) {
                try {
                    File primaryTrace = new File(StorageUtils.primaryStorage, "trace.txt");
                    if (!primaryTrace.exists()) {
                        primaryTrace.createNewFile();
                    }
                    File secondaryTrace = new File(StorageUtils.secondaryStorage, "trace.txt");
                    FileUtils.copyFileToSdCard(getAppContext(), primaryTrace.getAbsolutePath(), secondaryTrace.getAbsolutePath());
                } catch (Exception e) {
                    if (e instanceof StorageAccessException) {
                        showSdCardPermissionDialog();
                    }
                }
            }
        }
    }

    /**
     * If there is a latest photo, its thumbnail is loaded on the main thread; if not, the
     * thumbnail is cleared and stops taking clicks.
     */
    private void refreshRecentImage(final String dataString, final boolean repeatAnimation) {
        String recentImagePath = DisplayUtils.getLatestPhotoPath(getActivity());
        if (recentImagePath != null) {
            Task.call(() -> loadRecentThumbnail(recentImagePath, repeatAnimation), Task.UI_THREAD_EXECUTOR);
        } else {
            recentImage.setClickable(false);
            recentImage.setImageDrawable(null);
        }
    }

    /**
     * Glide loads a center-cropped bitmap with no disk cache, so the newest file is always read.
     * The view becomes clickable only once the bitmap is set, and repeatAnimation scales it once
     * from 0 to full size around its center over 200 ms.
     */
    private Void loadRecentThumbnail(String recentImagePath, final boolean repeatAnimation) throws Exception {
        Glide.with(getActivity()).load(recentImagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop().into(new BitmapImageViewTarget(recentImage) {
            @Override
            protected void setResource(Bitmap resource) {
                recentImage.setClickable(true);
                recentImage.setImageBitmap(resource);
                if (repeatAnimation) {
                    recentImage.setVisibility(View.INVISIBLE);
                    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                            Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(200);
                    scale.setRepeatCount(0);
                    recentImage.startAnimation(scale);
                    recentImage.setVisibility(View.VISIBLE);
                }
            }
        });
        return null;
    }

    /**
     * Dialog type 2 is what routes the confirm choice to openDocumentTree and the cancel choice to
     * turning SD saving off.
     */
    private void showSdCardPermissionDialog() {
        FragmentManager fm = getChildFragmentManager();
        String title = getString(R.string.sd_card_permission_title);
        String content = getString(R.string.sd_card_permission_description);
        String bottomPositive = getString(com.fennomex.camera.res.R.string.camera_internal_cancel);
        String bottomNegative = getString(R.string.turn_on);
        ConfirmDialog sdCardPermissionDialog = ConfirmDialog.newInstance(
                getActivity(),
                title, content, 2,
                bottomPositive, bottomNegative,
                true, true);
        sdCardPermissionDialog.setListener(this);
        sdCardPermissionDialog.show(fm, "sdCardPermissionDialog");
    }

    private void reportPageShow() {
        StatsReporter.logPageShow("faceswap_photograph_page", fromSource, "default");
    }

    private void reportFaceDetect(String result, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "faceswap_detect_count");
        bundle.putString("from_source_s", "faceswap_photograph_page");
        bundle.putString("result_code_s", result);
        bundle.putString("type_s", type);
        AnalyticsLogger.logEventByCode(67244405, bundle);
    }

    private void scheduleDelayedResult() {
        Task.delay(1000).onSuccess(this::onDelayedResult, Task.UI_THREAD_EXECUTOR);
    }

    private Void onDelayedResult(Task task) throws Exception {
        uiHandler.sendEmptyMessage(4);
        captureView.setAlbumDisplayViewVisible(false);
        return null;
    }

    /**
     * Compares on-screen visible rectangles; Rect.intersects needs a real overlap, so rectangles
     * that only touch at an edge do not count.
     */
    private boolean isOverlapping(View view1, View view2) {
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();

        view1.getGlobalVisibleRect(rect1);
        view2.getGlobalVisibleRect(rect2);

        return Rect.intersects(rect1, rect2);
    }

    /**
     * Drops the hint's vertical constraints, pins its bottom to the bottom of R.id.space with a
     * 12dp margin, and places the shutter's top below that space so the two can no longer overlap.
     */
    private void relayoutErrorHint() {
        ConstraintLayout.LayoutParams hintRlp = (ConstraintLayout.LayoutParams) mCameraErrorHint.getLayoutParams();
        hintRlp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        hintRlp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        hintRlp.bottomToBottom = R.id.space;
        hintRlp.bottomMargin = (int) getResources().getDimension(cn.xprodev.cutcam.R.dimen.dimen_12dp);
        mCameraErrorHint.setLayoutParams(hintRlp);

        ConstraintLayout.LayoutParams buttonRlp = (ConstraintLayout.LayoutParams) takePictureButton.getLayoutParams();
        buttonRlp.topToBottom = R.id.space;
        takePictureButton.setLayoutParams(buttonRlp);
    }

    /**
     * The bubble and text are undone by message 0 after 4000 ms.
     */
    private void showErrorHint(String hint) {
        showFailedHint();
        mCameraErrorHint.setVisibility(View.VISIBLE);
        mCameraErrorHint.setText(hint);
        uiHandler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * Hides the still image, clears the render view with an empty ColorDrawable, restarts the
     * camera by releasing and resuming it, and makes the shutter clickable again.
     */
    private void resetCaptureView() {
        captureView.setAlbumDisplayViewVisible(false);
        captureView.setCameraRenderView(new ColorDrawable());
        captureView.releaseCamera();
        captureView.resumeCamera();
        takePictureButton.setClickable(true);
    }

    private void showFailedHint() {
        // No bubble is shown when the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Dismissing first always resets the field to null, so a new bubble is built on every
        // call.
        dismissFailedHint();
        if (failedHintPopup == null) {
            int highlight = getResources().getColor(R.color.face_swap_camera_error_color);
            failedHintPopup = new GuideView.Builder(getActivity())
                    .setTargetView(mCoursePlaceholderView)
                    .setBubbleColor(highlight)
                    .setArrowColor(highlight)
                    .setArrowPosition(1)
                    .setText(R.string.face_swap_camera_failed_hint)
                    .setTextColor(getResources().getColor(R.color.face_swap_edit_background))
                    .setDismissOnTouchOutside(true).setAutoDismiss(true)
                    .setShowArrow(true)
                    .build();
        }
        failedHintPopup.show();
    }

    private void dismissFailedHint() {
        if (failedHintPopup != null) {
            failedHintPopup.dismiss();
            failedHintPopup = null;
        }
    }

    private void setControlsEnabled(boolean enabled) {
        takePictureButton.setEnabled(enabled);
        recentImage.setEnabled(enabled);
        switchCamera.setEnabled(enabled);
        mCourseView.setEnabled(enabled);
        backButton.setEnabled(enabled);
    }

    /**
     * Asks the system folder picker to list all storage roots; if the picker cannot be started, SD
     * saving is turned off and a failure toast is shown.
     */
    private void openDocumentTree() {
        if (DeviceUtils.sdCardAccessSupported) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, 1640);
            } catch (Exception e) {
                CameraSettings.getInstance().setSaveInSdCard(false);
                Toast.makeText(getActivity(), R.string.authorization_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * State 2 opens the save-location dialog (type 3, which leads to settings), and state 1 shows
     * a not-enough-storage toast; only other states let the shot go ahead.
     */
    private boolean checkStorageAvailable() {
        int state = FileUtils.getSaveLocationState();
        if (state == 2) {
            String title = getString(R.string.setting_save_location);
            String content = getString(R.string.setting_save_location_description);
            String bottomPositive = getString(com.fennomex.camera.res.R.string.camera_internal_cancel);
            String bottomNegative = getString(com.ellalor.credit.R.string.ok);
            ConfirmDialog saveLocationDialog = ConfirmDialog.newInstance(
                    getActivity(),
                    title, content, 3,
                    bottomPositive, bottomNegative,
                    true, true);
            saveLocationDialog.setListener(this);
            saveLocationDialog.show(getChildFragmentManager(), "sdCardSaveLocationDialog");
            return false;
        } else if (state == 1) {
            Toast.makeText(getActivity(), R.string.not_enough_storage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Any earlier dialog is dismissed first, so only one loading dialog is ever tracked. If
     * showing it throws, the failure is swallowed and the reference stays set, so a later dismiss
     * call still runs.
     */
    private void showDetectingDialog() {
        dismissDetectingDialog();
        FragmentManager fmg = getChildFragmentManager();
        FragmentTransaction ft = fmg.beginTransaction();
        detectingDialog = LoadingDialog.newInstance(getString(R.string.detecting_face), false);
        try {
            detectingDialog.show(ft, "savingdialog");
            detectingDialog.startLoading();
        } catch (Exception e) {

        }
    }

    private void dismissDetectingDialog() {
        if (detectingDialog != null) {
            detectingDialog.dismiss();
            detectingDialog = null;
        }
    }

    /**
     * The delete runs on a Bolts background thread, and its result is not used.
     */
    private void deleteImageInBackground(final String imagePath) {
        Task.callInBackground(() -> {
            FileUtils.deleteFile(new File(imagePath));
            return null;
        });
    }
}
