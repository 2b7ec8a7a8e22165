/*
 * Shows a live camera preview for a face-swap screen: a GL surface draws the camera frames, with
 * zoom, focus-ring, renderer and album overlay views stacked in this frame layout. When the view
 * holds a SurfaceTexture and is not paused, a background thread opens the front or back camera
 * that the bound fragment asks for, picks sizes for the crop type and starts the preview into that
 * texture. Results come back through a Handler on the thread that built the view: the first
 * preview frame marks the view as previewing, and a failed start updates the camera-permission
 * flag. Touch, tap, swipe and zoom input drive focus areas, camera switching and zoom, and a
 * capture asks the GL renderer to save its next frame. The host must call bindFragment before the
 * camera starts and onResume before resumeCamera, and releaseCamera tears the camera down again.
 */
package com.fennomex.camera.lite.views.camerapreview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribetix.camera.view.FaceSwapCameraFragment;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.model.CameraTouchHandler;
import com.fennomex.camera.lite.model.FocusController;
import com.fennomex.camera.lite.model.Size;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.views.focus.FocusIndicator;

import brimeren.CameraManager;
import brimeren.CropSettings;
import brimeren.CameraEventCallbacks;
import brimeren.CameraOpenException;
import brimeren.CameraPool;
import brimeren.CameraStartException;
import brimeren.FaceSwapCallbackAdapter;
import brimeren.GLRenderer;
import brimeren.CapturedPhotoSaver;
import brimeren.ProgressCallback;
import brimeren.TextureHost;
import com.fennomex.camera.lite.utils.BackgroundTask;
import brimeren.UserPropertyProvider;
import brimeren.CropType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

