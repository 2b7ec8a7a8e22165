package org.ellalor.share.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.ellalor.share.ShareListener;

/**
 * What one share sends: a title, a text and a link, optionally a file stream of the given mime
 * type, to one package or (packageName empty) to the system chooser.
 */
public class ShareInfo {
    public Context context;
    public String title;
    public String description;
    public String url;
    public String mimeType;
    public Uri stream;
    public String packageName;
    public ShareListener listener;

    /**
     * The description and the link, one per line; either may be missing.
     */
    public String getShareText() {
        if (TextUtils.isEmpty(url)) {
            return description;
        }
        if (TextUtils.isEmpty(description)) {
            return url;
        }
        return description + "\n" + url;
    }
}
