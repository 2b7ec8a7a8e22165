/*
 * Initialises the social share module with a permission check and analytics, and drops any
 * exception from init.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.socialshare.SocialShareModule;

public class SocialShareHelper {

    public static void initSocialShare(Context context){
        try {
            SocialShareModule.with(context).setPermissionChecker(SocialShareHelper::hasPermission).setAnalytics(new AnalyticsDelegate()).init();
        } catch (Exception e) {
        }
    }



    private static boolean hasPermission(Activity activity) {
        PermissionRequester perm = new PermissionRequester();
        // The result is whatever the requester returns when called with an empty string and true.
        return perm.request(activity, "", true);
    }
}
