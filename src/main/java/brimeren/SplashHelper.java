package brimeren;

import android.app.Activity;
import android.content.Intent;

import com.fennomex.camera.lite.splash.SplashAdsConfig;
import com.fennomex.camera.lite.splash.SplashHulkActivity;

/**
 * Decides where the launch splash goes next: the ad splash when splash_ads_config.prop switches
 * it on, otherwise straight to the home screen.
 */
public class SplashHelper {
    private final Activity activity;

    public SplashHelper(Activity activity) {
        this.activity = activity;
    }

    public void startHome() {
        if (SplashAdsConfig.getInstance(activity).isEnabled()) {
            activity.startActivity(new Intent(activity, SplashHulkActivity.class));
        } else {
            HomeLauncher.instance.launch("", activity);
        }
    }
}
