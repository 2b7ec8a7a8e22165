/*
 * Shares a link through the Facebook SDK share dialog and reports the outcome to the listener
 * carried by ShareInfo. share builds the link content from the title, description and url. It
 * refuses when there is no activity or the dialog cannot show the content, and registers the
 * callback under request code 101. The host activity must pass its results to onActivityResult,
 * which forwards them to the CallbackManager so the callback can fire.
 */
package brimeren;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.ellalor.share.model.ShareInfo;

public class FacebookShareHandler implements ShareHandler {

    ShareInfo shareInfo;

    Activity activity;

    public FacebookShareHandler(Activity activity, ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        this.activity = activity;
    }

    @Override
    public void share() throws Exception {
        if (activity == null)
            throw new Exception("Facebook can not share");

        // A fresh CallbackManager is created on every share and replaces the previous one.
        callbackManager = CallbackManager.Factory.create();
        ShareLinkContent.Builder b = new ShareLinkContent.Builder();
        b.setContentTitle(shareInfo.title);
        b.setContentDescription(shareInfo.description);
        b.setContentUrl(Uri.parse(shareInfo.url));
        ShareDialog dialog = new ShareDialog(activity);
        ShareLinkContent content = b.build();
        if (!dialog.canShow(content)) {
            throw new Exception("Facebook can not share");
        }
        dialog.registerCallback(callbackManager, callback, 101);
        dialog.show(content);
    }

    CallbackManager callbackManager;

    /**
     * Success reports onShareSuccess, while cancel and error both report onShareFailed. Each
     * passes the same package string and only when ShareInfo has a listener.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            handleSuccess(result);
        }

        public void handleSuccess(Sharer.Result result) {
            if (shareInfo != null && shareInfo.listener != null) {
                shareInfo.listener.onShareSuccess(shareInfo.context, "com.facebook.katana");
            }
        }

        @Override
        public void onCancel() {
            if (shareInfo != null && shareInfo.listener != null) {
                shareInfo.listener.onShareFailed(shareInfo.context, "com.facebook.katana");
            }
        }

        @Override
        public void onError(FacebookException e) {
            if (shareInfo != null && shareInfo.listener != null) {
                shareInfo.listener.onShareFailed(shareInfo.context, "com.facebook.katana");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the first share are dropped, because no manager exists yet.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
