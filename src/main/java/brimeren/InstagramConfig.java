/*
 * Supplies an Instagram link from cloud settings, falling back to a fixed profile URL, and reports
 * the feature as off regardless of settings.
 */
package brimeren;

import android.text.TextUtils;
import android.util.Patterns;

import org.cloud.library.CloudProp;

public class InstagramConfig {

    public static boolean isInstagramEnabled() {
        return false;
    }

	public static String getInstagramUrl() {
    	String fileName = "settings_instagram.prop";
    	String jumpUrlKey = "ins_jump_url";
    	String defaultUrl = "https://www.instagram.com/example_profile/";

    	String jumpUrl = CloudProp.getString(fileName, jumpUrlKey, defaultUrl);
        // An empty value, or one that fails the WEB_URL pattern such as "not a url", yields the
        // default instead.
        if (TextUtils.isEmpty(jumpUrl) || !Patterns.WEB_URL.matcher(jumpUrl).matches()) {
            return defaultUrl;
        }

        return jumpUrl;
    }

}
