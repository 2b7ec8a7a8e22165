package com.fennomex.camera.lite.socialshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.socialshare.common.ShareDialogActivity;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.ShareAppProvider;
import com.fennomex.camera.lite.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import brimeren.ShareAppInfo;

/**
 * Shares a page's pictures with ACTION_SEND (ACTION_SEND_MULTIPLE for several), with the share
 * text, to one app or through the system chooser.
 */
public class ShareHelper implements ShareContract.ShareCallback {

    private final Activity activity;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private boolean imageMode = true;
    private String lastText;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the share dialog for the pictures; the app picked comes back to onActivityResult
     * with requestCode, as the "to_destination" extra. showPreview shows the picture above the
     * apps.
     */
    public static void share(Activity activity, ArrayList<String> imagePaths, boolean showPreview,
                             String text, int requestCode) {
        ShareDialogActivity.Launcher.from(null)
                .setImagePaths(imagePaths)
                .setText(text)
                .setPreview(showPreview)
                .start(activity, requestCode);
    }

    /**
     * The ACTION_SEND of the pictures and text; text only when there is no picture.
     */
    public static Intent buildShareIntent(Activity activity, ArrayList<String> imagePaths, String text) {
        ArrayList<Uri> streams = new ArrayList<>();
        if (imagePaths != null) {
            for (String path : imagePaths) {
                if (!TextUtils.isEmpty(path)) {
                    streams.add(FileUtils.getUriForFile(activity, new File(path)));
                }
            }
        }
        Intent intent;
        if (streams.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            if (streams.isEmpty()) {
                intent.setType("text/plain");
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
                intent.setType("image/*");
            }
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public void prepare(boolean imageMode, ShareContract.ShareView view) {
        this.imageMode = imageMode;
        if (view != null) {
            view.setShareCallback(this);
            view.onShareListReady(ShareAppProvider.getInstance().getShareApps());
        }
    }

    @Override
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths != null ? imagePaths : new ArrayList<>();
    }

    @Override
    public void shareTo(ShareAppInfo appInfo, String text, boolean imageOnly) {
        lastText = text;
        Intent intent = buildShareIntent(activity, imageMode ? imagePaths : null, imageOnly ? null : text);
        intent.setClassName(appInfo.getPackageName(), appInfo.getLauncherName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // the app went away since the list was made
            ToastUtils.show(activity, R.string.share_app_unavailable);
        }
    }

    /**
     * The chooser carries the text of the last shareTo, if any.
     */
    @Override
    public void shareMore(boolean imageOnly) {
        Intent intent = buildShareIntent(activity, imageMode ? imagePaths : null, imageOnly ? null : lastText);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } catch (Exception e) {
            // no app takes it
        }
    }
}
