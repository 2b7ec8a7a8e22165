/*
 * Hosts the cutout editor. Callers start it with an image path or with a store material and a
 * mode. onCreate reads those extras, falls back to the item held in CutoutState, and runs
 * initEditor once permission is in place, either at once or later from onActivityResult.
 * initEditor builds the presenter and board, then loadInitialImage opens the plain image, applies
 * an already downloaded material, or downloads it first with a retry dialog on failure. onApply
 * moves on to the share page, and onDestroy logs the time spent unless the mode was changed.
 */
package com.fennomex.camera.lite.cutout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.pribetix.camera.text.TextBitmapHolder;
import com.pribetix.camera.text.model.CustomTextInfo;
import com.okdownload.DownloadInfo;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.cutout.ui.CutOutEditBoard;
import com.fennomex.camera.lite.cutout.ui.loading.OperationAnimationLayout;
import com.fennomex.camera.lite.notchadaptation.NotchAdapter;
import com.fennomex.camera.lite.permission.PermissionChecker;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.sticker.StickerState;
import com.fennomex.camera.lite.store.StickerStatHelper;
import com.fennomex.camera.lite.store.StoreRequest;

import brimeren.AdManager;
import brimeren.AdPreloader;
import brimeren.AdSessionHolder;
import brimeren.ActionTracker;
import brimeren.AppConfig;
import brimeren.CommunityHelper;
import brimeren.CutEditView;
import brimeren.CutoutState;
import brimeren.CutoutToolManager;
import brimeren.DialogHelper;
import brimeren.DownloadCallback;
import brimeren.GalleryManager;
import brimeren.ModeListener;
import brimeren.StatsReporter;
import brimeren.StickerMaterial;
import brimeren.StoreDownloadHelper;
import brimeren.AdTriggerConfig;
import brimeren.UploadProgressDialog;

public class CutEditActivity extends BaseActivity implements ModeListener {
    private final boolean enabled = false;
    private final String tag = "";
    private StickerMaterial itemInfo;
    private CutEditView editorView;
    private CutoutToolManager editorPresenter;
    private String imagePath;
    private long startTime;
    private String fromSource;
    private boolean extraTag;
    private String trackingId;
    /**
     * Material type from extra_arg1 or from CutoutState. applyMaterial and the retry dialog's
     * cancel path read it to pick a tab. Modes 0, 9 and 11 share one path, while 2, 4 and 5 each
     * have their own.
     */
    private int mode;
    /**
     * Starts at 2 and is overwritten by onModeChanged; onDestroy logs the page duration only while
     * it still equals 2.
     */
    private int resultCode = 2;
    private PermissionChecker permissionHelper;

    public static void startWithPath(Context context, String path, String fromSource) {
        // Plain path start: the blur flag is always false here.
        startWithPathAndTag(context, path, false, fromSource);
    }

    public static void startWithPathAndTag(Context context, String path, boolean isFromBlur, String fromSource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CutEditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("from_source", fromSource);
        // Read back in onCreate as extraTag and passed as the last argument to onImageSelected for
        // the plain image.
        intent.putExtra("extra_tag", isFromBlur);
        context.startActivity(intent);
    }

    public static void startWithItem(Context context, StickerMaterial itemInfo, int type, String fromSource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CutEditActivity.class);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("extra_arg2", itemInfo);
        // The material is serialized into the Intent and read back in onCreate with
        // getSerializableExtra; type becomes mode.
        intent.putExtra("extra_arg1", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Nulls the saved support fragment state before super.onCreate, so no old fragments
            // are restored on recreation.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("image_path");
            fromSource = getIntent().getStringExtra("from_source");
            extraTag = getIntent().getBooleanExtra("extra_tag", false);
            itemInfo = (StickerMaterial) getIntent().getSerializableExtra("extra_arg2");
            mode = getIntent().getIntExtra("extra_arg1", 0);
        }

