/*
 * Gives out one instance, created on the first getInstance call with a null check repeated under a
 * class lock. init reads the string stored under KEY_FB_APP_LINK through PreferenceUtils, with
 * null as the default.
 */
package brimeren;

import android.content.Context;

public class FbAppLinkManager {

    private static final String KEY_FB_APP_LINK = "key_fb_app_link";

    private static FbAppLinkManager instance;

    private FbAppLinkManager() {

    }

    public static FbAppLinkManager getInstance() {
        if (instance == null) {
            synchronized (FbAppLinkManager.class) {
                if (instance == null) {
                    instance = new FbAppLinkManager();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        // The stored link is only looked up; nothing is done with it
        if (PreferenceUtils.getString(KEY_FB_APP_LINK, null) != null) {
        }
    }
}
