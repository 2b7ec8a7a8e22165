package brimeren;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.permission.activity.PermissionActivity;

import unnamed.PermissionChecker;

/**
 * The gates a store download passes: store files need the storage permission. The gate answers
 * whether it is missing; the interceptor also asks the user for it.
 */
public final class FeatureGateHolder {
    public static final FeatureGateHolder INSTANCE = new FeatureGateHolder();

    private final Gate gate = new Gate();
    private final Interceptor interceptor = new Interceptor();

    private FeatureGateHolder() {
    }

    public Gate getGate() {
        return gate;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public static final class Gate {
        /** True while the page (e.g. "download_page") may not download: storage is not granted. */
        public boolean isLimitReached(Context context, String page) {
            return isBlocked(context);
        }

        public boolean isBlocked(Context context) {
            return !PermissionChecker.hasStoragePermission(context);
        }
    }

    public static final class Interceptor {
        /**
         * Stops a download the gate blocks and, from an Activity, opens the storage permission
         * screen (request code 9000); false lets the download go on.
         */
        public boolean intercept(Context context, String page) {
            if (!INSTANCE.gate.isLimitReached(context, page)) {
                return false;
            }
            if (context instanceof Activity) {
                PermissionActivity.start((Activity) context, 0, page, false);
            }
            return true;
        }
    }
}
