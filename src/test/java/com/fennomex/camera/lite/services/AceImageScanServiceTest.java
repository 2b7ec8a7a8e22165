package com.fennomex.camera.lite.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import brimeren.DeepLinkInit;
import brimeren.PreferenceUtils;
import brimeren.ToolsNotification;

/** The quick-tools notification: shown while its setting is on, its buttons open their screens. */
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
}
