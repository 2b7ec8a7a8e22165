/*
 * Stand-in for the Facebook SDK's share dialog: sends the link content as a plain ACTION_SEND to
 * the Facebook app, started for result; the result comes back through the CallbackManager the
 * callback was registered with (OK is a share, anything else a cancel). It can show only when
 * the Facebook app takes such an intent.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareLinkContent content) {
        return content.url != null
                && buildIntent(content).resolveActivity(activity.getPackageManager()) != null;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((ResultDispatcher) callbackManager).callbacks.put(requestCode, callback);
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(buildIntent(content), requestCode);
    }

    private static Intent buildIntent(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        String link = content.url != null ? content.url.toString() : "";
        intent.putExtra(Intent.EXTRA_TEXT,
                TextUtils.isEmpty(content.description) ? link : content.description + "\n" + link);
        return intent;
    }

    /** The CallbackManager the factory hands out. */
    public static final class ResultDispatcher implements CallbackManager {
        final SparseArray<FacebookCallback<Sharer.Result>> callbacks = new SparseArray<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
            return true;
        }
    }
}
