package com.fennomex.camera.lite.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fennomex.camera.lite.permission.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permission page as PermissionActivity.start opens it (request 9000): closing its list
 * reports 9001 while the group is not granted, and nothing once it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void closingReports9001UntilTheGroupIsGranted() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.start(caller, 1, "camera_page", true);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;

        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        Dialog list = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.tv_permission_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(9001, shadowOf(page).getResultCode());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
