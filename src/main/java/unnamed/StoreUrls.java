package unnamed;

import android.content.Context;

import brimeren.PropFileStore;

/**
 * Where the file manager can be had: the market link (the source name is appended to it) and the
 * web page opened when there is no market app, from image_analysis.prop.
 */
public final class StoreUrls extends PropFileStore {

    private static volatile StoreUrls instance;

    private StoreUrls(Context context) {
        super(context, "image_analysis.prop");
    }

    public static StoreUrls getInstance(Context context) {
        if (instance == null) {
            synchronized (StoreUrls.class) {
                if (instance == null) {
                    instance = new StoreUrls(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return getString("i_a_m_u", "market://details?id=com.onegogo.explorer&referrer=utm_source%3D");
    }

    public String getWebUrl() {
        return getString("i_a_w_u", "https://play.google.com/store/apps/details?id=com.onegogo.explorer");
    }
}
