/*
 * Stand-in for the analytics SDK's user-experience-program switch: join() joins, leave() leaves,
 * isJoined() tells whether the user is in it (on until left). Kept in SharedPreferences;
 * analytics events are only written to the log while it is on.
 */
package org.alex.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.lite.CameraApp;

public class UserExperienceProgram {

    private static SharedPreferences prefs() {
        return CameraApp.getGlobalContext().getSharedPreferences("alex_analytics", Context.MODE_PRIVATE);
    }

    public static void join() {
        prefs().edit().putBoolean("user_experience", true).apply();
    }

    public static void leave() {
        prefs().edit().putBoolean("user_experience", false).apply();
    }

    public static boolean isJoined() {
        return prefs().getBoolean("user_experience", true);
    }
}
