/*
 * Checks whether the app may read pictures, and sets up the permission module with analytics.
 */
package brimeren;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.permission.PermissionModule;

public class PermissionHelper {

    /** Whether the app may read the user's pictures. */
    public static boolean isGranted(Context context) {
        // From API 33 on, the media-images permission is checked; earlier versions check the
        // external-storage read permission.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Context context) {
        // This only initialises the module; any exception from init is dropped.
        try {
            PermissionModule.with(context).setAnalytics(new AnalyticsDelegate()).init();
        } catch (Exception e) {
        }
    }
}
