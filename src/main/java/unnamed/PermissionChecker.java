/*
 * Treats storage as available when runtime grants do not apply to this app and device, or when
 * WRITE_EXTERNAL_STORAGE has been granted.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionChecker {

    public static boolean hasStoragePermission(Context context) {
        return AppUtils.needsStoragePermission(context) ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }
}
