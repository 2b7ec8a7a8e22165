/*
 * Hosts the camera preview, its overlay views and the capture flow for a camera screen. Once
 * `init` has supplied the activity and listener, `enableInput` has cleared the paused flag and a
 * surface texture exists, a `CameraStartThread` opens the camera off the calling thread. It then
 * posts `CAMERA_OPENED` to `MessageHandler` and starts the preview. The first preview frame posts
 * `PREVIEW_STARTED`, which marks the camera ready. The volatile `cameraState` integer gates
 * gestures, filters, zoom, crop changes and capture: -1 means no preview, `STATE_IDLE` means
 * ready, `STATE_WAITING` is set while switching cameras, `STATE_CAPTURING` during a sensor shot,
 * and `STATE_NEED_UPDATE_CAMERA` while a crop change is pending. Photos go either through the GL
 * renderer or through the camera's `takePicture` and `PictureTakenCallback`, and `stopCamera`
 * tears down the thread, preview, camera and queued messages.
 */
package com.pribetix.camera.view.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribetix.camera.view.menu.MenuController;
import com.pribetix.camera.view.render.FilterRenderer;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.model.CameraTouchHandler;
import com.fennomex.camera.lite.model.FocusController;
import com.fennomex.camera.lite.model.Size;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.poster.view.PosterScrollView;
import com.fennomex.camera.lite.utils.BackgroundTask;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.DebugLog;
import com.fennomex.camera.lite.utils.TintUtils;
import com.fennomex.camera.lite.views.camerapreview.CameraRenderer;
import com.fennomex.camera.lite.views.camerapreview.GLView;
import com.fennomex.camera.lite.views.camerapreview.PreviewSupport;
import com.fennomex.camera.lite.views.camerapreview.ZoomRenderer;
import com.fennomex.camera.lite.views.focus.FocusIndicator;

import brimeren.ActionTracker;
import brimeren.ActivityCameraCallback;
import brimeren.AnalyticsLogger;
import brimeren.BaseFilter;
import brimeren.CameraManager;
import brimeren.CameraOpenException;
import brimeren.CameraPool;
import brimeren.CameraStartException;
import brimeren.Config;
import brimeren.CropSettings;
import brimeren.CropType;
import brimeren.DeviceInfoConfig;
import brimeren.FilterProvider;
import brimeren.BitmapFilterRenderer;
import brimeren.AdTriggerConfig;
import brimeren.GLRenderer;
import brimeren.CapturedPhotoSaver;
import brimeren.ItemProvider;
import brimeren.MenuListener;
import brimeren.PosterRequest;
import brimeren.ProgressCallback;
import brimeren.ResourceHolder;
import brimeren.SelectionPresenter;
import brimeren.TextureHost;
import brimeren.UserPropertyProvider;
import brimeren.ZoomHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts at once as gesture listener, filter-strip callback, focus listener, surface progress
 * callback, texture host, save callback and menu listener. Most entry points therefore check
 * `cameraWrapper`, `paused` and `cameraState` before touching the camera.
 */
