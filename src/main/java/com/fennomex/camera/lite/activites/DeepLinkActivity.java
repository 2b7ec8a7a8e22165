package com.fennomex.camera.lite.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import brimeren.DeepLinkHelper;

/**
 * Entry of the app's deep links (xapplink://<authority>/<page>?<extras>) from outside: opens the
 * page the link names and closes.
 */
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            openDeepLink(this, data.toString(), -1, null, false);
        }
        finish();
    }

    /**
     * Opens the page deepLink names, with its query parameters as String extras and from, when
     * given and the link has none, as the "from" extra. A requestCode of 0 or more starts it for
     * a result of the calling activity; newTask starts it in a new task (callers that are no
     * activity always do). False when the link names no page.
     */
    public static boolean openDeepLink(Context context, String deepLink, int requestCode, String from,
                                       boolean newTask) {
        if (context == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Intent intent = DeepLinkHelper.getNavObject().routeIntent(context,
                new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
        if (intent == null) {
            return false;
        }
        if (!TextUtils.isEmpty(from) && !intent.hasExtra("from")) {
            intent.putExtra("from", from);
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }
}