        // Without a material extra, the item stored in CutoutState supplies both the material and
        // its mode. If that is also null, the plain image path is used.
        if (itemInfo == null) {
            StoreRequest item = CutoutState.getItem();
            if (item != null) {
                itemInfo = item.material;
                mode = item.type;
            }
        }
        permissionHelper = new PermissionChecker();
        // initEditor runs here only when requestIfNeeded returns false. Otherwise it waits for
        // request code 9000 in onActivityResult.
        if (!permissionHelper.requestIfNeeded(this, fromSource, true)) {
            initEditor();
        }
    }

    private void initEditor() {
        editorPresenter = new CutoutToolManager();
        editorView = new CutOutEditBoard(this, editorPresenter);
        setContentView(editorView.createView(getLayoutInflater()));
        if (NotchAdapter.hasNotch(this)) {
            NotchAdapter.adapt(this);
            NotchAdapter.setFullScreen(this, true);
            NotchAdapter.setCutoutMode(this, true);
        }
        editorView.setCallback(this);
        loadInitialImage();
        // onDestroy logs a duration only when startTime is above zero, so an activity that never
        // reached this point logs nothing.
        startTime = System.currentTimeMillis();
        StickerStatHelper.reset();
        StickerStatHelper.setFromSource(fromSource);
        StickerStatHelper.setType(0);

        AdPreloader.preloadAds(getApplicationContext());
        ActionTracker.getInstance(this).onPageEnter(30, false);

        StickerState.initSizes(this);
        GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMSET, 0L);
    }

    private void downloadMaterial(final StickerMaterial material) {
        // The loading overlay may be null, and every use below is guarded.
        final OperationAnimationLayout animationLayout = editorView.getAnimationLayout();
        if (animationLayout != null) {
            animationLayout.showLoading();
        }
        StoreDownloadHelper.INSTANCE.download(this, material, fromSource, new DownloadCallback() {
            @Override
            public void onStart() {
                if (animationLayout != null) {
                    animationLayout.showLoading();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (animationLayout != null) {
                    animationLayout.setProgress(progress);
                }
            }

            @Override
            public void onSuccess(String resId) {
                // Marking the material downloaded and storing resId as its extra info means a
                // later loadInitialImage of the same object applies it instead of downloading
                // again.
                material.setDownloaded(true);
                material.setExtraInfo(resId);
                applyMaterial(material);
                if (animationLayout != null) {
                    animationLayout.hideLoading();
                }
            }

            @Override
            public void onError(DownloadInfo task) {
                // A failed download opens the failure dialog, whose buttons either retry through
                // downloadMaterial or fall back through onCancel.
                startDownloadTask();
                if (animationLayout != null) {
                    animationLayout.hideLoading();
                }
            }
        });
    }

    UploadProgressDialog downloader;
    UploadProgressDialog.UploadListener downloadCallback = new UploadProgressDialog.UploadListener() {
        @Override
        public void onDismiss() {
            // Dismissing the failure dialog behaves exactly like cancelling it.
            onCancel();
        }

        @Override
        public void onCancel() {
            if (downloader != null) {
                DialogHelper.dismiss(downloader);
            }
            // Falls back to the plain image in the tab the mode would have used: mode 4 goes to
            // tab 103, mode 5 to 105, and anything else to 101.
            switch (mode) {
                case 0:
                case 2:
                case 9:
                case 11:
                    editorView.selectTab(101, true);
                    break;
                case 4:
                    editorView.selectTab(103, true);
                    break;
                case 5:
                    editorView.selectTab(105, true);
                    break;
                default:
                    editorView.selectTab(101, true);
            }
            editorView.onImageSelected(imagePath, "", null, false);
        }

        @Override
        public void onRetry() {
            if (downloader != null) {
                DialogHelper.dismiss(downloader);
            }
            // Retries with itemInfo, the material every download in this class starts from.
            downloadMaterial(itemInfo);
        }
    };

    private void startDownloadTask() {
        downloader = UploadProgressDialog.create(this);
        DialogHelper.show(downloader);
        downloader.setListener(downloadCallback);
        // Each failure creates a new dialog and replaces the downloader reference, so the listener
        // only dismisses the latest one.
        downloader.showDownloadFailed();
    }

    private void applyMaterial(StickerMaterial material) {
        // The mode picks the tab and the argument layout. Modes 0, 9 and 11 use the material's
        // extra info as the image. Mode 2 uses it as the background with no image. Modes 4 and 5
        // keep imagePath and pass the extra info alongside. An unknown mode finishes the activity.
        switch (mode) {
            case 0:
            case 9:
            case 11:
                editorView.selectTab(102, true);
                editorView.onImageSelected(material.getExtraInfo(), material.getStickerId(), null, false);
                break;
            case 2:
                editorView.selectTab(101, false);
                editorView.onImageSelected(null, material.getStickerId(), material.getExtraInfo(), false);
                break;
            case 4:
                editorView.selectTab(103, true);
                editorView.onImageSelected(imagePath, material.getStickerId(), material.getExtraInfo(), true);
                break;
            case 5:
                editorView.selectTab(105, true);
                editorView.onImageSelected(imagePath, material.getStickerId(), material.getExtraInfo(), true);
                break;
            default:
                finish();
        }
    }

    private void loadInitialImage() {
        editorView.setSource(fromSource);
        if (itemInfo != null) {
            // Empty extra info means the material has no downloaded resource yet, so it is fetched
            // first, and applyMaterial then runs from the download's onSuccess.
            if (TextUtils.isEmpty(itemInfo.getExtraInfo())) {
                downloadMaterial(itemInfo);
                return;
            } else {
                applyMaterial(itemInfo);
            }
        } else {
            editorView.selectTab(101, false);
            // With no material, the board opens the path in tab 101 on a transparent_bg
            // background, passing the blur flag from the intent.
            editorView.onImageSelected(null, "transparent_bg", imagePath, extraTag);
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    public int getPageFlag() {
        return 0;
    }

    @Override
    public void onModeChanged(int mode) {
        // Storing the new mode stops onDestroy from logging the edit page duration, unless the new
        // mode is 2.
        resultCode = mode;
        finish();
        trackPageExit(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY);
    }

    private void trackPageExit(AdTriggerConfig.Trigger currentPage) {
        // Sources from the course dialog check the cutout guide trigger instead of the page passed
        // in. In both cases the exit is reported for page 30, matching onPageEnter in initEditor.
        if (TextUtils.equals(fromSource, "from_source_course_dialog")) { // smart crop guide process
            if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.CUTOUT_GUIDE, 30)) {
                ActionTracker.getInstance(this).onPageExit(30);
            }
        } else if (AdTriggerConfig.isEnabled(currentPage, 30)) {
            ActionTracker.getInstance(this).onPageExit(30);
        }
    }

    @Override
    public void onBackPressed() {
        if (editorView != null) {
            // On false the back press ends here: no exit is tracked and the activity stays open.
            if (!editorView.onBackPressed()) {
                return;
            }
            trackPageExit(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY);
        }
        super.onBackPressed();
    }

    @Override
    public void onApply(String path, String type, String pos) {
        AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());

        // The mission is read and then cleared, so it is attached to this one share intent only.
        Mission mission = CommunityHelper.getMission();
        CommunityHelper.setMission(null);
        StickerStatHelper.setBackgroundId(pos);
        StickerStatHelper.reportSave();
        // pos + "" turns a null pos into the text "null" rather than failing.
        StatsReporter.logPageEvent("cutout_done_page", "cutout_edit_page", null, pos + "", 0, appConfig.getUserTag());

        Intent intent = CommonShareActivity.createIntentWithStore(this, path, "cutout_edit_page", pos + "", 0);
        if (mission != null) {
            intent.putExtra("extra_b_b_m", mission);
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("extra_b_b_m_m_p", type);
            }
        }
        startActivity(intent);
        finish();

        trackPageExit(AdTriggerConfig.Trigger.SAVE_BUTTON_OVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CreditManager.refreshRewardVideo();
        if (editorView != null) {
            editorView.onResume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is skipped when this is the task's root activity.
        if (!isTaskRoot()) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // Request 101 returns text. The is_new flag defaults to true, and the bitmap and
                // text info come from the shared TextBitmapHolder, not from the result intent.
                boolean isNew = data.getBooleanExtra("is_new", true);
                CustomTextInfo textInfo = TextBitmapHolder.INSTANCE.getTextInfo();
                Bitmap bitmap = TextBitmapHolder.INSTANCE.getBitmap();
                editorView.applyText(bitmap, textInfo, isNew);
            }
        } else if (requestCode == 1001) {
            editorView.onActivityResult(requestCode);
        } else if (requestCode == 9000) {
            // Request 9000 completes the start deferred in onCreate: the editor is built only if
            // permission is no longer denied.
            if (!permissionHelper.isStillDenied(this)) {
                initEditor();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editorView != null) {
            editorView.release();
        }

        AdManager.release(this);
        // The presenter's state and its undo history are both cleared on teardown.
        if (editorPresenter != null) {
            editorPresenter.reset();
            editorPresenter.getHistory().clear();
        }
        if (resultCode == 2 && startTime > 0) {
            AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());

            // Whole seconds, truncated: 95,400 ms elapsed gives 95.
            int duration = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            String fromSourceTag = this.fromSource;
            // A CutoutState item overrides the source tag with its own fromSource.
            if (CutoutState.getItem() != null) {
                fromSourceTag = CutoutState.getItem().fromSource;
            }
            StatsReporter.logPageEvent("cutout_edit_page", fromSourceTag, null, trackingId + "", duration, appConfig.getUserTag());
        }

        // The ad session is released only for subscribed users.
        if (CreditManager.hasSubscribed()) {
            AdSessionHolder.getInstance(this).release();
        }
    }
}