public class CameraView extends FrameLayout
  implements GestureHandler.GestureListener, FilterRenderer.Callback, FocusController.Listener,
  ProgressCallback, TextureHost, CapturedPhotoSaver.SaveCallback, MenuListener {

  @BindView(R.id.gl_surface_view)
  GLView mGLView;

  @BindView(R.id.focus_ring)
  FocusIndicator focusRing;

  @BindView(R.id.cameraRenderer)
  CameraRenderer mCameraRenderer;

  @BindView(R.id.filterRenderer)
  FilterRenderer mFilterRenderer;

  @BindView(R.id.zoomRenderer)
  ZoomRenderer mZoomRenderer;

  /**
   * Crop the camera sizes are computed for. When the selected crop is 1:1, `setCropType`,
   * `onResume` and `applyPendingCrop` usually hold this at 4:3 instead, so the sensor stream keeps
   * a wider frame.
   */
  private CropType cropType = CropSettings.defaultCrop;
  /**
   * Last requested crop; `setCropType` returns early when asked for the same value again, so a
   * repeated request does not reconfigure the camera.
   */
  private CropType pendingCropType = CropSettings.defaultCrop;

  /**
   * Legacy camera parameters. When the wrapper returns none, every branch falls back to the
   * wrapper's own setters for sizes, flash, zoom and orientation.
   */
  private Camera.Parameters cameraParams = null;
  private List<Size> previewSizes = null;
  private List<Size> pictureSizes = null;
  private Size previewSize;
  private Size pictureSize;
  private FocusController focusHandler = null;
  private CameraTouchHandler filterModel = null;
  private SurfaceTexture surfaceTexture = null;
  private GLRenderer imageRenderer = null;

  /**
   * Maps view coordinates into camera focus-area coordinates. It is rebuilt in `onProgress` and
   * must exist before `calculateFocusRect` runs.
   */
  private Matrix inverseMatrix = null;
  private boolean cameraStarted = false;
  /**
   * Volatile because the startup thread resets it through `calculateSizes` and
   * `stopPreviewAndCallbacks` while the UI thread reads it in gesture and capture checks.
   */
  private volatile int cameraState = -1;

  private BackgroundTask backgroundTask = null;

  private CameraManager.CameraWrapper cameraWrapper;
  /**
   * Typed as `Object` so that the move-listener class is only instantiated on devices flagged as
   * supporting focus-move callbacks; `setupAutoFocusCallback` casts it back before use.
   */
  private final Object autoFocusMoveCallback =
    DeviceUtils.supportsAutoFocusMove ?
      new AutoFocusMoveListener() : null;
  private final Camera.AutoFocusCallback autoFocusCallback =
    new AutoFocusListener();

  /**
   * Created with the no-argument constructor, so it is bound to the looper of the thread that
   * constructed the view; every message from the startup thread runs there.
   */
  private final Handler handler = new MessageHandler();
  /**
   * Non-null from the moment a start is launched until `stopStartupThread` or a `START_FAILED`
   * message clears it; both `onResume` and `setSurfaceTexture` refuse to launch a second thread
   * while it is set.
   */
  private CameraStartThread startupThread = null;
  private final ZoomHelper zoomHelper = new ZoomHelper();
  private Size fitSize;
  private Size displaySize;

  /**
   * Starts true and is cleared only by `enableInput`. While set, `openCamera` refuses to open,
   * `onCameraReady` does nothing, and touch, focus and zoom input is ignored.
   */
  private boolean paused = true;
  private CropType defaultCropType = CropSettings.defaultCrop;
  /**
   * Facing that `applyPendingCrop` compares with `frontCamera` and restores when they differ.
   */
  private boolean previousCameraType = false;
  /**
   * Camera display orientation in degrees from the latest `updateDisplayOrientation`;
   * `updateInverseMatrix` uses it to build the focus mapping.
   */
  private int sensorOrientation = 0;
  private boolean frontCamera = false;
  /**
   * User-visible crop, written to saved state and passed to both capture paths; unlike `cropType`
   * it stays 1:1 when square is chosen.
   */
  private CropType selectedCrop = null;
  private Activity activity = null;
  /**
   * Rounded device orientation, -1 until `setOrientation` first runs; `takePicture` treats -1 as 0
   * degrees.
   */
  private int rotation = -1;
  /**
   * Source mode passed to the renderer and the saver. `setIsNOMOModel(true)` forces it to 5, and
   * `setPIPSelected` only acts when it is 2.
   */
  private int fromType = -1;
  private CameraHandler.Callback gestureListener;
  private boolean landscape = false;
  private GestureHandler gestureHandler;
  /**
   * Ensures only the first preview frame after each `startPreviewWithCallback` posts
   * `PREVIEW_STARTED`.
   */
  private boolean previewFrameSent = false;

  private boolean supportSwipe = true;
  private CameraViewListener cameraListener;
  private MenuController menuManager;
  private boolean saveDisabled;
  private ItemProvider pipModel;
  boolean nomoModel = false;

  /**
   * Scale used on the wrapper-only zoom path, where 100 means a factor of 1.0; for example a
   * slider value of 250 becomes `setZoom(2.5f)`.
   */
  private static int defaultZoom = 100;

  public CameraView(Context context) {
    this(context, null);
  }

  /**
   * Order matters: `setupViews` binds the child views that `setupRenderer` hands to the GL
   * renderer, and both run before the gesture handler is created.
   */
  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViews();
    setupRenderer();
    createGestureDetector();
  }


  public CameraRenderer getCameraRenderer() {
    return mCameraRenderer;
  }

  /**
   * Delegates to the listener, so `init` must have run first.
   */
  public Filter getSelectedFilter() {
    return cameraListener.getFilter();
  }

  /**
   * Reads the filter group from the renderer that `setupRenderer` builds in the constructor.
   */
  public BaseFilter getImageFilterGroup() {
    return imageRenderer.getFilterGroup();
  }

  /**
   * Returns null when no listener is attached yet; the methods that call `isEmptyPoster()` on this
   * result expect `init` to have run.
   */
  public PosterModel getSelectedPoster() {
    return cameraListener != null ? cameraListener.getPoster() : null;
  }

  /**
   * Returns false in every case. When an activity is attached it also finishes that activity and,
   * if the ad trigger for page code 40 is enabled, reports the page exit with that code.
   */
  @Override
  public boolean isEnabled() {
    if (activity != null) {
      activity.finish();
      if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 40)) {
        ActionTracker.getInstance(activity).onPageExit(40);
      }
    }
    return false;
  }

  /**
   * Stores the chosen index as the HDR mode and reports false.
   */
  @Override
  public boolean onIndexChanged(int index) {
    CameraSettings.getInstance().setHdrMode(index);
    return false;
  }

  @Override
  public void onEnabledChanged(boolean enabled) {
    if (enabled) {
      enableBeauty();
    } else {
      disableBeauty();
    }
  }

  /**
   * Dropped when the click filter rejects the tap, and acts only in `STATE_IDLE`. Index 1 is sent
   * to the activity as camera mode 4, and every other index passes through unchanged, e.g. 2 stays
   * 2.
   */
  @Override
  public void onSelectIndex(int index) {
    if (!ClickFilter.isClickAllowed()) {
      return;
    }
    int state = getCameraState();
    if (state != STATE_WAITING) {
      if (state == STATE_IDLE) {
        if (activity != null && activity instanceof CameraActivity) {
          int posMode = index;
          if (index == 1) {
            posMode = 4;
          }
          ((CameraActivity) activity).setCameraMode(posMode);
        }
      }

    }

  }

  /**
   * Positions 1, 2 and 3 map to 1:1, 4:3 and 16:9. Each one stores the setting, updates the
   * selected crop, then asks `setCropType` to reconfigure the camera.
   */
  private void setAspectRatio(int position) {
    CropType cropType = null;
    switch (position) {
      case 1:
        CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
        cropType = (CropType.CROP_TYPE_1_1);
        break;
      case 2:
        CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_4_3);
        cropType = (CropType.CROP_TYPE_4_3);
        break;
      case 3:
        CameraSettings.getInstance().setCropSetting(CropType.CROP_TYPE_16_9);
        cropType = (CropType.CROP_TYPE_16_9);
        break;
    }
    setActiveCropType(cropType);
    setCropType(cropType);
  }


  /**
   * Sets the flash mode only when hosted by the camera activity, and always reports false.
   */
  @Override
  public boolean isIndexAvailable(int index) {
    if (activity instanceof CameraActivity) {
      setFlashMode(index);
    }
    return false;
  }

  /**
   * Always returns false. Nothing happens without a front camera, and `switchFacing` flips the
   * facing flag only when idle. The new facing is persisted only while no poster is selected.
   * `pausePreview` then reopens the camera after 300 ms. Switching to the back camera resets the
   * selected item to 0 when menu slot 3 is active, and then moves the menu to filter mode;
   * switching to the front camera moves it to ratio mode. Unless in the mode set by
   * `setIsNOMOModel`, the switch is saved.
   */
  @Override
  public boolean onSwitch() {

    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    boolean hasFront = CameraHelper.hasFrontCamera(cameraInfo);
    if (!hasFront) {
      return false;
    }
    boolean canSwitch = switchFacing();
    if (canSwitch) {
      boolean activeCamera = getActiveCamera();
      // `getActiveCamera` already reflects the flipped facing here, so the stored facing is the
      // new one.
      if (getSelectedPoster().isEmptyPoster()) {
        CameraSettings.getInstance().setFrontCamera(activeCamera);
      }
      pausePreview();
      if (activeCamera) {
        updateMenuCamera(!getSelectedPoster().isEmptyPoster());
      } else {
        if (menuManager != null) {
          if (menuManager.getSelectedIndex() == 3 && menuManager.getSelectedItem() != null
            ) {
            menuManager.getSelectedItem().setCurrentIndex(0);
          }
        }
        updateMenuPoster(!getSelectedPoster().isEmptyPoster());
      }
      if (!nomoModel) {
        CameraSwitcher.save(getContext());
      }
    }
    return false;
  }

  /**
   * Applies filter mode to the menu, then collapses the top menu through `onGestureEnd`; does
   * nothing without a menu controller.
   */
  private void updateMenuPoster(boolean hasChanged) {
    if (menuManager != null) {
      menuManager.applyFilterMode(hasChanged);
      onGestureEnd();
    }
  }

  private void updateMenuCamera(boolean hasChanged) {
    if (menuManager != null) {
      menuManager.applyRatioMode(hasChanged);
      onGestureEnd();
    }

  }

  /**
   * On the front camera this turns beauty on; otherwise it performs a camera switch.
   * `onCameraReady` calls it only on the front camera, so there it enables beauty.
   */
  public void toggleFilterState() {
    if (activity != null) {
      if (frontCamera) {
        enableBeauty();
      } else {
        onSwitch();
      }
    }
  }

  public void setMenuFunctioinManager(MenuController functioinManager) {
    menuManager = functioinManager;
  }

  public void setFromType(int fromType) {
    this.fromType = fromType;
  }

  /**
   * True only when a camera is open through the camera2 wrapper.
   */
  public boolean isFocusAvailable() {

    return cameraWrapper != null ?
      cameraWrapper.isCamera2() : false;
  }

  private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
    @Override
    public void onShutter() {
      CameraSettings.getInstance().isShutterSoundEnable();
    }
  };

  public Bundle getPhotoTakeEventData() {
    return cameraWrapper != null ?
      cameraWrapper.getPhotoData() : null;
  }

  /**
   * Needs `selectedCrop` to be set already; it writes facing, crop name and source type, then lets
   * the filter strip add its own state.
   */
  public void saveState(Bundle outState) {
    outState.putBoolean(ACTIVE_CAMERA_TYPE, frontCamera);
    outState.putString(ACTIVE_ASPECT_RATIO, selectedCrop.toString());
    outState.putInt("type", fromType);
    mFilterRenderer.saveState(outState);
  }

  /**
   * Must run before the camera opens: `openCamera`, the startup thread and `createFocusHandler`
   * all use the activity stored here. The listener learns whether a front camera exists so the
   * poster UI can be shown or hidden.
   */
  public void init(final Activity activity,
                   CameraViewListener listener,
                   final FilterProvider filterModel,
                   PosterScrollView posterScrollView) {
    this.activity = activity;
    this.cameraListener = listener;
    mFilterRenderer.init(filterModel, posterScrollView, this);

    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    ResourceHolder.getInstance().setResource(this);

    boolean hasFont = CameraHelper.hasFrontCamera(cameraInfo);
    if (cameraListener != null) {
      cameraListener.onPosterVisibilityChanged(hasFont);
    }
  }

  /**
   * Forwards the flag to both renderers. `PictureTakenCallback` also reads it to choose whether
   * the saver uses its default directory.
   */
  public void setSupportSwipe(boolean s) {
    supportSwipe = s;
    mFilterRenderer.setSupportSwipe(s);
    imageRenderer.setSupportSwipe(s);
  }

  /**
   * Inflates the layout into this view before ButterKnife binds the annotated fields, which stay
   * null until then.
   */
  private void setupViews() {
    inflate(getContext(), R.layout.camera_view_layout, this);
    ButterKnife.bind(this);
    mCameraRenderer.setBlackPaintColor(org.ellalor.share.R.color.white);
    mCameraRenderer.setCameraDrawable(TintUtils.tintDrawable(
      getResources().getDrawable(R.drawable.photo_camera),
      getResources().getColor(cn.xprodev.cutcam.R.color.credit_black_70)));
  }

  /**
   * Builds the GL renderer only once, with this view as both its texture host and progress
   * callback, then registers it on the GL view.
   */
  private void setupRenderer() {
    if (imageRenderer == null) {
      imageRenderer = new GLRenderer(mGLView, this, this, getContext());
      imageRenderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
    }
    mGLView.setListener(this);
    mGLView.setGLRenderer(imageRenderer);
  }


  /**
   * Receives the surface width and height, so the view-to-camera focus mapping always matches the
   * current surface.
   */
  @Override
  public void onProgress(int width, int height) {
    updateInverseMatrix(width, height);
  }

  /**
   * Stops the camera preview and tells the focus controller it stopped; each step is skipped when
   * its object is missing.
   */
  @Override
  public void onFinish() {
    if (cameraWrapper != null) {
      cameraWrapper.stopPreview();
    }
    if (focusHandler != null) {
      focusHandler.onPreviewStopped();
    }
  }

  /**
   * Launches the startup thread only for a non-null texture, with no camera started, no thread
   * running and input enabled. A texture that arrives while paused is kept, and `onResume`
   * launches the thread later.
   */
  @Override
  public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    this.surfaceTexture = surfaceTexture;
    if (surfaceTexture != null) {
      if (!cameraStarted && startupThread == null && !paused) {
        startupThread = new CameraStartThread("CameraStartUpThread");
        startupThread.start();
      }
    }
  }

  public void setSaveDisabled(boolean disabled) {
    saveDisabled = disabled;
  }

  /**
   * Ignored unless the camera is idle, started, open and has a picture size. The renderer path is
   * used when high resolution is off or a poster is selected, except in the mode set by
   * `setIsNOMOModel`. For example, high resolution on with an empty poster goes to
   * `cameraWrapper.takePicture` and sets `STATE_CAPTURING`, while high resolution off renders the
   * capture on the GL thread.
   */
  public void takePicture(Uri outDirUri) {
    if (cameraState != STATE_IDLE || !cameraStarted || cameraWrapper == null || pictureSize == null) {
      return;
    }

    rotation = rotation == -1 ? 0 : rotation;
    // The same device rotation yields the rotation applied to the sensor picture here, and, on the
    // renderer path, a separate JPEG orientation.
    int pictureRotation = CameraHelper.getPictureOrientation(rotation);

    if (cameraParams != null) {
      // apply picture rotation
      cameraParams.setRotation(pictureRotation);
      cameraWrapper.applyParameters(cameraParams, 0);
    } else {
      cameraWrapper.setDisplayOrientation(pictureRotation);
    }

    boolean saveRenderer = !CameraSettings.getInstance().isHighResolution();
    if (!getSelectedPoster().isEmptyPoster()) {
      saveRenderer = true;
    }
    if (saveRenderer && !nomoModel) {
      final int jpegOrientation = DisplayUtils.getJpegOrientation(rotation);
      ActivityCameraCallback activityCameraCallback = new ActivityCameraCallback(activity);
      imageRenderer.setSourceType(fromType);
      imageRenderer.setSaveDisabled(saveDisabled);
      imageRenderer.capture(jpegOrientation, selectedCrop, outDirUri, frontCamera, activityCameraCallback);
      // Forces a GL frame so the renderer performs the capture it was just given.
      mGLView.requestRender();
    } else {
      cameraState = STATE_CAPTURING;
      // Argument order puts the device rotation into `viewMode` and `fromType` into `mode`; the
      // callback treats `mode` as the source type.
      PictureTakenCallback pictureTaken = new PictureTakenCallback(
        pictureRotation, selectedCrop, frontCamera, outDirUri, rotation, fromType, isProcessing());
      cameraWrapper.takePicture(shutterCallback, pictureTaken);
    }
    release();

  }

  /**
   * Captures the shot's rotation, crop, facing, destination and mode when the shutter is pressed,
   * so later changes to the view's fields do not alter a photo already in flight.
   */
  private final class PictureTakenCallback implements Camera.PictureCallback {
    private int sensorRotation;
    private CropType cropType;
    private boolean isFrontCamera;
    private Uri outputUri;
    private int viewMode;
    private int mode;
    private boolean processing;

    public PictureTakenCallback(int sensorRotation, CropType cropType,
                                boolean isFrontCamera, Uri outputUri, int viewMode, int mode, boolean processing) {
      this.sensorRotation = sensorRotation;
      this.cropType = cropType;
      this.isFrontCamera = isFrontCamera;
      this.outputUri = outputUri;
      this.viewMode = viewMode;
      this.mode = mode;
      this.processing = processing;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
      DebugLog.log("");
      int filterId = FilterHelper.ORIGINAL.id;
      if (CameraView.this.getSelectedFilter() != null) {
        filterId = CameraView.this.getSelectedFilter().id;
      }
      boolean processSave = !saveDisabled && CameraSettings.getInstance().isAutoSave();
      if (processSave || nomoModel) {
        SelectionPresenter selectionPresenter = new SelectionPresenter(activity, pipModel, viewMode);
        CapturedPhotoSaver imageSaver = new CapturedPhotoSaver(getContext(),
          sensorRotation,
          pictureSize.getWidth(),
          pictureSize.getHeight(),
          selectionPresenter,
          cropType,
          isFrontCamera,
          outputUri,
          CameraView.this);

        selectionPresenter.setSelectedIndex(mode);
        // Modes 2, 3 and 4 save without a watermark; mode 5 switches the saver into the mode
        // flagged by `setIsNOMOModel`. The global mirrored flag set by `enableBeauty` turns on the
        // saver's effect.
        if (mode == 2 || mode == 3 || mode == 4) {
          imageSaver.setAddWatermark(false);
        }
        if (Config.mirrored) {
          imageSaver.setApplyEffect(true);
        }
        if (mode == 5) {
          imageSaver.setNomoMode(true);
        }
        imageSaver.setUseDefaultDir(supportSwipe);
        imageSaver.setFilterId(filterId);
        imageSaver.setOrientation(mode);
        // The preview restarts before saving begins: immediately on devices flagged for instant
        // resume, otherwise 300 ms later through `RESTART_PREVIEW`. Either way `restartPreview`
        // returns the state from capturing to idle; while paused no restart is queued.
        if (!paused && DeviceUtils.instantResume) {
          restartPreview();
        } else if (!paused) {
          handler.sendEmptyMessageDelayed(RESTART_PREVIEW, 300);
        }

        imageSaver.save(bytes);
      } else {
        ActivityCameraCallback activityCameraCallback = new ActivityCameraCallback(activity);
        PosterRequest request = new PosterRequest(0,
          sensorRotation,
          pictureSize.getHeight(),
          pictureSize.getWidth(),
          outputUri,
          activityCameraCallback,
          isFrontCamera,
          filterId,
          cropType,
          getSelectedPoster());
        if (!paused && DeviceUtils.instantResume) {
          restartPreview();
        } else if (!paused) {
          handler.sendEmptyMessageDelayed(RESTART_PREVIEW, 300);
        }

        request.start(bytes);
      }
      if (cameraListener != null) {
        cameraListener.onPhotoTaken();
      }
    }
  }

  @Override
  public void release() {
    CameraSettings.getInstance().isShutterSoundEnable();
    if (DeviceUtils.debug) {
      if (backgroundTask != null) {

      }
    }
  }

  /**
   * Touches go to the gesture handler only while a camera is open, input is enabled and the state
   * is idle. Otherwise it returns false without calling the superclass, so child views get nothing
   * from this event.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (cameraWrapper != null) {
      if (!paused && cameraState == STATE_IDLE) {
        return gestureHandler.onTouch(event);
      }
    }
    return false;
  }

  /**
   * An empty poster first restores the default crop and facing through `applyPendingCrop`. The
   * poster is then given to the renderer, and the menu switches to ratio or filter mode according
   * to facing. Requires the listener from `init`.
   */
  public void setPoster(PosterModel poster) {
    if (poster.isEmptyPoster()) {
      applyPendingCrop();
    }
    if (imageRenderer != null) {
      imageRenderer.setPoster(poster);
    }

    if (frontCamera) {
      updateMenuCamera(!poster.isEmptyPoster());
    } else {
      updateMenuPoster(!poster.isEmptyPoster());
    }

    cameraListener.onRenderUpdated();
  }


  public void setFilterRendererLastClickedList(int lastClickedList) {
    mFilterRenderer.setLastListClicked(lastClickedList);
  }

  /**
   * Filter changes are ignored unless the camera is idle, which keeps them from landing during a
   * switch, crop change or capture.
   */
  public void setFilter(Filter filter) {
    if (cameraState != STATE_IDLE) {
      return;
    }
    if (imageRenderer != null) {
      imageRenderer.setFilter(filter);
    }
    cameraListener.onRenderUpdated();
  }

  public ZoomRenderer getZoomRender() {
    return mZoomRenderer;
  }

  public FilterRenderer getFilterRender() {
    return mFilterRenderer;
  }

  /**
   * Only acts when idle; remembers beauty per facing and sets the global mirrored flag that
   * `PictureTakenCallback` reads to apply the effect on saved shots.
   */
  public void enableBeauty() {

    if (cameraState != STATE_IDLE) {
      return;
    }
    if (imageRenderer != null) {
      imageRenderer.enableEffect();
    }
    cameraListener.onRenderUpdated();
    if (frontCamera) {
      CameraSettings.getInstance().setBeautyFrontCamera(true);
    } else {
      CameraSettings.getInstance().setBeautyBackCamera(true);
    }
    Config.mirrored = true;
  }

  /**
   * Mirror of `enableBeauty`: clears the effect, the per-facing setting and the global mirrored
   * flag, again only when idle.
   */
  public void disableBeauty() {
    if (cameraState != STATE_IDLE) {
      return;
    }

    if (imageRenderer != null) {
      imageRenderer.disableEffect();
    }
    cameraListener.onRenderUpdated();
    if (frontCamera) {
      CameraSettings.getInstance().setBeautyFrontCamera(false);
    } else {
      CameraSettings.getInstance().setBeautyBackCamera(false);
    }
    Config.mirrored = false;
  }


  public void applyFilterToRenderer(Filter filter) {
    if (mFilterRenderer != null) {
      mFilterRenderer.setFilter(filter);
    }
  }

  public boolean getActiveCamera() {
    return frontCamera;
  }

  /**
   * Restores the default crop and the remembered facing. When both differ, the facing flag is
   * flipped, the crop fields are reset and the camera is reopened. When only the crop differs,
   * `setCropType` reconfigures the running camera; e.g. a 16:9 crop with a 4:3 default becomes
   * 4:3. When only facing differs, the flag is flipped and the camera reopened. A 1:1 default
   * keeps `cropType` at 4:3.
   */
  private void applyPendingCrop() {
    boolean activeCamera = frontCamera;
    boolean needUpdateUI = false;
    if (cropType != defaultCropType && previousCameraType != activeCamera) {
      CameraSettings.getInstance().setCropSetting(defaultCropType);
      CameraSettings.getInstance().setFrontCamera(previousCameraType);
      selectedCrop = defaultCropType;
      frontCamera = !frontCamera;
      pendingCropType = defaultCropType;
      if (defaultCropType == CropType.CROP_TYPE_1_1) {
        cropType = CropType.CROP_TYPE_4_3;
      } else {
        cropType = defaultCropType;
      }
      needUpdateUI = true;
    } else if (cropType != defaultCropType) {
      CameraSettings.getInstance().setCropSetting(defaultCropType);
      selectedCrop = defaultCropType;
      if (selectedCrop == CropType.CROP_TYPE_1_1) {
        cropType = CropType.CROP_TYPE_4_3;
      } else {
        cropType = defaultCropType;
      }
      setCropType(defaultCropType);
    } else if (previousCameraType != activeCamera) {
      frontCamera = !frontCamera;
      CameraSettings.getInstance().setFrontCamera(previousCameraType);
      needUpdateUI = true;
    }


    if (needUpdateUI) {
      // `pausePreview` acts only when idle, and its message reopens the camera with the facing
      // just set.
      pausePreview();

    }
  }

  public CropType getSelectedCrop() {
    return selectedCrop;
  }

  /**
   * Camera2 focuses directly. The legacy path first switches to auto focus mode, and only when
   * input is enabled and auto mode is supported, since a one-shot focus needs that mode.
   * Exceptions from the camera are caught and dropped.
   */
  @Override
  public void autoFocus() {
    try {
      if (cameraWrapper.isCamera2()) {
        cameraWrapper.autoFocus(autoFocusCallback);
      } else {
        // apply focus mode for preview
        if (!paused && cameraParams != null &&
          cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

          cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
          cameraWrapper.applyParameters(cameraParams, 0);

          cameraWrapper.autoFocus(autoFocusCallback);
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void resetFocus() {
    if (cameraWrapper == null) {
      return;
    }

    cameraWrapper.cancelAutoFocus();
  }

  /**
   * Clears focus and metering areas only where the device supports them. It returns to
   * continuous-picture focus only if something was cleared and that mode exists, then applies the
   * parameters in either case.
   */
  @Override
  public void resetFocusArea() {
    try {
      if (!paused && cameraParams != null) {
        boolean changed = false;
        if (cameraParams.getMaxNumFocusAreas() > 0) {
          cameraParams.setFocusAreas(null);
          changed = true;
        }
        if (cameraParams.getMaxNumMeteringAreas() > 0) {
          cameraParams.setMeteringAreas(null);
          changed = true;
        }

        if (changed &&
          cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
          cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        cameraWrapper.applyParameters(cameraParams, 0);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Ignored while paused or with no camera. The legacy path builds one square around the tap and
   * uses it for both focus and metering.
   */
  @Override
  public void focusAt(int x, int y) {
    if (paused || cameraWrapper == null) {
      return;
    }

    if (cameraWrapper.isCamera2()) {
      // mirror the x coordinate for the front camera
      int left = frontCamera ? mGLView.getWidth() - x : x;
      int right = mGLView.getWidth() - left;
      Rect focusRect = new Rect(0, 0, y, right);
      cameraWrapper.setFocusArea(focusRect);
    } else {
      Rect focus = calculateFocusRect(x, y, mGLView.getWidth(), mGLView.getHeight());
      applyFocusAreas(focus, focus);
    }

  }

  /**
   * Centers a square `FOCUS_ZONE` pixels wide on the tap, clamped inside the view, then maps it
   * through `inverseMatrix`. For example, in a 1080x1920 view a tap at (10, 1900) gives left =
   * clamp(-62, 0, 936) = 0 and top = clamp(1828, 0, 1776) = 1776, so the view square is (0, 1776,
   * 144, 1920). Requires `onProgress` to have built the matrix.
   */
  private Rect calculateFocusRect(int x, int y, int width, int height) {
    int left = DisplayUtils.clamp(x - FOCUS_ZONE / 2, 0, width - FOCUS_ZONE);
    int top = DisplayUtils.clamp(y - FOCUS_ZONE / 2, 0, height - FOCUS_ZONE);

    RectF rectF = new RectF(left, top, left + FOCUS_ZONE, top + FOCUS_ZONE);
    inverseMatrix.mapRect(rectF);
    Rect rect = new Rect();
    DisplayUtils.rectFToRect(rectF, rect);

    return rect;
  }

  /**
   * Switches to auto focus when supported, then sets one focus area if the device allows any and a
   * single metering area when metering areas are supported. Both use the highest area weight,
   * 1000; the parameters are applied with flag 1.
   */
  private void applyFocusAreas(final Rect focusArea, Rect metrixArea) {
    try {
      if (!paused && cameraParams != null) {
        String focusMode = cameraParams.getFocusMode();
        if (cameraParams.getMaxNumFocusAreas() != 0 && focusMode != null) {
          if (CameraHelper.containsString(Camera.Parameters.FOCUS_MODE_AUTO,
            cameraParams.getSupportedFocusModes())) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
          }
          List<Camera.Area> areas = new ArrayList<Camera.Area>();
          areas.add(new Camera.Area(focusArea, FOCUS_MAX_AREA));
          cameraParams.setFocusAreas(areas);
        }
        if (cameraParams.getMaxNumMeteringAreas() > 0) {
          List<Camera.Area> areas = new ArrayList<Camera.Area>();
          areas.add(new Camera.Area(metrixArea, FOCUS_MAX_AREA));
          cameraParams.setMeteringAreas(areas);
        }
        cameraWrapper.applyParameters(cameraParams, 1);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Treats the reported point as a tap: the gesture listener handles it and the focus controller
   * focuses there, but only when idle with input enabled.
   */
  @Override
  public void onSwipeMove(int x, int y) {
    if ((cameraWrapper != null)) {
      if (!paused && cameraState == STATE_IDLE) {
        if (gestureListener != null) {
          gestureListener.onSingleTap(x, y);
        }
        if (focusHandler != null) {
          focusHandler.onSingleTapUp(x, y);
        }
      }
    }

  }

  @Override
  public void onSwipeDirection(int direction) {
    if ((cameraWrapper != null)) {
      if (!paused && cameraState == STATE_IDLE && gestureListener != null) {
        gestureListener.onSwipe(direction);
      }
    }
  }

  @Override
  public void onScroll(float distanceX, float distanceY) {
    if ((cameraWrapper != null)) {
      if (!paused && cameraState == STATE_IDLE && gestureListener != null) {
        gestureListener.onScroll(distanceX, distanceY);
      }
    }
  }

  @Override
  public void onScale(int scaleRate, ScaleGestureDetector detector) {
    if ((cameraWrapper != null)) {
      if (!paused && cameraState == STATE_IDLE && gestureListener != null) {
        gestureListener.onZoom(scaleRate, detector);
      }
    }
  }

  /**
   * Collapses the top menu; the menu-mode updates call this after each mode change.
   */
  @Override
  public void onGestureEnd() {
    if (gestureListener != null) {
      gestureListener.collapseTopMenu();
    }
  }

  @Override
  public boolean onGestureTouch(final MotionEvent event) {
    if ((cameraWrapper != null)) {
      if (!paused && cameraState == STATE_IDLE && gestureListener != null) {
        return gestureListener.handleTouchEvent(event);
      }
    }
    return false;
  }

  @Override
  public void hideFocusRing() {
    if (focusHandler != null) {
      focusHandler.setEnabled(false);
    }
  }

  /**
   * Legacy zoom values are indexes into the camera's zoom-ratio list, so the display shows the
   * ratio at that index; e.g. value 3 with ratios [100, 110, 120, 130] shows 130. The wrapper-only
   * path clamps values below 100 up to 100 and passes value / 100 as the factor.
   */
  private class ZoomChangeListener implements ZoomRenderer.OnZoomChangeListener {

    @Override
    public void onZoomStart() {

    }

    @Override
    public void onZoomEnd() {

    }

    @Override
    public void onZoomValueChanged(int value) {
      // Zoom is ignored until the camera has started and is idle, so a slider moved during a
      // switch does not reach a closing camera.
      if (paused || cameraWrapper == null ||
        cameraState != STATE_IDLE ||
        !cameraStarted) {
        return;
      }
      if (cameraParams != null) {
        cameraParams.setZoom(value);
        cameraWrapper.applyParameters(cameraParams, 0);
        List<Integer> zoomRatios = cameraParams.getZoomRatios();
        if (zoomRatios != null && zoomRatios.size() > value) {
          mZoomRenderer.setZoomValue(zoomRatios.get(value));
        }
      } else {
        int zoom = value < defaultZoom ? defaultZoom : value;
        mZoomRenderer.setZoomValue(zoom);
        cameraWrapper.setZoom((float) zoom * 1.0f / defaultZoom);
      }

    }
  }

  @Override
  public void onBitmapSaved(Bitmap bitmap) {
  }

  @Override
  public void onFileSaved(String s) {
  }

  /**
   * Reports success to the caller and finishes the activity once the photo has been written to the
   * requested URI.
   */
  @Override
  public void onSavedToUri() {
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }

  @Override
  public void onError(int error) {

  }

  /**
   * Only records the choice; it does not reconfigure the camera, unlike `setCropType`.
   */
  public void setActiveCropType(CropType type) {
    selectedCrop = type;
  }

  public void setActiveCamera(boolean frontCamera) {
    this.frontCamera = frontCamera;
  }

  /**
   * Puts the state into `STATE_NEED_UPDATE_CAMERA`, which blocks gestures and filter changes. A
   * 1:1 request turns a 16:9 `cropType` into 4:3 and leaves 4:3 as is; any other request is
   * adopted directly. The switch animation recomputes sizes when it ends, and 200 ms later a
   * fallback runnable does the same if the state is still not idle, marking it idle first.
   */
  public void setCropType(CropType cropType) {
    if (this.pendingCropType != null && cropType == this.pendingCropType) {
      return;
    }
    this.cameraState = STATE_NEED_UPDATE_CAMERA;
    pendingCropType = cropType;
    if (pendingCropType == CropType.CROP_TYPE_1_1) {
      if (this.cropType == CropType.CROP_TYPE_16_9) {
        this.cropType = CropType.CROP_TYPE_4_3;
      }
    } else {
      this.cropType = pendingCropType;
    }
    handler.sendEmptyMessage(SHOW_CAMERA_RENDERER);
    CameraView.this.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (cameraState != STATE_IDLE) {
          cameraState = STATE_IDLE;
          try {
            calculateSizes();
            updateAspectRatio();
            startPreviewWithCallback();
          } catch (Exception ex) {
          }
        }
      }
    }, 200);
  }

  /**
   * Rounds the raw orientation with the previous rounded value as a second input; `takePicture`
   * reads the result.
   */
  public void setOrientation(int orientation) {
    rotation = DisplayUtils.roundOrientation(orientation, rotation);
  }

  public void setIconOrientation(int orientation) {
    if (mFilterRenderer != null) {
      mFilterRenderer.setCurrentRotation(orientation);
    }
    setCurrentRotation(orientation);
  }

  /**
   * -90 and 90 count as landscape and 0 as portrait; any other value, such as 180, leaves the flag
   * unchanged.
   */
  public void setCurrentRotation(int currentRotation) {
    switch (currentRotation) {
      case -90:
        landscape = true;
        break;
      case 90:
        landscape = true;
        break;
      case 0:
        landscape = false;
        break;
    }
  }

  /**
   * Flips facing only in `STATE_IDLE` and reports whether it did; callers then reopen the camera.
   */
  public boolean switchFacing() {
    if (cameraState != STATE_WAITING) {

      if (cameraState == STATE_IDLE) {
        frontCamera = !frontCamera;
        resumePreview();
        return true;
      }
    }
    return false;
  }

  public void enableInput() {
    paused = false;

  }

  public int getCameraState() {
    return cameraState;
  }

  /**
   * Moves from idle to waiting so that further switches and inputs are rejected. The queued
   * `PAUSE_RENDERER` reopens the camera 300 ms later while the switch animation plays.
   */
  public void pausePreview() {
    if (cameraState != STATE_WAITING && cameraState == STATE_IDLE) {
      cameraState = STATE_WAITING;
      handler.sendEmptyMessage(PAUSE_RENDERER);
    }
  }

  public void resumePreview() {

  }

  /**
   * Resets readiness, makes the pending crop the selected one and maps a 1:1 choice to a 4:3
   * camera crop. The startup thread is launched here only if no preview exists, no thread is
   * running and a texture is already present; otherwise `setSurfaceTexture` launches it later.
   */
  public void onResume() {
    cameraStarted = false;
    pendingCropType = selectedCrop;
    if (pendingCropType == CropType.CROP_TYPE_1_1) {
      cropType = CropType.CROP_TYPE_4_3;
    } else {
      cropType = selectedCrop;
    }
    if (cameraState == -1 && startupThread == null && surfaceTexture != null) {
      startupThread = new CameraStartThread("CameraStartUpThread");
      startupThread.start();
    }
  }

  /**
   * Blocks camera opening and input again and stops the switch animation.
   */
  public void disableInput() {
    paused = true;
    mCameraRenderer.clearAnimation();

  }

  /**
   * On the legacy path with focus-move support, continuous-picture mode gets the move listener,
   * while auto mode triggers one focus pass.
   */
  private void setupAutoFocusCallback() {
    if (cameraParams != null && DeviceUtils.supportsAutoFocusMove) {
      if (cameraParams.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        cameraWrapper.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) autoFocusMoveCallback);
      } else if (cameraParams.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
        cameraWrapper.autoFocus(autoFocusCallback);
      }
    }
  }

  /**
   * The startup thread is cancelled and joined first so it cannot open a camera after the release.
   * Callbacks are detached before the preview stops and the camera is released. Queued messages
   * are then removed so that no open, restart or error handler runs against a released camera.
   */
  public void stopCamera() {
    stopStartupThread();
    if (cameraWrapper != null && cameraState != -1) {
      cameraWrapper.cancelAutoFocus();
      cameraWrapper.setPreviewCallback(null);
    }
    mFilterRenderer.release();
    stopPreviewAndCallbacks();
    releaseCamera();
    cameraParams = null;

    handler.removeMessages(CAMERA_OPENED);
    handler.removeMessages(MESSAGE_ERROR);
    handler.removeMessages(PAUSE_RENDERER);
    handler.removeMessages(SHOW_CAMERA_RENDERER);
    handler.removeMessages(RESTART_PREVIEW);
    handler.removeMessages(PREVIEW_STARTED);
    if (focusHandler != null) {

      focusHandler.onCameraReleased();
    }
    cameraStarted = false;
    if (backgroundTask != null) {
      backgroundTask.release();
      backgroundTask = null;
    }
  }

  public void releaseRenderer() {
    ResourceHolder.getInstance().release();
    if (imageRenderer != null) {
      imageRenderer.release();
    }
  }

  /**
   * Builds the camera-to-view matrix from facing, `sensorOrientation` and the surface size, then
   * inverts it into the view-to-camera mapping; a later orientation change needs a fresh call.
   */
  private void updateInverseMatrix(int width, int height) {
    inverseMatrix = new Matrix();
    boolean front = frontCamera;
    Matrix matrix = new Matrix();
    CameraHelper.setFaceDetectionMatrix(matrix, front, sensorOrientation, width, height);
    matrix.invert(inverseMatrix);
  }

  /**
   * Turning the mode on forces source type 5, which `PictureTakenCallback` treats as this mode;
   * turning it off does not reset the source type. The flag is forwarded to each bound child view.
   */
  public void setIsNOMOModel(boolean nomoModel) {
    this.nomoModel = nomoModel;
    if (nomoModel) {
      fromType = 5;
    }
    if (mGLView != null) {
      mGLView.setIsNOMOModel(nomoModel);
    }
    if (mCameraRenderer != null) {
      mCameraRenderer.setIsNOMOModel(nomoModel);
    }
    if (mFilterRenderer != null) {
      mFilterRenderer.setIsNOMOModel(nomoModel);
    }
  }

  /**
   * Assumes a camera and focus controller exist; leaves the state idle so capture and gestures
   * work again.
   */
  private void restartPreview() {
    focusHandler.onPreviewStopped();
    cameraWrapper.startPreview();
    focusHandler.onPreviewStarted();
    cameraState = STATE_IDLE;
  }

  /**
   * Returns false only when paused; otherwise true even if opening fails, in which case
   * `MESSAGE_ERROR` is posted. Any previous camera is stopped and released first. Camera2 defers
   * the orientation and preview setup by 300 ms, while the legacy path does it at once.
   */
  public boolean openCamera() {
    if (paused) {
      return false;
    }
    cameraStarted = false;
    stopPreviewAndCallbacks();
    releaseCamera();
    cameraParams = null;
    boolean front = frontCamera;
    int cameraId = CameraHelper.findCameraId(new Camera.CameraInfo(), front);
    try {
      cameraWrapper = DisplayUtils.openCamera(activity, cameraId);
      chooseCropType();
      cameraParams = cameraWrapper.getCameraParameters();
      handler.sendEmptyMessage(CAMERA_OPENED);
      if (cameraWrapper.isCamera2()) {
        postDelayed(new Runnable() {
          @Override
          public void run() {
            updateDisplayOrientation();
          }
        }, 300L);
      } else {
        updateDisplayOrientation();
      }
    } catch (CameraOpenException e) {
      handler.sendEmptyMessage(MESSAGE_ERROR);
    } catch (CameraStartException e) {
      handler.sendEmptyMessage(MESSAGE_ERROR);
    }
    return true;
  }

  /**
   * Ignored without an open camera; the chosen mode is stored in settings only when it was
   * applied.
   */
  public void setFlashMode(int flashMode) {
    if (cameraWrapper != null) {
      if (cameraParams != null) {
        cameraWrapper.applyFlashMode(cameraParams, flashMode);
      } else {
        cameraWrapper.setFlashMode(flashMode);
      }
      CameraSettings.getInstance().setFlashMode(flashMode);
    }
  }

  /**
   * Prefers the cached legacy parameters, then freshly read ones, then the wrapper's own value;
   * returns null with no camera.
   */
  public String getFlashMode() {
    if (cameraParams != null) {
      return cameraParams.getFlashMode();
    }
    if (cameraWrapper != null) {
      if (cameraWrapper.getCameraParameters() != null) {
        return cameraWrapper.getCameraParameters().getFlashMode();
      }
      return cameraWrapper.getFlashMode();
    }
    return null;
  }

  public Camera.Parameters getCameraParameters() {
    return cameraParams;
  }

  /**
   * Uses the first frame only as a readiness signal; the bytes are not read.
   */
  private final class PreviewCallback implements Camera.PreviewCallback {

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

      if (cameraWrapper != null) {
        if (previewFrameSent) {
          return;
        }

        previewFrameSent = true;
        handler.sendEmptyMessage(PREVIEW_STARTED);
      }
    }
  }

  public void createGestureDetector() {
    gestureHandler = new GestureHandler(getContext(), this);
  }

  public void setListener(CameraHandler.Callback listener) {
    gestureListener = listener;
  }

  private static final int CAMERA_OPENED = 0;
  private static final int MESSAGE_ERROR = 1;
  private static final int PREVIEW_STARTED = 2;
  private static final int PAUSE_RENDERER = 3;
  private static final int SHOW_CAMERA_RENDERER = 5;
  private static final int RESTART_PREVIEW = 8;
  /**
   * Sent 100 ms after `MESSAGE_ERROR` so the handler can decide whether a failed start should
   * reset the permission flag.
   */
  private static final int START_FAILED = 77;
  private final PreviewCallback previewCallback = new PreviewCallback();

  /**
   * Opens the camera off the thread that started it. It picks a supported crop, reads parameters,
   * creates the focus controller once and posts `CAMERA_OPENED`. `updateDisplayOrientation` then
   * computes sizes and starts the preview from this thread. Any exception posts `MESSAGE_ERROR`.
   */
  private class CameraStartThread extends Thread {

    private volatile boolean cancelled;

    public CameraStartThread(String name) {
      super(name);
    }

    /**
     * Sets the flag checked before the open and after the preview setup, and interrupts the thread
     * so a blocking call can end early.
     */
    public void cancel() {
      cancelled = true;
      this.interrupt();
    }

    @Override
    public void run() {
      try {
        if (cancelled) {
          return;
        }
        {
          boolean front = frontCamera;
          Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
          int cameraId = CameraHelper.findCameraId(cameraInfo, front);
          cameraWrapper = DisplayUtils.openCamera(activity, cameraId);
        }
        chooseCropType();
        cameraParams = cameraWrapper.getCameraParameters();

        // Created here on first start because it needs the activity's main looper and must exist
        // before `calculateSizes` and `startPreviewWithCallback` use it.
        if (focusHandler == null) {
          createFocusHandler();
        }
        handler.sendEmptyMessage(CAMERA_OPENED);

        updateDisplayOrientation();

        if (cancelled) {
          return;
        }

      } catch (Exception e) {
        handler.sendEmptyMessage(MESSAGE_ERROR);
      }
    }
  }

  private class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        // Sizes the views for the crop and starts the background task once. A leftover
        // camera-permission dialog is removed because the open succeeded, and the permission flag
        // is set. The cast requires the view's context to be a `FragmentActivity`.
        case CAMERA_OPENED:
          updateAspectRatio();

          if (backgroundTask == null) {
            backgroundTask = new BackgroundTask();
            backgroundTask.start(0);
          }

          FragmentTransaction fragmentTransaction =
            ((FragmentActivity) (getContext())).getSupportFragmentManager().beginTransaction();

          Fragment existingFragment = ((FragmentActivity) (getContext())).getSupportFragmentManager()
            .findFragmentByTag("CameraPermissionDialog");
          if (existingFragment != null) {
            fragmentTransaction.remove(existingFragment);
            fragmentTransaction.commitAllowingStateLoss();
          }
          UserPropertyProvider.INSTANCE.setCameraPermissionFlag(true);
          if (frontCamera) {
            updateMenuCamera(!getSelectedPoster().isEmptyPoster());
          } else {
            updateMenuPoster(!getSelectedPoster().isEmptyPoster());
          }

          break;
        case MESSAGE_ERROR:
          handler.sendEmptyMessageDelayed(START_FAILED, 100);
          break;
        // The first frame has arrived: the filter strip appears 300 ms later, the camera is marked
        // ready and the listener is told it opened.
        case PREVIEW_STARTED:
          showFilterDelayed();
          onCameraReady();
          if (cameraListener != null) {
            cameraListener.onCameraOpened();
          }
          break;
        // Sizes and preview are recomputed only after the switch animation ends, so the old frame
        // stays covered during the change; failures turn into `MESSAGE_ERROR`.
        case SHOW_CAMERA_RENDERER:
          mCameraRenderer.startSwitchAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              try {
                calculateSizes();
                updateAspectRatio();
                startPreviewWithCallback();
              } catch (Exception ex) {
                handler.sendEmptyMessage(MESSAGE_ERROR);
              }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });
          break;
        // Reopens the camera 300 ms later, with the facing already flipped, while the switch
        // animation hides the gap.
        case PAUSE_RENDERER:
          postDelayed(new Runnable() {
            @Override
            public void run() {
              openCamera();
            }
          }, 300);

          mCameraRenderer.startSwitchAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });

          break;
        // Acts only if the camera never became ready. Clearing the thread lets `onResume` or a new
        // texture try again, and the permission flag is cleared only when no permission dialog is
        // showing.
        case START_FAILED:
          if (!cameraStarted) {
            startupThread = null;
            Fragment existingFragment1 = ((FragmentActivity) (getContext())).getSupportFragmentManager()
              .findFragmentByTag("CameraPermissionDialog");
            if (existingFragment1 == null) {
              UserPropertyProvider.INSTANCE.setCameraPermissionFlag(false);
            }
          }
          break;
        case RESTART_PREVIEW:
          restartPreview();
          break;
      }

    }
  }

  /**
   * Converts the display's rotation to degrees, derives the camera display orientation from it,
   * then recomputes sizes and starts the preview. It runs on whichever thread calls it, including
   * the startup thread.
   */
  private void updateDisplayOrientation() {
    if (cameraWrapper != null) {
      WindowManager wm = (WindowManager) getContext()
        .getSystemService(Context.WINDOW_SERVICE);
      int surfaceRotation = CameraHelper.surfaceRotationToDegrees(wm.getDefaultDisplay().getRotation(),
        getResources().getConfiguration());

      sensorOrientation = CameraHelper.getDisplayOrientation(surfaceRotation);
      cameraWrapper.setDisplayOrientation(sensorOrientation);
      calculateSizes();
      startPreviewWithCallback();
    }
  }

  /**
   * Stops the preview first because sizes cannot change while it runs. The picture size is chosen
   * from the supported lists for the crop's ratio, e.g. 4:3 gives 4 / 3 ≈ 1.333 and 16:9 gives ≈
   * 1.778. Preview and display sizes are matched to the screen size at that ratio. Requires an
   * open camera and a focus controller.
   */
  private void calculateSizes() {
    stopPreviewAndCallbacks();
    focusHandler.onPreviewStopped();
    cameraWrapper.cancelAutoFocus();
    previewSizes = cameraWrapper.getSupportedPreviewSizes();
    pictureSizes = cameraWrapper.getSupportedPictureSizes();
    pictureSize = CameraHelper.chooseSizes(pictureSizes, previewSizes,
      CropType.toAspectRatio(cropType));
    float aspectRatio = (float) CropType.toAspectRatio(cropType).getX() /
      CropType.toAspectRatio(cropType).getY();

    Size screenSize =
      new Size(DisplayUtils.getScreenSize().x, DisplayUtils.getScreenSize().y);
    previewSize = CameraHelper.findClosestPreviewSize(screenSize, aspectRatio);
    displaySize = CameraHelper.findClosestPictureSize(screenSize, aspectRatio);
    fitSize = CameraHelper.findClosestPreviewSize(screenSize, aspectRatio);
    cameraWrapper.setTargetPictureSize(displaySize);
    cameraWrapper.setTargetPreviewSize(fitSize);
    if (imageRenderer != null) {
      imageRenderer.setDisplaySize(fitSize);
    }
  }

  /**
   * The texture and parameters must be set before the preview starts, and the frame flag is reset
   * before it starts so the first frame is reported. The focus controller is initialised after the
   * start because it needs the running camera.
   */
  private void startPreviewWithCallback() {
    cameraWrapper.setZoomHelper(zoomHelper);
    cameraWrapper.setPreviewTexture(surfaceTexture);
    applyCameraParameters();
    cameraWrapper.setPreviewCallback(previewCallback);
    previewFrameSent = false;
    cameraWrapper.startPreview();
    focusHandler.initialize(cameraParams, cameraWrapper);
    focusHandler.onPreviewStarted();
    setupAutoFocusCallback();
    setupZoom();

  }

  /**
   * Landscape uses the crop ratio as is, while portrait gives every view the inverse, e.g. 4:3
   * becomes 3:4, so preview, overlays and focus ring share one frame.
   */
  private void updateAspectRatio() {
    int currentOrientation = (getResources().getConfiguration().orientation);
    AspectRatio aspectRatio = CropType.toAspectRatio(cropType);
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      mGLView.setAspectRatio(aspectRatio);
      mFilterRenderer.setAspectRatio(aspectRatio);
      mZoomRenderer.setAspectRatio(aspectRatio);
      focusHandler.setAspectRatio(aspectRatio);
      mCameraRenderer.setAspectRatio(aspectRatio);

    } else {
      mGLView.setAspectRatio(aspectRatio.inverse());
      mFilterRenderer.setAspectRatio(aspectRatio.inverse());
      mZoomRenderer.setAspectRatio(aspectRatio.inverse());
      focusHandler.setAspectRatio(aspectRatio.inverse());
      mCameraRenderer.setAspectRatio(aspectRatio.inverse());
    }
  }

  /**
   * Logs the chosen picture and preview sizes with device model and brand, only when both sizes
   * exist, the config enables it and preview support is reported; a missing model or brand is sent
   * as an empty string.
   */
  private void logPhotoParams() {
    if (previewSize == null || pictureSize == null) {
      return;
    }
    boolean needLog = DeviceInfoConfig.getInstance(activity).isCameraPreviewInfoEnabled();
    boolean supported = PreviewSupport.isSupported();
    if (needLog && supported) {
      Bundle params = new Bundle();
      params.putInt("picture_width_l", pictureSize.getWidth());
      params.putInt("picture_height_l",
        pictureSize.getHeight());
      params.putInt("preview_width_l", previewSize.getWidth());
      params.putInt("preview_height_l",
        previewSize.getHeight());


      String model = android.os.Build.MODEL;
      String brand = android.os.Build.BRAND;
      if (brand == null) {
        brand = "";
      }
      if (model == null) {
        model = "";
      }
      params.putString("device_model_s", model);
      params.putString("device_brand_s", brand);
      AnalyticsLogger.logEventByCode(67274101, params);
    }
  }

  /**
   * Without legacy parameters the sizes go straight to the wrapper; otherwise each non-null size
   * is written into the parameters, which are applied once with flag 2.
   */
  private void applyCameraParameters() {
    logPhotoParams();
    if (cameraParams == null) {
      cameraWrapper.setPreviewSize(previewSize);
      cameraWrapper.setPictureSize(pictureSize);
      return;
    }

    if (previewSize != null) {
      cameraParams.setPreviewSize(previewSize.getWidth(),
        previewSize.getHeight());
    }
    if (pictureSize != null) {
      cameraParams.setPictureSize(pictureSize.getWidth(),
        pictureSize.getHeight());
    }

    cameraWrapper.applyParameters(cameraParams, 2);
  }


  /**
   * On the legacy path the slider range is the maximum zoom index and the label shows the ratio at
   * the current index. Otherwise the range is the truncated maximum ratio times 100, e.g. 4.7
   * gives 4 and then 400, and the slider starts at 100.
   */
  private void setupZoom() {
    if (cameraWrapper == null) {
      return;
    }
    if (cameraParams != null) {
      if (!cameraParams.isZoomSupported()) {
        return;
      }
    }

    if (cameraParams != null) {
      List<Integer> zoomRaitos = cameraParams.getZoomRatios();
      int maxZoom = cameraParams.getMaxZoom();
      int zoom = cameraParams.getZoom();
      if (mZoomRenderer != null) {
        mZoomRenderer.setZoomMax(maxZoom);
        mZoomRenderer.setZoom(zoom);
        // Relies on the ratio list having an entry for the current index, since the value read
        // back is used as an index.
        mZoomRenderer.setZoomValue(zoomRaitos.get(zoom));
        mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
      }
    } else {
      int maxZoomRatios = (int) cameraWrapper.getMaxZoomRatio();
      int zoom = defaultZoom;
      if (mZoomRenderer != null) {
        mZoomRenderer.setZoomMax(maxZoomRatios * zoom);
        mZoomRenderer.setZoom(defaultZoom);
        mZoomRenderer.setZoomValue(defaultZoom);
        mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
      }
    }
  }

  /**
   * The wrapper is touched only when a preview may exist, that is when the state is not -1. The
   * state always ends at -1, and the focus controller is told the preview stopped even when no
   * camera is open.
   */
  private void stopPreviewAndCallbacks() {
    if (cameraWrapper != null && cameraState != -1) {
      cameraWrapper.setPreviewCallback(null);
      cameraWrapper.stopPreview();
    }
    cameraState = -1;
    if (focusHandler != null) {

      focusHandler.onPreviewStopped();
    }
  }

  /**
   * Detaches every callback before handing the camera back to the pool, so nothing calls into this
   * view afterwards; the state returns to -1.
   */
  private void releaseCamera() {
    if (cameraWrapper != null) {
      cameraWrapper.setZoomChangeListener(null);
      cameraWrapper.setErrorCallback(null);
      cameraWrapper.setPreviewCallback(null);
      CameraPool.getInstance().release();
      cameraWrapper = null;
      cameraState = -1;
      if (focusHandler != null) {
        focusHandler.onCameraReleased();
      }
    }
  }

  /**
   * Needs `init` to have supplied the activity; the controller is given the activity's main looper
   * and draws with the bound focus ring.
   */
  private void createFocusHandler() {
    focusHandler =
      new FocusController(activity.getMainLooper(), focusRing, this);
  }

  /**
   * If the current crop is not supported, the first supported one becomes current, pending,
   * default and selected, and is stored globally and in settings. A null or empty list leaves
   * everything unchanged.
   */
  private void chooseCropType() {
    List<CropType> cropTypes = CameraPool.getInstance().getSupportedCropTypes();
    if (cropTypes != null && cropTypes.size() > 0) {
      if (!cropTypes.contains(cropType)) {
        cropType = cropTypes.get(0);
        pendingCropType = cropTypes.get(0);
        defaultCropType = cropTypes.get(0);
        CropSettings.defaultCrop = cropTypes.get(0);
        CameraSettings.getInstance().setCropSetting(cropType);
        selectedCrop = cropType;
      }
    }

  }

  /**
   * Waits 300 ms after the first frame before showing the filter strip, matching the camera
   * overlay to the crop and refreshing the GL filter.
   */
  private void showFilterDelayed() {
    CameraView.this.postDelayed(new Runnable() {
      @Override
      public void run() {
        mFilterRenderer.setVisibility(VISIBLE);
        mCameraRenderer.setCropType(selectedCrop);
        imageRenderer.refreshFilter();
      }
    }, 300L);
  }

  /**
   * Does nothing while paused, so `cameraStarted` stays false. Otherwise the camera becomes idle
   * before `toggleFilterState`, which needs idle to enable beauty on the front camera. The front
   * camera forces flash mode 1, while the back camera takes the menu's selected index. The
   * renderer is then started and the activity is given the beauty setting for this facing.
   */
  private void onCameraReady() {
    if (paused) {
      return;
    }
    cameraStarted = true;
    cameraState = CameraView.STATE_IDLE;
    if (frontCamera) {
      toggleFilterState();
    }
    if (frontCamera) {
      setFlashMode(1);
    } else if (menuManager != null) {
      int flashState = menuManager.getSelectedIndex();
      setFlashMode(flashState);
    }
    if (imageRenderer != null) {
      imageRenderer.start();
    }
    boolean isBeauty;
    if (frontCamera) {
      isBeauty = CameraSettings.getInstance().isBeautyFrontCamera();
    } else {
      isBeauty = CameraSettings.getInstance().isBeautyBackCamera();
    }

    if (activity != null && activity instanceof CameraActivity) {
      ((CameraActivity) activity).setFlashEnabled(isBeauty);
    }

  }

  /**
   * `join` blocks the caller until the thread returns. If the join is interrupted, the thread
   * reference is kept and the state is not changed.
   */
  private void stopStartupThread() {
    try {
      if (startupThread != null) {
        startupThread.cancel();
        startupThread.join();
        startupThread = null;
        cameraState = STATE_IDLE;
      }
    } catch (InterruptedException e) {
    }
  }

  /**
   * Acts only for source type 2: a non-null item becomes the renderer's overlay, while null
   * restores the default crop and facing.
   */
  public void setPIPSelected(ItemProvider item) {

    if ((fromType == 2)) {
      if (item != null) {
        pipModel = item;
        imageRenderer.setPip(getContext(), item);
      } else {
        applyPendingCrop();
      }
    }
  }

  private static final int STATE_CAPTURING = 2;
  private static final int STATE_IDLE = 3;
  private static final int STATE_WAITING = 4;
  private static final int STATE_NEED_UPDATE_CAMERA = 7;
  /**
   * Side in view pixels of the square built around a tap for focus and metering.
   */
  private static final int FOCUS_ZONE = 144;
  /**
   * Highest weight a camera focus or metering area may carry.
   */
  private static final int FOCUS_MAX_AREA = 1000;
  private static final String ACTIVE_CAMERA_TYPE = "activeCameraType";
  private static final String ACTIVE_ASPECT_RATIO = "activeAspectRatio";

  /**
   * Resets the renderer's filter only when idle, then asks the listener to refresh.
   */
  public void onCameraIdle() {
    if (cameraState != STATE_IDLE) {
      return;
    }
    if (imageRenderer != null) {
      imageRenderer.resetFilter();
    }
    cameraListener.onRenderUpdated();
  }


  /**
   * True while the GL renderer reports a capture in progress; false when no renderer exists.
   */
  public boolean isProcessing() {
    if (imageRenderer != null) {
      return imageRenderer.isBusy();
    }
    return false;
  }

  public void setBrightness(float brightness) {
    if (imageRenderer != null) {
      imageRenderer.setBrightness(brightness);
    }
  }

  public boolean getAnyFilterApplied() {
    if (imageRenderer == null) {
      return false;
    }
    return imageRenderer.hasFilterApplied();
  }

  /**
   * Host callbacks: existence of a front camera, completed shots, the current poster and filter,
   * render refreshes, and the camera reaching its first frame.
   */
  public interface CameraViewListener {

    void onPosterVisibilityChanged(boolean isFrontCameraExists);

    void onPhotoTaken();

    PosterModel getPoster();

    Filter getFilter();

    void onRenderUpdated();

    void onCameraOpened();
  }

  /**
   * Ignores the focus result and posts to the view's thread before asking the camera activity to
   * reset its camera state.
   */
  private final class AutoFocusListener implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      CameraView.this.post(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity instanceof CameraActivity) {
            ((CameraActivity) activity).resetCamera();
          }
        }
      });
    }
  }

  /**
   * Treats the start and end of a focus move alike, posting a reset request to the camera activity
   * on the view's thread.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
      CameraView.this.post(new Runnable() {
        @Override
        public void run() {
          if (activity != null && activity instanceof CameraActivity) {
            ((CameraActivity) activity).resetCamera();
          }
        }
      });

    }
  }
}
