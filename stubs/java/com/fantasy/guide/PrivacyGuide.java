/*
 * Stand-in for the consent SDK's first-run guide: showOnce(activity) would show the privacy guide
 * once; here the user's agreement is taken as given and recorded in SharedPreferences at once.
 */
package com.fantasy.guide;

import android.app.Activity;
import android.content.Context;

public class PrivacyGuide {

    public static void showOnce(Activity activity) {
        activity.getSharedPreferences("fantasy_consent", Context.MODE_PRIVATE)
                .edit().putBoolean("guide_agreed", true).apply();
    }
}