public class CameraFaceSwapView extends FrameLayout implements FocusController.Listener,
        CameraTouchHandler.TouchListener, TextureHost, CapturedPhotoSaver.SaveCallback, ProgressCallback {


    // camera states
    private static final int INVALID = -1;
    /**
     * States kept in the state field: INVALID (-1) means no preview is running, PREVIEWING means a
     * preview is known to run, TAKING_PICTURE is set during a capture and
     * WAIT_TO_FOCUS_THEN_CAPTURE is set by startCapture.
     */
    private static final int TAKING_PICTURE = 2;
    private static final int PREVIEWING = 3;
    private static final int WAIT_TO_FOCUS_THEN_CAPTURE = 4;
    /**
     * Fixed-point zoom unit for cameras without legacy Parameters: 100 stands for 1.0x, so a
     * renderer value of 250 becomes setZoom(2.5f).
     */
    private static int zoomScale = 100;

    // perform camera start up operations, stopping them if the activity pauses
    private class CameraStartThread extends Thread {
        /**
         * Written by cancelStartUp on the calling thread and read by run on the start-up thread,
         * hence volatile.
         */
        private volatile boolean cancelled;

        CameraStartThread(String name) {
            super(name);
        }

        /**
         * Only sets the flag and interrupts. run checks the flag at its start and again after
         * configureCamera, so work already under way finishes, and stopStartUpThread joins to wait
         * for it.
         */
        public void cancelStartUp() {
            cancelled = true;
            this.interrupt();
        }

        /**
         * Opens and configures the camera off the UI thread. Any exception, including a camera
         * that cannot be opened, becomes MSG_SHOW_ERROR_DIALOG, so the handler clears
         * startUpThread and updates the permission flag on its own thread.
         */
        @Override
        public void run() {
            try {

                if (cancelled)
                    return;
                // find the desired camera

                boolean front = cameraFragment.isFrontCamera();


                CameraInfo info = new CameraInfo();
                int id = CameraHelper.findCameraId(info, front);
                cameraController = DisplayUtils.openCamera(cameraFragment.getActivity(), id);
                // The crop type is checked against what the opened camera supports before
                // configureCamera picks sizes for it.
                selectSupportedCropType();

                // May be null. The zoom, size and focus paths then fall back to the controller's
                // own setters.
                cameraParameters = cameraController.getCameraParameters();
                // The focus controller is created once and kept across camera restarts. It needs
                // the fragment's activity, so bindFragment must come first.
                if (focusController == null && focusEnabled)
                    createFocusController();
                configureCamera();


                if (cancelled)
                    return;
            } catch (Exception e) {
                handler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
            }

        }

    }

    /**
     * Autofocus results arrive on a camera callback thread, so each one is handed to the focus
     * controller on the UI thread through the Bolts UI executor.
     */
    private final class AutoFocusListener implements Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(final boolean success, Camera camera) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    focusController.onAutoFocus(success, true);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

    }

    /**
     * Created only when DeviceUtils.supportsAutoFocusMove is set, as the field initializer below
     * shows. It passes continuous-focus start and stop to the focus controller on the UI thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {

        @Override
        public void onAutoFocusMoving(final boolean start, Camera camera) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    focusController.onAutoFocusMoving(start);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

    }

    private class ZoomChangeListener implements ZoomRenderer.OnZoomChangeListener {

        @Override
        public void onZoomStart() {

        }

        @Override
        public void onZoomEnd() {

        }

        /**
         * Applies a zoom value from the renderer only while the view is resumed and a preview is
         * running. With legacy Parameters the value is an index into getZoomRatios, and the label
         * shows that ratio: for ratios 100,120,150, index 2 shows 150.
         */
        @Override
        public void onZoomValueChanged(int zoom) {

            if (!CameraFaceSwapView.this.paused && cameraController != null) {
                if (state == PREVIEWING && previewing) {
                    if (cameraParameters != null) {
                        cameraParameters.setZoom(zoom);
                        cameraController.applyParameters(cameraParameters, 0);
                        List<Integer> zooms = cameraParameters.getZoomRatios();
                        // Guards the label lookup against an index beyond the ratio list. The zoom
                        // itself has already been applied.
                        if (zooms != null && zooms.size() > zoom) {
                            mZoomRenderer.setZoomValue(zooms.get(zoom));
                        }
                    } else {
                        // Without Parameters the value is in hundredths of magnification and is
                        // clamped to at least 100, so the camera is never asked for less than
                        // 1.0x.
                        if (zoom < zoomScale){
                            zoom = zoomScale;
                        }
                        mZoomRenderer.setZoomValue(zoom);
                        cameraController.setZoom(zoom * 1.f / zoomScale);
                    }
                }
            }
        }
    }

    /**
     * Filled by ButterKnife.bind in initViews from snippet_capture_view, and null until then.
     */
    @BindView(R.id.zoomRenderer)
    ZoomRenderer mZoomRenderer;

    @BindView(R.id.album_display_view)
    OverlayImageView albumDisplayView;

    @BindView(R.id.gl_surface_view)
    GLView mGLView;

    @BindView(R.id.cameraRenderer)
    CameraRenderer mCameraRenderer;

    @BindView(R.id.focus_ring)
    FocusIndicator focusRing;

    /**
     * Open camera handle. It is assigned on the start-up thread or in openCamera, and closeCamera
     * clears it.
     */
    private CameraManager.CameraWrapper cameraController;
    /**
     * Supplies the camera facing and the activity. The start-up thread reads it, so it must be
     * bound before a camera start.
     */
    private FaceSwapCameraFragment cameraFragment = null;
    /**
     * Last rounded device orientation from setOrientation. It stays INVALID until one is reported,
     * and a capture treats that as 0.
     */
    private int cameraRotation = INVALID;

    private int flashMode = 0;
    /**
     * cropType drives camera size selection and view aspect ratios. requestedCropType is what the
     * caller asked for and goes to the renderer and the capture. They differ for 1:1, which
     * setCropType maps to 4:3 for the camera, and when selectSupportedCropType replaces cropType.
     */
    private CropType cropType = CropSettings.defaultCrop;
    private CropType requestedCropType = CropSettings.defaultCrop;
    private Size previewSize;
    private Size pictureSize;

    /**
     * Legacy parameters, read once after opening. Each change below edits this object and applies
     * it again through the controller.
     */
    private Parameters cameraParameters = null;
    private FocusController focusController = null;

    private CameraTouchHandler touchHandler = null;
    private SurfaceTexture surfaceTexture = null;

    private GLRenderer glRenderer = null;
    /**
     * Inverse of the matrix built in updatePreviewMatrix. calcFocusRect maps view rectangles
     * through it, so onProgress must have run before a legacy tap-to-focus.
     */
    private Matrix previewMatrix = null;
    /**
     * Set only once the first preview frame has been handled on the handler thread. While it is
     * set, setSurfaceTexture does not start the camera again.
     */
    private boolean previewing = false;
    private int state = INVALID;
    /**
     * Started by MSG_INITIALIZE and released and cleared by releaseCamera.
     */
    private BackgroundTask pendingTimer = null;

    /**
     * Null unless the device supports focus-move callbacks. updateFocusMode casts and registers it
     * only under the same flag.
     */
    private final Object autoFocusMoveCallback =
            DeviceUtils.supportsAutoFocusMove ? new AutoFocusMoveListener() : null;
    private final AutoFocusListener autoFocusCallback = new AutoFocusListener();
    private final static int MSG_INITIALIZE = 0;
    private final static int MSG_SHOW_ERROR_DIALOG = 1;
    private final static int MSG_PREVIEW_STARTED = 2;
    private final static int MSG_SWITCH_CAMERA = 3;
    private final static int MSG_BEGIN_PREVIEW = 8;
    /**
     * Created during construction, so it binds to that thread's Looper. Work started from the
     * start-up thread that touches views or fragments goes through it.
     */
    private final Handler handler = new MessageHandler();
    /**
     * Set while a start-up runs and kept after a successful one, so setSurfaceTexture and
     * resumeCamera start no second thread until stopStartUpThread or MSG_SHOW_ERROR_DIALOG clears
     * it.
     */
    private CameraStartThread startUpThread = null;


    private final CameraEventCallbacks cameraCallbacks =  new CameraEventCallbacks();
    /**
     * One-shot callback: the first frame removes it, so MSG_PREVIEW_STARTED is posted at most once
     * per beginPreview. With sendFrameEnabled false this path never moves state to PREVIEWING.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {

            if (cameraController != null) {
                cameraController.setPreviewCallback((Camera.PreviewCallback) null);
                if (sendFrameEnabled) {
                    handler.sendEmptyMessage(MSG_PREVIEW_STARTED);
                }
            }

        }
    };
    /**
     * These three flags are read when the camera starts, so they must be set before it does.
     */
    private boolean focusEnabled = false;
    private boolean zoomEnabled = false;
    private boolean sendFrameEnabled = false;
    private int displayRotation = 0;
    /**
     * Starts true. onResume clears it and pauseCamera sets it. While it is set, the start in
     * setSurfaceTexture, openCamera, focus, zoom, taps and onPreviewStarted do nothing.
     */
    private boolean paused = true;
    /**
     * onFileSaved counts saved files and records the last path, and startPreview resets both
     * before each capture.
     */
    private int callbackCount = 0;
    private String lastMessage = null;

    /**
     * Builds only the bare layout. The child views and the GL renderer are set up in the
     * AttributeSet constructor, which XML inflation uses.
     */
    public CameraFaceSwapView(Context context) {
        super(context, null);
    }

    /**
     * Children are bound first because initGlView needs mGLView.
     */
    public CameraFaceSwapView(Context context, AttributeSet attr) {
        super(context, attr);

        initViews();
        initGlView();
    }

    private void initViews() {
        inflate(getContext(), R.layout.snippet_capture_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Creates the renderer once, passing this view for the callback interfaces it implements, and
     * links it to the GL view. setSurfaceTexture, the TextureHost method, is where the camera
     * start is triggered.
     */
    private void initGlView() {

        if (glRenderer == null) {
            glRenderer = new GLRenderer(mGLView, this, this, getContext());
        }

        mGLView.setListener(this);
        mGLView.setGLRenderer(glRenderer);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;

        if (this.surfaceTexture != null && !previewing) {
            if (startUpThread == null && !paused) {
                startUpThread = new CameraStartThread("CameraStartUpThread");
                startUpThread.start();
            }
        }
    }


    @Override
    public void release() {
        CameraSettings.getInstance().isShutterSoundEnable();
        if (pendingTimer != null) {
        }
    }

    /**
     * Takes a photo from the running preview. It acts only in PREVIEWING with previewing set and
     * with both the camera and pictureSize present. It disables the fragment's take-picture
     * control, marks TAKING_PICTURE, sets the picture rotation, then asks the GL renderer to save
     * its next frame cropped to requestedCropType. A 1:1 request is therefore cropped even though
     * the camera runs at 4:3.
     */
    public void startPreview() {
        if (state == PREVIEWING && previewing) {
            if (cameraController == null || pictureSize == null) {
                return;
            }
            cameraFragment.disableTakePicture();
            boolean front = cameraFragment.isFrontCamera();
            state = TAKING_PICTURE;
            cameraRotation = cameraRotation == INVALID ? 0 : cameraRotation;
            int pictureOrientation = CameraHelper.getPictureOrientation(cameraRotation);
            if (cameraParameters != null) {
                try {
                    // Driver errors on the rotation are ignored so the capture still goes ahead.
                    cameraParameters.setRotation(pictureOrientation);
                } catch (Exception ignored) {
                }
                cameraController.applyParameters(cameraParameters, 0);

            } else {
                cameraController.setDisplayOrientation(pictureOrientation);
            }

            callbackCount = 0;
            lastMessage = null;

            // The JPEG orientation comes from the same rounded rotation, which is 0 when none has
            // been reported yet.
            int orientation = DisplayUtils.getJpegOrientation(cameraRotation);

            FaceSwapCallbackAdapter callback = new FaceSwapCallbackAdapter(cameraFragment);

            // A saved capture: the frame is written to a file whose path goes to the callback. It
            // is taken on the next render, which requestRender forces.
            glRenderer.setSaveEnabled(true);
            glRenderer.capture(orientation, requestedCropType, null, front, callback);


            mGLView.requestRender();
            release();

        }
    }


    /**
     * Once bindFragment has created the touch handler, every touch goes to it and its result is
     * returned without calling super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchHandler != null) {
            return touchHandler.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Controllers that report isCamera2 start autofocus directly. Legacy cameras first switch to
     * FOCUS_MODE_AUTO and apply it, and only while resumed. Any exception is swallowed.
     */
    @Override
    public void autoFocus() {

        try {
            if (cameraController.isCamera2()) {
                cameraController.autoFocus(autoFocusCallback);

            } else if (!paused && cameraParameters != null) {
                List<String> supported = cameraParameters.getSupportedFocusModes();
                // A camera without FOCUS_MODE_AUTO keeps its current mode and no focus is started.
                if (!supported.contains(FOCUS_MODE_AUTO)) {
                    return;
                }

                cameraParameters.setFocusMode(FOCUS_MODE_AUTO);

                cameraController.applyParameters(cameraParameters, 0);
                cameraController.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels a running autofocus. Without a camera it does nothing.
     */
    @Override
    public void resetFocus() {
        if (null == cameraController) {
            return;
        }
        cameraController.cancelAutoFocus();
    }

    @Override
    public void resetFocusArea() {
        // Clears the tapped focus and metering areas where the camera supports them. If anything
        // was cleared, it goes back to continuous-picture focus when supported. The parameters are
        // applied even when nothing changed.
        try {
            if (paused || cameraParameters == null) return;
            boolean dirty = false;
            if (cameraParameters.getMaxNumFocusAreas() > 0) {
                cameraParameters.setFocusAreas(null);
                dirty = true;
            }

            if (cameraParameters.getMaxNumMeteringAreas() > 0) {
                cameraParameters.setMeteringAreas(null);
                dirty = true;
            }
            if (dirty) {
                List<String> supported = cameraParameters.getSupportedFocusModes();
                if (supported.contains(FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    cameraParameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }

            cameraController.applyParameters(cameraParameters, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void focusAt(int x, int y) {
        // Controllers that report isCamera2 get a rectangle built straight from the view
        // coordinates. Legacy cameras get a 144-pixel square around the tap, mapped to camera
        // coordinates and used for both focus and metering.
        if (!paused && cameraController != null) {
            if (cameraController.isCamera2()) {
                int left = 0;
                int top = 0;
                int right = y;
                int bottom = mGLView.getWidth() - x;
                if (cameraFragment.isFrontCamera()) {
                    x = mGLView.getWidth() - x;
                }
                bottom = mGLView.getWidth() - x;
                Rect rect = new Rect(left, top, right, bottom);
                cameraController.setFocusArea(rect);
                return;
            }
            Rect area = calcFocusRect(x, y, mGLView.getWidth(), mGLView.getHeight());
            setFocusArea(area, area);
        }
    }

    @Override
    public void onProgress(int angle, int distance) {
        updatePreviewMatrix(angle, distance);
    }

    @Override
    public void onFinish() {
        if (cameraController != null) {
            cameraController.stopPreview();
        }
        if (focusController != null) {
            focusController.onPreviewStopped();
        }
    }

    /**
     * Builds the matrix from the facing, displayRotation, angle and distance and stores its
     * inverse. A new Matrix is identity, and Matrix.invert leaves it untouched when the built
     * matrix cannot be inverted.
     */
    private void updatePreviewMatrix(int angle, int distance) {

        previewMatrix = new Matrix();
        boolean front = cameraFragment.isFrontCamera();
        Matrix matrix = new Matrix();
        CameraHelper.setFaceDetectionMatrix(matrix, front,
                displayRotation, angle, distance);
        matrix.invert(previewMatrix);
    }

    /**
     * The square is kept inside the view. In a 1080×1920 view, a tap at (20, 960) gives left =
     * clamp(-52, 0, 936) = 0 and top = 888, so the square is (0,888)-(144,1032). It is then mapped
     * through previewMatrix and converted to an integer Rect.
     */
    private Rect calcFocusRect(int centreX, int centreY, int width, int height) {

        final int FOCUS_RING_SIZE = 144;
        final int FOCUS_RING_SIZE_HALF = 72;
        int left = DisplayUtils.clamp(centreX - FOCUS_RING_SIZE_HALF, 0, width - FOCUS_RING_SIZE);
        int top = DisplayUtils.clamp(centreY - FOCUS_RING_SIZE_HALF, 0, height - FOCUS_RING_SIZE);
        RectF rectF = new RectF(left, top, left + FOCUS_RING_SIZE, top + FOCUS_RING_SIZE);
        previewMatrix.mapRect(rectF);
        Rect rect = new Rect();
        DisplayUtils.rectFToRect(rectF, rect);
        return rect;
    }

    /**
     * The preview stops and autofocus is cancelled before sizes change. pictureSize is chosen from
     * the camera's supported lists for the crop ratio, and previewSize from the screen size.
     */
    private void setupPreviewSize() {
        stopPreview();
        if (null != focusController) {
            focusController.onPreviewStopped();
        }
        cameraController.cancelAutoFocus();

        pictureSize = CameraHelper.chooseSizes(cameraController.getSupportedPictureSizes(),
                cameraController.getSupportedPreviewSizes(), CropType.toAspectRatio(cropType));

        // For 4:3 this gives 4/3 ≈ 1.333. Casting the first operand to float keeps the division in
        // floating point.
        float aspectRatio = (float) CropType.toAspectRatio(cropType).getX() / CropType.toAspectRatio(cropType).getY();

        Size displaySize = new Size(DisplayUtils.getScreenSize().x, DisplayUtils.getScreenSize().y);

        Size optimalSize = CameraHelper.findClosestPreviewSize(displaySize, aspectRatio);
        previewSize = optimalSize;

        // The same preview lookup is repeated for the controller's target. The picture target
        // comes from findClosestPictureSize, so it can differ from pictureSize chosen above.
        Size previewSize_ = CameraHelper.findClosestPreviewSize(displaySize, aspectRatio);

        Size pictureSize_ = CameraHelper.findClosestPictureSize(displaySize, aspectRatio);

        cameraController.setTargetPreviewSize(previewSize_);
        cameraController.setTargetPictureSize(pictureSize_);
    }

    public void stopPreview() {

        // The controller is stopped only when a state is set. state always ends INVALID, which
        // lets resumeCamera start the camera again.
        if (cameraController != null && state != INVALID) {
            cameraController.stopPreview();
        }
        state = INVALID;
        if (focusController != null) {
            focusController.onPreviewStopped();
        }
    }

    /**
     * Detaches the zoom and error listeners, then releases the camera through CameraPool.
     * Afterwards cameraController is null and state is INVALID. With no camera open it does
     * nothing.
     */
    private void closeCamera() {
        if (cameraController != null) {
            cameraController.setZoomChangeListener((Camera.OnZoomChangeListener) null);
            cameraController.setErrorCallback((Camera.ErrorCallback) null);

            CameraPool.getInstance().release();
            cameraController = null;
            state = INVALID;
            if (focusController != null) {
                focusController.onCameraReleased();
            }
        }
    }

    /**
     * The focus controller runs on the activity's main looper and drives the focus ring view.
     */
    private void createFocusController() {
        focusController = new FocusController(cameraFragment.getActivity().getMainLooper(),
                focusRing, this);
    }

    /**
     * Runs on whichever thread opened the camera: the start-up thread, or the UI thread in
     * openCamera. View work such as aspect ratios is posted as MSG_INITIALIZE, while the preview
     * itself starts right away.
     */
    private void configureCamera() {
        // The window's current rotation is turned into degrees, then into the camera display
        // orientation, and kept for the focus mapping.
        displayRotation = CameraHelper.getDisplayOrientation(
                CameraHelper.surfaceRotationToDegrees(((WindowManager) getContext()
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation(),
                        getResources().getConfiguration()));
        cameraController.setDisplayOrientation(displayRotation);

        setupPreviewSize();

        handler.sendEmptyMessage(MSG_INITIALIZE);
        beginPreview();
    }

    /**
     * The texture and parameters must be set before startPreview. The one-shot callback is
     * installed just before it so the first frame reports a running preview. Focus is set up with
     * the current parameters only after the preview starts.
     */
    private void beginPreview() {
        cameraController.setErrorCallback(cameraCallbacks);
        cameraController.setPreviewTexture(surfaceTexture);
        applyParameters();
        cameraController.setPreviewCallback(previewCallback);
        cameraController.startPreview();

        if (focusController != null) {
            focusController.initialize(cameraParameters, cameraController);
            focusController.onPreviewStarted();
        }
        updateFocusMode();

        // Zoom is set up after preview start so it reads the camera's current zoom.
        if (zoomEnabled) {
            setupZoom();
        }
    }

    @Override
    public void onTap(int x, int y) {
        // A tap starts focus only with focus enabled, a camera open, the view resumed and a
        // preview running.
        if (focusEnabled && cameraController != null) {
            if (!paused && state == PREVIEWING && previewing) {
                focusController.onSingleTapUp(x, y);
            }
        }
    }

    @Override
    public void onSwipe(int direction) {

        // Direction codes 2 and 3 both switch cameras. Other codes are ignored.
        switch (direction) {
            case 2:
                switchCamera();
                break;
            case 3:
                switchCamera();
                break;
        }
    }

    /**
     * Switches only on devices with a front camera, and leaves the switch itself to the fragment.
     */
    private void switchCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        if (!CameraHelper.hasFrontCamera(cameraInfo)) {
        } else {
            if (cameraFragment != null) {
                cameraFragment.onClickSwitchCamera();
            }
        }

    }

    /**
     * The touch handler is created only when the fragment is attached to an activity. Until then
     * touches go to the child views.
     */
    public void bindFragment(@NonNull FaceSwapCameraFragment fragment) {
        cameraFragment = fragment;
        if (cameraFragment.getActivity() != null) {
            touchHandler = new CameraTouchHandler(cameraFragment.getActivity(), null, mZoomRenderer,
                    mCameraRenderer,null, this);
        }

    }

    /**
     * The new mode takes effect when applyFlash runs after the next preview start.
     */
    public void setFlashMode(int flashMode_) {
        flashMode = flashMode_;
    }

    public void setCameraRenderView(Drawable drawable) {
        mCameraRenderer.setCameraDrawable(drawable);
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. Visibility is
     * changed by a second posted task.
     */
    public void setAlbumDisplayView(final Drawable drawable){
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                setAlbumDisplayViewVisible(true);
                albumDisplayView.setImageDrawable(drawable);
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    public void setAlbumDisplayViewVisible(final boolean visible){
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                albumDisplayView.setVisibility(visible?VISIBLE:GONE);
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Not posted, so it must be called on the UI thread.
     */
    public void clearAlbumDisplay(){
        albumDisplayView.setImageDrawable(null);
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setSendFrameEnabled(boolean enabled) {
        sendFrameEnabled = enabled;
    }

    /**
     * Keeps the requested type for rendering and capture. The camera runs 1:1 as 4:3, so
     * setCropType(CROP_TYPE_1_1) leaves requestedCropType at 1:1 and cropType at 4:3. The change
     * takes effect on the next camera configuration.
     */
    public void setCropType(CropType type) {
        requestedCropType = type;
        cropType = (type == CropType.CROP_TYPE_1_1) ? CropType.CROP_TYPE_4_3 : type;
    }

    @Override
    public void onBitmapSaved(Bitmap result) {
    }

    @Override
    public void onSavedToUri() {
    }

    @Override
    public void onSwipeCancel() {
    }

    @Override
    public void onPressDown() {
    }

    @Override
    public void onError(int message) {
    }

    @Override
    public void onFileSaved(String path) {
        callbackCount++;
        lastMessage = path;
    }

    public void setOrientation(int rotation) {
        // Rounds the raw sensor rotation using the previous value as the second argument.
        cameraRotation = DisplayUtils.roundOrientation(rotation, cameraRotation);
    }

    public void onResume() {
        // Only clears the pause flag. The camera is started by resumeCamera or by
        // setSurfaceTexture.
        paused = false;
    }

    public void resumeCamera() {
        // Starts the camera thread only when no preview state is set, no start-up thread exists
        // and a texture is already held. Otherwise setSurfaceTexture starts it when the texture
        // arrives.
        previewing = false;
        if (state == INVALID) {
            if (startUpThread == null) {
                if (surfaceTexture != null) {
                    startUpThread = new CameraStartThread("CameraStartUpThread");
                    startUpThread.start();
                }
            }
        }
    }

    public void pauseCamera() {
        // Blocks the input, focus and preview-start paths without closing the camera. Closing is
        // done by releaseCamera.
        paused = true;
        mCameraRenderer.clearAnimation();
    }

    public void releaseCamera() {
        // The start-up thread is stopped and joined first so it cannot open a camera after it is
        // closed below. Queued messages are then dropped so none act on the released camera.
        stopStartUpThread();
        if (cameraController != null && state != INVALID) {
            cameraController.cancelAutoFocus();
            cameraController.setPreviewCallback((Camera.PreviewCallback) null);
        }
        stopPreview();
        closeCamera();
        cameraParameters = null;
        handler.removeMessages(MSG_INITIALIZE);
        handler.removeMessages(MSG_SHOW_ERROR_DIALOG);
        handler.removeMessages(MSG_PREVIEW_STARTED);
        handler.removeMessages(MSG_SWITCH_CAMERA);

        handler.removeMessages(MSG_BEGIN_PREVIEW);
        if (focusController != null) {
            focusController.onCameraReleased();
        }
        previewing = false;

        if (pendingTimer != null) {
            pendingTimer.release();
            pendingTimer = null;
        }
    }

    public void pauseRenderer() {
        // Pauses only the GL renderer. The camera is handled separately.
        if (glRenderer != null) {
            glRenderer.pause();
        }
    }

    public void startCapture() {
        // Acts only from PREVIEWING. It marks WAIT_TO_FOCUS_THEN_CAPTURE and posts
        // MSG_SWITCH_CAMERA, whose handler plays the renderer's switch animation and then reopens
        // the camera in openCamera. A second call before then is ignored because state is no
        // longer PREVIEWING.
        if (state != WAIT_TO_FOCUS_THEN_CAPTURE && state == PREVIEWING) {
            state = WAIT_TO_FOCUS_THEN_CAPTURE;
            handler.sendEmptyMessage(MSG_SWITCH_CAMERA);
        }
    }



    /**
     * In landscape the views take the crop ratio as it is, and in portrait they take its inverse,
     * so 4:3 becomes 3:4. The album view always takes the inverse.
     */
    private void updateAspectRatio() {
        int orientation = getResources().getConfiguration().orientation;
        AspectRatio ratio = CropType.toAspectRatio(cropType);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGLView.setAspectRatio(ratio);
            mZoomRenderer.setAspectRatio(ratio);
            if (focusController != null) {
                focusController.setAspectRatio(ratio);
            }
            mCameraRenderer.setAspectRatio(ratio);
        } else {
            mGLView.setAspectRatio(ratio.inverse());
            mZoomRenderer.setAspectRatio(ratio.inverse());
            if (focusController != null) {
                focusController.setAspectRatio(ratio.inverse());
            }
            mCameraRenderer.setAspectRatio(ratio.inverse());

        }
        albumDisplayView.setAspectRatio(ratio.inverse());

    }

    /**
     * The renderer gets the requested type, such as 1:1, rather than the 4:3 the camera runs at.
     */
    private void applyCropType() {
        mCameraRenderer.setCropType(requestedCropType);
    }

    /**
     * Runs on the handler thread after the first frame. A view paused in the meantime stays out of
     * PREVIEWING.
     */
    private void onPreviewStarted() {
        if (paused) {
            return;
        }
        previewing = true;
        state = PREVIEWING;
        applyFlash();
    }

    /**
     * Restarts the preview on the open camera without choosing sizes or parameters again, and
     * resets any touch focus first.
     */
    private void beginPreviewing() {

        if (focusController != null) {
            focusController.resetTouchFocus();
            focusController.onPreviewStarted();
        }

        cameraController.startPreview();

        state = PREVIEWING;
    }

    private void setFocusArea(Rect area, Rect meteringArea) {
        // Controllers that report isCamera2 take the area directly. Legacy cameras set a focus
        // area only when they allow one and report a focus mode. Each area has weight 1000, the
        // top of the Camera.Area range.
        try {
            if (paused || cameraParameters == null) return;
            if (cameraController.isCamera2()) {
                cameraController.setFocusArea(area);
                return;
            }
            String focusMode = cameraParameters.getFocusMode();

            if (cameraParameters.getMaxNumFocusAreas() != 0 && focusMode != null) {
                List<String> supported = cameraParameters.getSupportedFocusModes();

                if (CameraHelper.containsString(FOCUS_MODE_AUTO, supported)) {
                    cameraParameters.setFocusMode(FOCUS_MODE_AUTO);
                }
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(area, 1000));
                cameraParameters.setFocusAreas(areas);

            }
            if (cameraParameters.getMaxNumMeteringAreas() > 0) {

                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(meteringArea, 1000));
                cameraParameters.setMeteringAreas(areas);

            }
            cameraController.applyParameters(cameraParameters, 1);
        } catch (Exception e) {
        }

    }


    /**
     * Acts only on devices with focus-move support. In continuous-picture mode the move callback
     * is registered, and in auto mode one autofocus is started.
     */
    private void updateFocusMode() {

        if (cameraParameters == null) {
            return;
        }
        if (DeviceUtils.supportsAutoFocusMove) {

            if (cameraParameters.getFocusMode().equals(FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraController.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) autoFocusMoveCallback);

            } else if (cameraParameters.getFocusMode().equals(FOCUS_MODE_AUTO)) {
                cameraController.autoFocus(autoFocusCallback);
            }
        }
    }

    /**
     * Without legacy parameters the controller takes the sizes directly. Otherwise null sizes
     * leave the current camera values in place.
     */
    private void applyParameters() {
        if (cameraParameters == null) {
            cameraController.setPreviewSize(previewSize);
            cameraController.setPictureSize(pictureSize);
            return;
        }
        if (previewSize != null) {
            cameraParameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());

        }
        if (pictureSize != null) {
            cameraParameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        }

        cameraController.applyParameters(cameraParameters, 2);
    }

    /**
     * Falls back to the first supported type when the current one is not listed. If the pool lists
     * 4:3 and 16:9 and cropType is 1:1, cropType becomes 4:3. A null or empty list keeps cropType.
     */
    private void selectSupportedCropType() {
        List<CropType> cropTypes = CameraPool.getInstance().getSupportedCropTypes();
        if (cropTypes != null && cropTypes.size() > 0 && !cropTypes.contains(cropType)) {
            cropType = cropTypes.get(0);
        }
    }

    /**
     * Legacy cameras use zoom indexes. Others use hundredths, with the truncated maximum ratio: a
     * 4.7 maximum gives a renderer range up to 400, starting at 100.
     */
    private void setupZoom() {

        if (cameraController == null) {
            return;
        }

        if (cameraParameters != null) {
            if (!cameraParameters.isZoomSupported()) {
                return;
            }
            List<Integer> zooms = cameraParameters.getZoomRatios();
            int maxZoom = cameraParameters.getMaxZoom();
            int zoom = cameraParameters.getZoom();
            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomMax(maxZoom);
                mZoomRenderer.setZoom(zoom);
                mZoomRenderer.setZoomValue(zooms.get(zoom));
                mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
            }
        } else {
            int maxzoom = (int) cameraController.getMaxZoomRatio();
            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomMax(maxzoom * zoomScale);
                mZoomRenderer.setZoom(zoomScale);
                mZoomRenderer.setZoomValue(zoomScale);
                mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
            }
        }

    }

    /**
     * Flash needs legacy parameters and a running preview, so onPreviewStarted calls this only
     * after setting PREVIEWING.
     */
    private void applyFlash() {
        if (cameraController != null && cameraParameters != null && state == PREVIEWING) {
            cameraController.applyFlashMode(cameraParameters, flashMode);
        }
    }

    /**
     * Reopens the camera synchronously on the UI thread once the switch animation ends: it drops
     * the current camera, then opens the one the fragment now asks for. Only CameraOpenException
     * and CameraStartException become MSG_SHOW_ERROR_DIALOG.
     */
    private void openCamera() {
        if (paused) {
            return;
        }
        previewing = false;
        stopPreview();
        closeCamera();
        cameraParameters = null;

        boolean front = cameraFragment.isFrontCamera();

        CameraInfo info = new CameraInfo();

        int id = CameraHelper.findCameraId(info, front);
        try {

            cameraController = DisplayUtils.openCamera(cameraFragment.getActivity(), id);

            selectSupportedCropType();

            cameraParameters = cameraController.getCameraParameters();
            configureCamera();
        } catch (CameraOpenException e) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);

        } catch (CameraStartException e) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);

        }
    }

    /**
     * Runs on the thread that built the view, which serializes the UI-side steps of start-up,
     * preview start and camera switching.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_INITIALIZE:
                    // The view's context must be a FragmentActivity. A camera-permission dialog
                    // still showing is removed because the camera opened.
                    updateAspectRatio();
                    pendingTimer = new BackgroundTask();
                    pendingTimer.start(0);

                    FragmentTransaction ft = ((FragmentActivity) getContext())
                            .getSupportFragmentManager().beginTransaction();
                    Fragment prev = ((FragmentActivity) getContext()).getSupportFragmentManager()
                            .findFragmentByTag("CameraPermissionDialog");
                    if (prev != null) {
                        ft.remove(prev);
                        ft.commit();
                    }

                    UserPropertyProvider.INSTANCE.setCameraPermissionFlag(true);

                    break;
                case MSG_SHOW_ERROR_DIALOG:
                    // Clearing startUpThread lets the next setSurfaceTexture or resumeCamera try
                    // again. The permission flag is cleared only when no permission dialog is
                    // showing.
                    startUpThread = null;

                    if (((FragmentActivity) getContext()).getSupportFragmentManager()
                            .findFragmentByTag("CameraPermissionDialog") == null) {
                        UserPropertyProvider.INSTANCE.setCameraPermissionFlag(false);
                    }

                    break;

                case MSG_SWITCH_CAMERA:
                    mCameraRenderer.startSwitchAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            openCamera();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;

                case MSG_PREVIEW_STARTED:
                    // The renderer's crop is set before the view is marked as previewing and the
                    // flash is applied.
                    applyCropType();
                    onPreviewStarted();
                    break;


                case MSG_BEGIN_PREVIEW:
                    beginPreviewing();
                    break;
            }
        }
    }



    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            CameraSettings.getInstance().isShutterSoundEnable();
        }
    };

    private void stopStartUpThread() {
        // Cancels and then joins the start-up thread, so once this returns no camera setup is
        // still running. Setting PREVIEWING makes the stopPreview that follows in releaseCamera
        // call the controller's stopPreview. An interrupt on the waiting thread is ignored.
        try {
            // stop any pending start up thread
            if (startUpThread != null) {
                startUpThread.cancelStartUp();
                startUpThread.join();
                startUpThread = null;
                state = PREVIEWING;
            }
        } catch (InterruptedException e) {
            // ignore
        }
    }


}
