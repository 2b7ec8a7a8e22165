package com.fennomex.camera.lite.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.FakeMediaStore;
import com.fennomex.camera.lite.utils.CameraSettings;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import brimeren.DeepLinkInit;
import brimeren.PreferenceUtils;
import brimeren.ToolsNotification;

/**
 * The quick-tools notification: shown from the app's start while its setting is on, its buttons
 * open their screens; the new pictures the service sees while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AceImageScanServiceTest {

    private static Intent operation(int op) {
        return new Intent(ToolsNotification.ACTION_TOOLS_NOTIFICATION)
                .putExtra("extra_tools_notify_operation", op);
    }

    @Test
    public void toolsBarShowsAndItsButtonsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkInit.init(app); // AppStartup's deep-link step
        PreferenceUtils.putBoolean("key_notify_toolbar", true);
        ServiceController<AceImageScanService> service =
                Robolectric.buildService(AceImageScanService.class, operation(0)).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        service.withIntent(operation(1)).startCommand(0, 2);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.activites.CameraActivity", camera.getComponent().getClassName());
        assertEquals("notification_bar", camera.getStringExtra("from"));

        service.withIntent(operation(2)).startCommand(0, 3);
        Intent cutout = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.activites.GalleryActivity", cutout.getComponent().getClassName());
        assertEquals("cutout", cutout.getStringExtra("launch_mode"));
    }

    @Test
    public void appStartShowsTheToolsBarAndItsCameraButtonOpensTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean("key_notify_toolbar", true);
        app.onCreate(); // the app starting with the setting on
        Intent start = shadowOf(app).getNextStartedService();
        while (!AceImageScanService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        AceImageScanService service = Robolectric.buildService(AceImageScanService.class, start)
                .create().startCommand(0, 1).get();
        Notification bar = shadowOf(service).getLastForegroundNotification();

        bar.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tools_notification_camera_parent).performClick();
        Intent click = shadowOf(app).getNextStartedService();
        assertEquals(AceImageScanService.class.getName(),
                app.getPackageManager().resolveService(click, 0).serviceInfo.name);
        Robolectric.buildService(AceImageScanService.class, click).create().startCommand(0, 2);
        assertEquals("com.fennomex.camera.lite.activites.CameraActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 600 && !check.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.call());
    }

    /** date_added counts whole seconds: a photo added in the second a scan began in is still new. */
    @Test
    public void photoAddedInTheSecondOfTheLastScanGetsTheNewPhotoNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CameraSettings.getInstance().setScreenshotsEnabled(true);
        FakeMediaStore store = FakeMediaStore.install();
        Robolectric.buildService(AceImageScanService.class).create();
        String dir = app.getExternalFilesDir(null).getPath();
        store.addImage(dir + "/Pictures/Screenshots/shot.png", System.currentTimeMillis() / 1000);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        long second = System.currentTimeMillis() / 1000; // the scan began in this second or before
        await(() -> shadowOf(app).peekNextStartedActivity() != null); // the screenshot page: scan done

        store.addImage(dir + "/DCIM/Camera/photo.jpg", second);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // its thumbnail loads on a worker thread that waits for the main looper
        await(() -> shadowOf(manager).getNotification(273) != null);
    }
}
