/*
 * Shows a just-taken screenshot as a scaled preview, with a native ad above it and buttons to
 * close, share, edit or turn off screenshot capture. onCreate reads the image path from the
 * launching intent, binds the views, then loads the preview and the ad. Every button uses that
 * same path. Sharing is started with requestCode so that onActivityResult can count finished
 * shares. The ad loader made in loadAd is kept in a field until onDestroy releases it.
 */
package com.fennomex.camera.lite.activites;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.ShotWhiteAdView;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.globalprop.ShareMsgManager;
import com.fennomex.camera.lite.socialshare.ShareHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import brimeren.AdManager;
import brimeren.AdLoadCallback;
import brimeren.SingleAdLoader;
import brimeren.AnalyticsLogger;
import brimeren.StatsReporter;

import java.util.ArrayList;

import org.lorvaria.mediation.openapi.NativeAd;

public class ScreenShotActivity extends FragmentActivity implements DialogInterface.OnDismissListener {
    private final boolean enabled = false;


    public ScreenShotActivity() {
    }

    /**
     * Set by ScreenShotActivity_ViewBinding when ButterKnife.bind runs in onCreate; it is null
     * before that.
     */
    @BindView(R.id.iv_image)
    ImageView mImageView;
    @BindView(R.id.short_ad_view)
    ShotWhiteAdView mShotWhiteAdView;

    private String imagePath;
    private SingleAdLoader adLoader;

    @OnClick(R.id.iv_close)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.iv_more)
    void onMoreClick() {
        showMoreDialog();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as a
     * service, which Android otherwise refuses. The path travels under the "img_path" extra, which
     * onCreate reads back.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("img_path", path);
        context.startActivity(intent);
    }

    private final String emptyText = "";

    /**
     * Passed to ShareHelper.share and checked again in onActivityResult, so that only results from
     * this share flow are counted.
     */
    private final int requestCode = 1001;

    @OnClick(R.id.iv_share)
    void onShareClick() {
        // The share helper takes a list of paths, so the single screenshot is wrapped in a
        // one-element list.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imagePath);
        ShareHelper.share(this, paths, false, ShareMsgManager.getInstance().getShareMessage("screen_shot_ui"), requestCode);
        StatsReporter.logEvent("share_dialog", "screen_shot_ui");

    }

    @OnClick(R.id.iv_image)
    void onImgClick() {
        onEditClick();
    }

    @OnClick(R.id.iv_edit)
    void onEditClick() {
        // The screen finishes after starting the editor, so going back from the editor does not
        // return here.
        EditActivity.startEdit(this, -2, imagePath, "screen_shot_ui");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        // Binding has to come before loadPreview, which resizes mImageView, and imagePath has to
        // be read before either load step uses it.
        ButterKnife.bind(this);
        imagePath = getIntent().getStringExtra("img_path");
        loadPreview();
        loadAd();
        StatsReporter.logEvent("screen_shot_ui", (String) null);
    }

    private void loadPreview() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no bitmap. This gives the size cheaply before Glide does the real load.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // The view is sized to 40% of the image's pixel size. Multiplying before dividing keeps
        // integer precision; for example, 1080x2340 gives 432x936.
        layoutParams.width = options.outWidth * 4 / 10;
        layoutParams.height = options.outHeight * 4 / 10;
        mImageView.setLayoutParams(layoutParams);
        Glide.with(this).load(imagePath).into(mImageView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void loadAd() {
        // When the mediation SDK cannot serve ads, no loader is made and adLoader stays null.
        // onDestroy allows for that.
        if (!org.lorvaria.mediation.openapi.MediationSdk.canServeAds()) {
            return;
        }
        adLoader = new SingleAdLoader(this, 37, "CCC-ScreenShotEdit-Top-Native-0037", new AdLoadCallback() {
            @Override
            public void onAdReceived(NativeAd adSt) {
                // The ad callback can arrive at any time, so it checks the bound view field before
                // handing it the ad.
                if (mShotWhiteAdView != null) {
                    mShotWhiteAdView.setNativeAd(adSt);
                }
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdStart() {
            }

        });
    }


    private ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(int from) {
            // Confirming the dialog stores the setting that turns screenshots off and closes this
            // screen. Cancelling leaves everything as it was.
            CameraSettings.getInstance().setScreenshotsEnabled(false);
            ScreenShotActivity.this.finish();
        }

        @Override
        public void onCancel(int from) {
        }
    };

    @Override
    protected void onActivityResult(int resquestCode, int resultCode, @Nullable Intent it) {
        super.onActivityResult(resquestCode, resultCode, it);
        // A result with no data intent is ignored, even for the share request.
        if (it == null) {
            return;
        }
        // -1 is Activity.RESULT_OK, so the event is logged only when the share flow started with
        // requestCode reports success.
        if (resquestCode == this.requestCode && resultCode == -1) {

            String typeName = it.getStringExtra("to_destination");

            Bundle bundle = new Bundle();
            bundle.putString("from_source_s", "screenshot_window_ui");
            AnalyticsLogger.logEventByCode(67241845, bundle);
        }

    }


    public void showMoreDialog() {
        Resources res = getResources();
        String title;
        String detail;
        String closeBtn;
        title = res.getString(R.string.screen_shot_tip_title);
        detail = res.getString(R.string.screen_shot_tip_des);
        closeBtn = res.getString(R.string.not_now);
        // The close button label and the "disable" label go to the dialog. The disable choice
        // reaches dialogListener.onConfirm.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(this, title, detail, -2,
                closeBtn, res.getString(R.string.disable), true, true);

        confirmDialog.setListener(dialogListener);
        confirmDialog.show(getSupportFragmentManager(), "moreDialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is released only if loadAd made one, then cleared so it is not released
        // twice. AdManager.release runs whether or not an ad was loaded.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        AdManager.release(this);
    }
}
