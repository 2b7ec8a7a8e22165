/*
 * Stand-in for the permission SDK: tells whether a permission, or any one of a group, is granted,
 * through ContextCompat.checkSelfPermission.
 */
package org.hercules.prm;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionManager {

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    public PermissionState getPermissionState(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionState.FLAG_PERMISSIOIN_ACCEPT : PermissionState.FLAG_PERMISSIOIN_DENY;
    }

    /** Granted when any permission of the group is (e.g. coarse or fine location). */
    public PermissionState getPermissionState(String[] permissions) {
        for (String permission : permissions) {
            if (getPermissionState(permission) == PermissionState.FLAG_PERMISSIOIN_ACCEPT) {
                return PermissionState.FLAG_PERMISSIOIN_ACCEPT;
            }
        }
        return PermissionState.FLAG_PERMISSIOIN_DENY;
    }
}
