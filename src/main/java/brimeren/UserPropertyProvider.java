/*
 * Fills a Bundle with the app's user properties each time the analytics library asks: settings,
 * subscription, reminders, permission grants, exit and usage access. The single instance is
 * shared. Its camera flag comes from setCameraPermissionFlag, while the real camera grant is read
 * separately from the permission manager. Boolean keys end in _b.
 */
package brimeren;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.fantasy.core.FantasyCore;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ReminderTimeUtils;

import org.alex.analytics.AlexAnalytics;
import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionState;
import org.lib.alexcommonproxy.AlexCommonProxy;

public class UserPropertyProvider extends AlexAnalytics.PropertyProvider {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    public static final UserPropertyProvider INSTANCE = new UserPropertyProvider();

    /**
     * Starts true and changes only through setCameraPermissionFlag, so it reports granted until
     * told otherwise.
     */
    private boolean cameraPermissionFlag = true;

    private boolean makeupDetectionResult = true;

    private boolean makeupDetectionPending = false;

    private UserPropertyProvider() {
    }

    public void setCameraPermissionFlag(boolean flag) {
        cameraPermissionFlag = flag;
    }

    @Override
    public void provideProperties(Bundle bundle) {
        bundle.putBoolean("android.permission.CAMERA_b", cameraPermissionFlag);
        bundle.putBoolean("auto_add_watermark_b", CameraSettings.getInstance().isWaterMarkEnable());
        bundle.putBoolean("screenshot_window_b", CameraSettings.getInstance().isScreenshotsEnabled());
        bundle.putBoolean("cam_hd_resolution_b", CameraSettings.getInstance().isHighResolution());
        bundle.putBoolean("cam_classic_b", CameraSettings.getInstance().isAutoSave());
        bundle.putBoolean("credit_check_states_b", CreditManager.hasSubscribed());
        // Remaining coins are added only for subscribers; otherwise the key is absent, not zero.
        if (CreditManager.hasSubscribed()) {
            bundle.putInt("remain_coins_number_l", CreditManager.getRequiredCoins());
        }
        bundle.putBoolean("status_notify_enable_b", ReminderTimeUtils.isReminderEnabled());
        // The stored preference wins when set; otherwise the feature switch gives the default.
        bundle.putBoolean("notification_bar_b", PreferenceUtils.getBoolean("key_notify_toolbar", FeatureSwitch.isEnabledDefaultOff()));

        putCommonStates(CameraApp.getGlobalContext(), bundle);
        putPermissionStates(CameraApp.getGlobalContext(), bundle);

        // the makeup detection result is reported only once after it was set
        if (makeupDetectionPending) {
            bundle.putBoolean("makeup_detection_result_b", makeupDetectionResult);
            makeupDetectionPending = false;
        }

        bundle.putBoolean("app_exit_b", AppExitSettings.isEnabled(CameraApp.getGlobalContext()));
        bundle.putBoolean("usage_access_b", UsageAccessUtils.hasUsageAccess(CameraApp.getGlobalContext()));

        // These run last, so any key they write replaces an earlier value under the same name.
        AlexCommonProxy.putUserProperties(bundle);
        FantasyCore.putUserProperties(bundle, CameraApp.getGlobalContext());
    }

    /**
     * Each permission key is true only when its state equals the accepted flag; any other state
     * gives false.
     */
    private void putPermissionStates(Context context, Bundle bundle) {
        PermissionManager manager = PermissionManager.getInstance(context);
        PermissionState status = manager.getPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bundle.putBoolean("android.permission.WRITE_EXTERNAL_STORAGE_b", PermissionState.FLAG_PERMISSIOIN_ACCEPT == status);

        // READ_EXTERNAL_STORAGE exists only from API 16, so on older devices this key is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PermissionState readStorage = manager.getPermissionState(Manifest.permission.READ_EXTERNAL_STORAGE);
            bundle.putBoolean("android.permission.READ_EXTERNAL_STORAGE_b", PermissionState.FLAG_PERMISSIOIN_ACCEPT == readStorage);
        }

        PermissionState camera = manager.getPermissionState(Manifest.permission.CAMERA);
        // The .real key carries the actual grant, alongside the flag-based CAMERA_b key written
        // earlier.
        bundle.putBoolean("android.permission.CAMERA.real_b", PermissionState.FLAG_PERMISSIOIN_ACCEPT == camera);

        PermissionState phone = manager.getPermissionState(Manifest.permission.READ_PHONE_STATE);
        bundle.putBoolean("android.permission.READ_PHONE_STATE_b", PermissionState.FLAG_PERMISSIOIN_ACCEPT == phone);

        PermissionState location = manager.getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION);
        bundle.putBoolean("android.permission.ACCESS_COARSE_LOCATION_b", PermissionState.FLAG_PERMISSIOIN_ACCEPT == location);
    }

    private void putCommonStates(Context context, Bundle bundle) {
        AlexCommonProxy.putUserProperties(bundle);
    }
}
