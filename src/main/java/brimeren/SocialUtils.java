/*
 * Opens social destinations from a Context: a fixed Facebook page through the Facebook app or the
 * web, and an Instagram profile through the Instagram app with a browser fallback. It also
 * extracts an Instagram username from a profile URL; PromotionInfo uses this for its Instagram
 * banner type.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.lite.utils.ToastUtils;

public class  SocialUtils {
    private static final boolean debug = PromotionHooks.Companion.isDebugEnabled();
    private static final String TAG = debug ? "SocialUtils" : "";
    private static final String[] INSTAGRAM_PREFIXES = {
            "https://instagram.com/_u/",
            "https://www.instagram.com/_u/",
            "https://instagram.com/",
            "https://www.instagram.com/",
    };

    private static String getFacebookPageUrl(Context context) {
        final String FACEBOOK_PAGE_ID = "ExamplePage-100000000000000";
        final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packgaeInfo = packageManager.getPackageInfo(FACEBOOK_PACKAGE_NAME, 0);
            int versionCode= packgaeInfo.versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + "https://www.facebook.com/" + FACEBOOK_PAGE_ID;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "https://www.facebook.com/" + FACEBOOK_PAGE_ID;
        }
    }

    public static void openFacebookPage(Context context) {
        if (context == null) {
            return;
        }

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        if (debug) Log.d(TAG, "getFacebookPageURL:" + getFacebookPageUrl(context));
        facebookIntent.setData(Uri.parse(getFacebookPageUrl(context)));
        // resolveActivity returns null when no installed app handles the URI, so a toast is shown
        // instead of calling startActivity, which would throw.
        if (facebookIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(facebookIntent);
        } else {
            ToastUtils.show(context, R.string.no_browser);
        }
    }

    /**
     * First targets the Instagram app package with the "_u/" URL. If that launch throws, for
     * example because the app is not installed, it retries as a generic VIEW intent on the web
     * URL, and shows a toast if that fails too.
     */
    public static void openInstagramProfile(Context context, String instagram_id) {
        Uri uri = Uri.parse("https://instagram.com/_u/" + instagram_id);
        try {
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            instagramIntent.setPackage("com.instagram.android");
            context.startActivity(instagramIntent);

        } catch (Exception e) {
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + instagram_id));
                context.startActivity(webIntent);
            } catch (Exception e2) {
                ToastUtils.show(context, R.string.no_browser);
            }
        }
    }

    public static boolean hasInstagramUsername(String url) {
        return !TextUtils.isEmpty(extractInstagramUsername(url));
    }

    public static String extractInstagramUsername(String url) {
        for (String prefix : INSTAGRAM_PREFIXES) {
            if (url.startsWith(prefix) && url.endsWith("/")) {
                return url.substring(prefix.length(), url.lastIndexOf("/"));
            }
        }

        return null;
    }
}
