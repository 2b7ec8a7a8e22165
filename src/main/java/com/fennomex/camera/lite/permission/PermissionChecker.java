package com.fennomex.camera.lite.permission;

import android.app.Activity;

import com.fennomex.camera.lite.permission.activity.PermissionActivity;

import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionState;

/**
 * Checks the permission groups that PermissionActivity asks for and opens that activity (request
 * code 9000) when one is missing. Groups: 0 storage, 1 camera and storage, 2 location.
 */
public class PermissionChecker {

    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] CAMERA_STORAGE = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Asks for the storage group when it is not granted. Returns true when the request was
     * started, so the caller waits for request code 9000 in onActivityResult; with
     * autoFinishParent a refusal comes back as result 9001.
     */
    public boolean requestIfNeeded(Activity activity, String fromSource, boolean autoFinishParent) {
        if (isGranted(activity, 0)) {
            return false;
        }
        PermissionActivity.start(activity, 0, fromSource, autoFinishParent);
        return true;
    }

    /**
     * True while the storage group is still not granted, e.g. after the permission screen closed.
     */
    public boolean isStillDenied(Activity activity) {
        return !isGranted(activity, 0);
    }

    /**
     * Checks the group a feature needs ("camera": camera and storage, "watermark": location, any
     * other: storage). Returns true when it is granted; otherwise opens the permission screen and
     * returns false.
     */
    public boolean checkPermission(Activity activity, String scene) {
        int type = "camera".equals(scene) ? 1 : "watermark".equals(scene) ? 2 : 0;
        if (isGranted(activity, type)) {
            return true;
        }
        PermissionActivity.start(activity, type, scene, false);
        return false;
    }

    /**
     * Storage and camera need every permission of the group; location needs either of its two.
     */
    private boolean isGranted(Activity activity, int type) {
        PermissionManager manager = PermissionManager.getInstance(activity);
        if (type == 2) {
            return manager.getPermissionState(LOCATION) == PermissionState.FLAG_PERMISSIOIN_ACCEPT;
        }
        for (String permission : type == 1 ? CAMERA_STORAGE : STORAGE) {
            if (manager.getPermissionState(permission) != PermissionState.FLAG_PERMISSIOIN_ACCEPT) {
                return false;
            }
        }
        return true;
    }
}
