package org.ellalor.share;

import android.app.Activity;
import android.content.Context;

import org.ellalor.share.model.ShareInfo;

import brimeren.FacebookShareHandler;
import brimeren.ShareHandler;
import brimeren.SystemShareHandler;

/**
 * Shares a text and link (and optionally a stream) to one app. Facebook, when shared to from an
 * activity, goes through its share dialog, which reports to the listener itself; any other
 * target gets an ACTION_SEND, and the share counts as done once that was handed on.
 */
public class ShareHelper {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static void share(Builder builder) {
        ShareInfo info = builder.info;
        boolean facebook = FACEBOOK_PACKAGE.equals(info.packageName) && info.context instanceof Activity;
        ShareHandler handler = facebook
                ? new FacebookShareHandler((Activity) info.context, info)
                : new SystemShareHandler(info);
        try {
            handler.share();
            if (!facebook && info.listener != null) {
                info.listener.onShareSuccess(info.context, info.packageName);
            }
        } catch (Exception e) {
            if (info.listener != null) {
                info.listener.onShareFailed(info.context, info.packageName);
            }
        }
    }

    /** Collects a share's parts. */
    public static class Builder {
        private final ShareInfo info = new ShareInfo();

        Builder(Context context) {
            info.context = context;
        }

        /** The package to share to; empty opens the system chooser. */
        public Builder setSharePackage(String packageName) {
            info.packageName = packageName;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setContent(String content) {
            info.description = content;
            return this;
        }

        public Builder setLink(String link) {
            info.url = link;
            return this;
        }

        /** The mime type of the share; text/plain when empty. */
        public Builder setType(String mimeType) {
            info.mimeType = mimeType;
            return this;
        }

        public Builder setListener(ShareListener listener) {
            info.listener = listener;
            return this;
        }
    }
}
