package com.fennomex.camera.lite.socialshare.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.socialshare.R;
import com.fennomex.camera.lite.socialshare.ShareHelper;
import com.fennomex.camera.lite.utils.ShareAppProvider;
import com.fennomex.camera.lite.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import bolts.Task;
import brimeren.ShareAppInfo;
import brimeren.SquareShareAdapter;
import brimeren.StatsReporter;

/**
 * The share sheet: an optional preview of the picture, the apps that take it and "more" (the
 * system chooser). A picked app gets an ACTION_SEND of the picture (a picture given by URL is
 * downloaded first) with the text and link; the sheet then closes with RESULT_OK and the
 * "to_destination" extra (the package, or "more").
 */
public class ShareDialogActivity extends AppCompatActivity implements SquareShareAdapter.SquareShareListener {

    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_TEXT = "extra_text";
    private static final String EXTRA_LINK_URL = "extra_link_url";
    private static final String EXTRA_IMAGE_URL = "extra_image_url";
    private static final String EXTRA_IMAGE_PATHS = "extra_image_paths";
    private static final String EXTRA_IMAGE_MODE = "extra_image_mode";
    private static final String EXTRA_CONTENT_ID = "extra_content_id";
    private static final String EXTRA_PREVIEW = "extra_preview";

    private String from;
    private String text;
    private String linkUrl;
    private String imageUrl;
    private ArrayList<String> imagePaths;
    private boolean imageMode;
    private String contentId;

    /** Collects what to share and opens the sheet. */
    public static final class Launcher {
        private final Intent extras = new Intent();
        private final ArrayList<String> imagePaths = new ArrayList<>();

        private Launcher(String from) {
            extras.putExtra(EXTRA_FROM, from);
        }

        /** from names the page that shares, for the statistics. */
        public static Launcher from(String from) {
            return new Launcher(from);
        }

        public Launcher setText(String text) {
            extras.putExtra(EXTRA_TEXT, text);
            return this;
        }

        /** A link sent after the text. */
        public Launcher setLinkUrl(String linkUrl) {
            extras.putExtra(EXTRA_LINK_URL, linkUrl);
            return this;
        }

        /** A picture on the web, used when no picture file is given. */
        public Launcher setImageUrl(String imageUrl) {
            extras.putExtra(EXTRA_IMAGE_URL, imageUrl);
            return this;
        }

        public Launcher setImagePath(String imagePath) {
            if (imagePath != null) {
                imagePaths.add(imagePath);
            }
            return this;
        }

        public Launcher setImagePaths(ArrayList<String> paths) {
            if (paths != null) {
                imagePaths.addAll(paths);
            }
            return this;
        }

        /** false shares only the text and link (the picture is only shown). Default true. */
        public Launcher setImageMode(boolean imageMode) {
            extras.putExtra(EXTRA_IMAGE_MODE, imageMode);
            return this;
        }

        /** The id of what is shared (a material, mission or moment), for the statistics. */
        public Launcher setContentId(String contentId) {
            extras.putExtra(EXTRA_CONTENT_ID, contentId);
            return this;
        }

        /** Whether the picture is shown above the apps. Default true. */
        public Launcher setPreview(boolean preview) {
            extras.putExtra(EXTRA_PREVIEW, preview);
            return this;
        }

        private Intent intent(Context context) {
            Intent intent = new Intent(context, ShareDialogActivity.class);
            intent.putExtras(extras);
            intent.putStringArrayListExtra(EXTRA_IMAGE_PATHS, imagePaths);
            return intent;
        }

        public void show(Context context) {
            Intent intent = intent(context);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** The picked app comes back to onActivityResult with requestCode. */
        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dialog);
        Intent intent = getIntent();
        from = intent.getStringExtra(EXTRA_FROM);
        text = intent.getStringExtra(EXTRA_TEXT);
        linkUrl = intent.getStringExtra(EXTRA_LINK_URL);
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        imagePaths = intent.getStringArrayListExtra(EXTRA_IMAGE_PATHS);
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        imageMode = intent.getBooleanExtra(EXTRA_IMAGE_MODE, true);
        contentId = intent.getStringExtra(EXTRA_CONTENT_ID);

        ImageView preview = findViewById(R.id.iv_share_preview);
        Object picture = !imagePaths.isEmpty() ? imagePaths.get(0) : imageUrl;
        if (intent.getBooleanExtra(EXTRA_PREVIEW, true) && picture != null) {
            Glide.with(this).load(picture).into(preview);
        } else {
            preview.setVisibility(View.GONE);
        }

        RecyclerView apps = findViewById(R.id.rv_share_apps);
        apps.setLayoutManager(new GridLayoutManager(this, 4));
        apps.setAdapter(new SquareShareAdapter(this, ShareAppProvider.getInstance().getShareApps(), this));
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> finish());
        StatsReporter.logShow("share_dialog", from, contentId);
    }

    @Override
    public void onAppClick(ShareAppInfo info) {
        shareTo(info);
    }

    @Override
    public void onMoreClick() {
        shareTo(null);
    }

    /**
     * A picture given only by URL is downloaded off the main thread first; if that fails, the
     * text and link go alone.
     */
    private void shareTo(ShareAppInfo target) {
        if (imageMode && imagePaths.isEmpty() && !TextUtils.isEmpty(imageUrl)) {
            Context app = getApplicationContext();
            Task.callInBackground(() -> Glide.with(app).load(imageUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get())
                    .continueWith(task -> {
                        File file = task.getResult();
                        if (file != null) {
                            imagePaths.add(file.getAbsolutePath());
                        }
                        send(target);
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
        } else {
            send(target);
        }
    }

    private void send(ShareAppInfo target) {
        if (isFinishing()) {
            return;
        }
        String message = text;
        if (!TextUtils.isEmpty(linkUrl) && (message == null || !message.contains(linkUrl))) {
            message = TextUtils.isEmpty(message) ? linkUrl : message + "\n" + linkUrl;
        }
        Intent share = ShareHelper.buildShareIntent(this, imageMode ? imagePaths : null, message);
        String destination;
        try {
            if (target != null) {
                share.setClassName(target.getPackageName(), target.getLauncherName());
                startActivity(share);
                destination = target.getPackageName();
            } else {
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                destination = "more";
            }
        } catch (Exception e) {
            ToastUtils.show(this, R.string.share_app_unavailable);
            return;
        }
        StatsReporter.logClick("share_dialog", from, destination, contentId);
        setResult(RESULT_OK, new Intent().putExtra("to_destination", destination));
        finish();
    }
}
