package com.pribetix.camera.view;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.camera.complete.CameraCompleteFragment;
import com.fennomex.camera.lite.facecheck.FacePointsResult;
import com.fennomex.camera.lite.model.filter.livefilters.view.BlurMaskView;
import com.fennomex.camera.lite.faceswap.FaceSwapBuilder;
import com.fennomex.camera.lite.faceswap.FaceSwapCallback;
import com.fennomex.camera.lite.faceswap.FaceSwapEditActivity;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brimeren.CameraPool;
import brimeren.MakeupImageProcessor;
import brimeren.NativeEngineHolder;
import brimeren.StickerInfo;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The camera screen as home opens it, with Robolectric's shadow camera as the device (its JPEG is a
 * real one, see JpegCamera). GLES draws nothing here, so the test plays the GL thread's part:
 * it hands the renderer its surface and asks it for frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreenTest.JpegCamera.class)
public class CameraScreenTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private GLSurfaceView.Renderer renderer;

    /**
     * The shadow camera, whose takePicture delivers a small real JPEG instead of no bytes.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera real;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff3366cc);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    /**
     * ClickFilter lets one click through per 500 ms across all screens, and ButterKnife's click
     * debounce is re-armed by a main-looper task that a finished test's looper may drop: each test,
     * here or in the next class, starts with clicks let through.
     */
    @Before
    @After
    public void clicksAllowed() {
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Before
    public void setUp() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A camera the last test's screen still holds, and the last test's settings file.
        CameraPool.getInstance().release();
        ReflectionHelpers.setField(CameraSettings.getInstance(), "preferences", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        // CameraHelper keeps the flash lookup for the process.
        ReflectionHelpers.setStaticField(CameraHelper.class, "flashFeatureName", null);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        NativeEngineHolder.getInstance().setFaces(new ArrayList<>());
        // What app start-up installs: face detection through the native engines.
        new FaceSwapBuilder().setContext(app).setCallback(new FaceSwapCallback() {
            @Override
            public StickerInfo getConfig() {
                return null;
            }

            @Override
            public FacePointsResult detectFace(Bitmap bitmap) {
                return MakeupImageProcessor.detectFaces(bitmap);
            }

            @Override
            public void onResult(Context context, String first, String second, String third) {
            }

            @Override
            public Intent createIntent(Context context, String path) {
                return null;
            }

            @Override
            public String saveBitmap(Bitmap bitmap) {
                return null;
            }
        }).start();
    }

    /** Opens the camera screen and lets its preview start on the shadow camera. */
    private void openCamera() {
        openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
    }

    private void openCamera(Intent intent) {
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        idle();
        GLSurfaceView glView = activity.findViewById(R.id.gl_surface_view);
        renderer = ReflectionHelpers.getField(glView, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1440);
        await(() -> camera() != null && shadowOf(camera()).isPreviewing());
        // What a real device's parameters carry and the shadow's leave out.
        Camera.Parameters parameters = camera().getParameters();
        parameters.set("focal-length", "4.2");
        parameters.set("focus-distances", "0.1,1.2,Infinity");
        camera().setParameters(parameters);
        shadowOf(camera()).invokePreviewCallback(new byte[16]);
        idle();
    }

    private static Camera camera() {
        Object wrapper = ReflectionHelpers.getField(CameraPool.getInstance(), "current");
        return wrapper == null ? null : ReflectionHelpers.getField(wrapper, "camera");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shutter() {
        activity.findViewById(R.id.takepicture_layout).performClick();
    }

    private static ContentValues mediaRowFor(File file) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (file.getAbsolutePath().equals(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA))) {
                return insert.getContentValues();
            }
        }
        return null;
    }

    private static File newestPhoto() {
        File latest = null;
        File[] files = FileUtils.getSaveDirectory(RuntimeEnvironment.getApplication()).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (latest == null || f.lastModified() >= latest.lastModified()) {
                latest = f;
            }
        }
        return latest;
    }

    private static boolean savedWithRow() {
        File photo = newestPhoto();
        return photo != null && photo.length() > 0 && mediaRowFor(photo) != null;
    }

    /** Opens the top-menu item with the given icon and picks its option at index. */
    private void chooseMenuOption(int firstRowIndex, int option) {
        ViewGroup firstRow = activity.findViewById(R.id.first_menu_root);
        firstRow.getChildAt(firstRowIndex).findViewById(R.id.first_menu_img).performClick();
        idle();
        RecyclerView strip = activity.findViewById(R.id.function_menu);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 100);
        // The user's second tap comes later than ClickFilter's 500 ms.
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        strip.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.ll_status_layout).performClick();
        idle();
    }

    /** Takes a default shot with a volume key and waits until the completion page has saved it. */
    private File shootToCompletionPage() {
        openCamera();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        renderer.onDrawFrame(null);
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraCompleteFragment);
        await(CameraScreenTest::savedWithRow);
        // The page takes the saved path when its save button comes back.
        await(() -> activity.findViewById(R.id.camera_save).isClickable());
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        return newestPhoto();
    }

    @Test
    public void liveBlurMaskDrawsItsCircleAndItsBandOnceEnabled() {
        BlurMaskView mask = new BlurMaskView(RuntimeEnvironment.getApplication(), null);
        mask.setIsEnable(true);
        mask.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mask.layout(0, 0, 300, 400);
        Bitmap shown = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        mask.draw(canvas);
        // The dimming layer lies over the middle, away from the hole around the (0, 0) centre.
        assertNotEquals(0, Color.alpha(shown.getPixel(150, 200)));
        mask.setIsCircle(false);
        mask.draw(canvas);
    }

    @Test
    public void defaultShotGoesThroughTheCompletionPageWhichSavesIt() {
        File photo = shootToCompletionPage();
        assertEquals("image/jpeg", mediaRowFor(photo).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void completionPageBackDeletesTheUnsavedPhotoAndReturnsToTheCamera() {
        File photo = shootToCompletionPage();
        activity.findViewById(R.id.ll_camera_back).performClick();
        idle();
        assertFalse(photo.exists());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);
    }

    @Test
    public void completionPageSaveKeepsThePhotoAndOpensTheDonePage() {
        File photo = shootToCompletionPage();
        activity.findViewById(R.id.camera_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(photo.exists());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(photo.getPath(), done.getStringExtra("image_path"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);
    }

    @Test
    public void highResolutionAutoSaveWritesTheCamerasJpeg() {
        CameraSettings.getInstance().setHighResolution(true);
        CameraSettings.getInstance().setAutoSave(true);
        openCamera();
        shutter();
        await(CameraScreenTest::savedWithRow);
        // Saved without the completion page, and the camera may shoot again.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraCompleteFragment);
        await(() -> ReflectionHelpers.<Boolean>getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.container), "canTakePicture"));
    }

    @Test
    public void flashChoiceReachesTheCameraAndTheSetting() {
        CameraSettings.getInstance().setHighResolution(true);
        openCamera();
        // The first row: close, flash, timer, crop, switch camera. Flash options: auto, off, on, torch.
        chooseMenuOption(1, 2);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        assertEquals(2, CameraSettings.getInstance().getFlashMode());
    }

    @Test
    public void timerDelaysTheShotAndASecondPressCancelsIt() {
        openCamera();
        chooseMenuOption(2, 1);
        assertEquals(3, CameraSettings.getInstance().getCaptureDelaySound());

        shutter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shutter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_bottom_mode_layout).getVisibility());
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraCompleteFragment);

        shutter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ReflectionHelpers.getField(renderer, "pendingCapture"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        renderer.onDrawFrame(null);
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraCompleteFragment);
    }

    @Test
    public void cropChoiceIsStoredAndPausingReleasesTheCamera() {
        openCamera();
        // Crop options: 1:1, 3:4, full.
        chooseMenuOption(3, 0);
        assertEquals(brimeren.CropType.CROP_TYPE_1_1, CameraSettings.getInstance().getCropSetting());

        Camera camera = camera();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera());
    }

    @Test
    public void tappingAMenuItemWhileTheRowFadesBackInOpensItsOptions() {
        openCamera();
        // From here a frame comes only as time passes, so a tap can land in the middle of a fade.
        ShadowChoreographer.setPaused(true);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ViewGroup firstRow = activity.findViewById(R.id.first_menu_root);
        // The timer opens its option strip; the strip's button closes it and the row fades back in.
        firstRow.getChildAt(2).findViewById(R.id.first_menu_img).performClick();
        for (int frame = 0; frame < 20; frame++) {
            looper.idleFor(Duration.ofMillis(16));
        }
        activity.findViewById(R.id.function_btn).performClick();
        for (int frame = 0; frame < 10; frame++) {
            looper.idleFor(Duration.ofMillis(16));
        }
        assertTrue(firstRow.getAlpha() > 0 && firstRow.getAlpha() < 0.9f);

        // Crop, tapped before the row is back at full alpha, opens its options.
        firstRow.getChildAt(3).findViewById(R.id.first_menu_img).performClick();
        for (int frame = 0; frame < 20; frame++) {
            looper.idleFor(Duration.ofMillis(16));
        }
        assertEquals(View.GONE, firstRow.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_function_layout).getVisibility());
        assertEquals(1f, activity.findViewById(R.id.function_menu).getAlpha(), 0.01f);
    }

    /** 68 landmarks of a face 100 px wide whose eye corners (36, 45) are 80 px apart. */
    private static List<Point> face() {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < NativeEngineHolder.LANDMARKS; i++) {
            points.add(new Point(100 + i * 100 / 67, 80 + (i % 10) * 10));
        }
        return points;
    }

    private void openFaceSwap() {
        openCamera(CameraActivity.createIntent(RuntimeEnvironment.getApplication(), false, "home"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FaceSwapCameraFragment);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void faceSwapAlbumPictureWithAFaceOpensTheEditorWithItsPoints() throws Exception {
        openFaceSwap();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        NativeEngineHolder.getInstance().setFaces(Collections.singletonList(face()));

        activity.findViewById(R.id.album_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, gallery.requestCode);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("imagepath", picture.getPath()));

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSwapEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(face(), editor.getParcelableArrayListExtra("face_point"));
    }

    @Test
    public void faceSwapShotWithoutAFaceShowsTheHintAndRestartsTheCamera() {
        openFaceSwap();
        activity.findViewById(R.id.take_picture_button).performClick();
        renderer.onDrawFrame(null);
        TextView hint = activity.findViewById(R.id.tvCameraErrorHint);
        await(() -> activity.getString(R.string.swap_swap_no_face_title).equals(hint.getText().toString()));
        await(() -> camera() != null && shadowOf(camera()).isPreviewing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}



