package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.permission.PermissionModule;

public class PermissionHelper {

    /**
     * Any exception from module setup is swallowed, so startup never fails here.
     */
    public static void requestPermissions(Context context) {
        try {
            PermissionModule.with(context).setAnalytics(new AnalyticsDelegate()).init();
        } catch (Exception e) {
        }
    }
}
