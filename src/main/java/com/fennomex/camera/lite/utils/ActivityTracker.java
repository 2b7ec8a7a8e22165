package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks which of the app's activities is in front, for what may only show over a given page
 * (the home promotion dialog).
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile String resumedActivityName;

    private ActivityTracker() {
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** The class name of the activity in front; null while none of the app's is. */
    public static String getTargetActivityName() {
        return resumedActivityName;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getClass().getName().equals(resumedActivityName)) {
            resumedActivityName = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
