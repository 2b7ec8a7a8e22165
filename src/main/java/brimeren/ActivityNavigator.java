package brimeren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennomex.camera.lite.activites.ActivitiesActivity;

/**
 * Opens the app's in-app pages.
 */
public final class ActivityNavigator {

    public static final ActivityNavigator INSTANCE = new ActivityNavigator();

    private ActivityNavigator() {
    }

    /** The web page of url in the app's browser page, titled title. */
    public void openWebPage(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ActivitiesActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
