/*
 * Decides once per process whether the rate-us dialog may be offered, and also shows it and
 * records each showing. The decision runs in the private constructor with the global context and
 * is cached in shouldShow. canShow returns that cached value until reset clears the singleton, and
 * the next getInstance then checks again.
 */
package brimeren;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.fennomex.camera.lite.CameraApp;

public class RateUsManager {

    private static RateUsManager instance;
    private boolean shouldShow;

    private RateUsManager() {
        shouldShow = checkShowCondition(CameraApp.getGlobalContext());
    }

    public static RateUsManager getInstance() {
        if (instance == null) {
            synchronized (RateUsManager.class) {
                if (instance == null) {
                    instance = new RateUsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in order, and the first failing one returns false. Once reached, the first-launch
     * check stores its flag, so that run is refused and only later runs continue. Because
     * isRatingEnabled returns false, no check after it is reached.
     */
    private boolean checkShowCondition(Context context) {
        // API 15 and below never show the dialog.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return false;
        }
        if (context == null) {
            return false;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        Context appContext = context.getApplicationContext();

        RatingConfig config = RatingConfig.getInstance(appContext);
        if (!config.isRatingEnabled()) {
            return false;
        }
        if (RateUsPrefs.hasReceivedRatingFeedback(appContext)) {
            return false;
        }
        if (RateUsPrefs.isFirstLaunch(appContext)) {
            RateUsPrefs.markNotFirstLaunch(appContext);
            return false;
        }
        if (RateUsPrefs.hasRatingOpened(appContext)) {
            return false;
        }
        if (!config.isRatingAllowed(CountryReader.getCountry(appContext))) {
            return false;
        }
        if (!RateUsPrefs.isRateUsDue(appContext, config.getTimes(), config.getIntervalMinutes())) {
            return false;
        }
        return true;
    }


    public boolean canShow() {
        return shouldShow;
    }

    public void showRateUs(FragmentActivity activity, String source) {
        RateUsDialog rateUsDialog = RateUsDialog.newInstance(activity.getSupportFragmentManager());
        rateUsDialog.setSource(source);
        rateUsDialog.showDialog();
        // Raises the stored count and stamps the time, which isRateUsDue compares with the
        // configured limits on the next check.
        RateUsPrefs.recordRateUsShown(activity);
        StatsHelper.logRateUsShow(source, null);
    }

    /**
     * Clearing shouldShow also makes canShow false on any old instance a caller still holds.
     */
    public void reset() {
        instance = null;
        shouldShow = false;
    }
}
