/*
 * Runs an image scan screen and shows its results. After the storage permission check, an
 * AnalysisController is built and hands back a presenter through setPresenter; the scan starts,
 * and a circular progress bar animates while results arrive through addScanItem. Once two items
 * have arrived, the scan is finished, a summary of their sizes is added, and the loading layout
 * gives way to the content list. Clicking a low-resolution or similar-image item caches its files
 * as beans in ImageBeanCache and opens the detail list for a result. On return, that item's size
 * is recomputed from which of its first four files still exist. When the activity finishes, the
 * presenter, animators, cache and state listeners are released.
 */
package com.velvatra.promotion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.velvatra.promotion.model.ImageAnalysisBean;
import com.velvatra.promotion.widget.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import unnamed.AnalysisAdapter;
import unnamed.AnalysisController;
import unnamed.AnalysisItem;
import unnamed.AppUtils;
import unnamed.BottomSpacingDecoration;
import unnamed.ClickThrottle;
import unnamed.DialogManager;
import unnamed.EventLogger;
import unnamed.ImageAnalysisMapper;
import unnamed.ImageBeanCache;
import unnamed.ImageFileInfo;
import unnamed.InstallLogger;
import unnamed.PermissionChecker;
import unnamed.ScanContract;
import unnamed.ScanPrefs;
import unnamed.ScanResultItem;
import unnamed.SimilarItem;
import unnamed.SimpleDialog;
import unnamed.SummaryItem;

/**
 * Acts as the adapter's item-click listener, the click listener for the back and "more" buttons,
 * and the scan view that the controller drives.
 */
public class ImageAnalysisActivity extends Activity
        implements AnalysisAdapter.ItemClickListener, View.OnClickListener, ScanContract.ScanView {

    @Nullable
    private RecyclerView recyclerView;

    @Nullable
    private AnalysisAdapter adapter;

    /**
     * This is null until the controller calls setPresenter, and null again after releaseResources;
     * isLoading reads null as not loading.
     */
    @Nullable
    private ScanContract.ScanListener presenter;

    /**
     * It runs from 0 to 96 during loading, and addScanItem rebuilds it to run on to 100 once the
     * results are in.
     */
    @Nullable
    private ObjectAnimator progressAnimator;

    @Nullable
    private CircularProgressBar progressBar;

    @Nullable
    private ObjectAnimator fadeAnimator;

    @Nullable
    private View loadingLayout;

    @Nullable
    private View contentLayout;

    @Nullable
    private TextView moreButton;

    @Nullable
    private View bottomDescView;

    /**
     * This is reset on every resume and when loading ends, so each logged duration counts from the
     * later of those two moments.
     */
    private long pageStartTime;
    /**
     * The position of the last clicked item, which onActivityResult uses to find the item to
     * update after a deletion.
     */
    private int clickedPosition;
    private SimpleDialog tipDialog;
    /**
     * The action of the latest intent, or null. It is sent along with each logged event in this
     * activity.
     */
    private String action = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_analysis_layout);

        findViewById(R.id.ivBack).setOnClickListener(this);

        if (AppUtils.isAtLeastKitKat()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Without the permission the activity finishes before any view, controller or presenter is
        // set up, so those fields stay null.
        if (!PermissionChecker.hasStoragePermission(this)) {
            finish();
            return;
        }
        FileManagerPromotion.init(this);
        // The last scan time is recorded as now, before the scan itself starts.
        ScanPrefs.saveLastScanTime(this, System.currentTimeMillis());

        initViews();
        // The controller hands itself over through setPresenter when it is built; without a
        // presenter the scan does not start and the action is not stored.
        new AnalysisController(this).init();

        if (presenter == null) return;
        presenter.onScanStart();

        // This is reached only when a presenter was set, so without one the action stays null.
        storeAction(getIntent());
    }

    /**
     * A null intent keeps the previously stored action. onNewIntent replaces it with the new
     * intent's action.
     */
    private void storeAction(Intent intent) {
        if (intent == null) return;
        action = intent.getAction();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        storeAction(intent);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.view_content_layout);
        loadingLayout = findViewById(R.id.view_loading_layout);
        progressBar = findViewById(R.id.circular_progress_bar);

        recyclerView = findViewById(R.id.rv_list_view);
        bottomDescView = findViewById(R.id.tv_bottom_desc);
        moreButton = findViewById(R.id.btn_manager_more_picture);
        moreButton.setOnClickListener(this);

        // The ad title is shown only when AppUtils.isExplorerInstalled is false; the bottom
        // description is hidden only when it is true.
        View adTitle = findViewById(R.id.tv_ad_title);
        if (!AppUtils.isExplorerInstalled(this)) adTitle.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AnalysisAdapter(getApplicationContext());
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        BottomSpacingDecoration decoration = new BottomSpacingDecoration(this);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemViewCacheSize(3);

        if (AppUtils.isExplorerInstalled(this)) {
            bottomDescView.setVisibility(View.GONE);
        }

        // The bar decelerates from 0 to 96 over ten seconds and stops short of 100, so the last
        // stretch plays only after addScanItem sees both results.
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", 0f, 96f);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(10000);
        progressAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The display duration is logged only once loading has ended; pauses during loading log
        // nothing.
        if (!isLoading()) {
            long usedTime = System.currentTimeMillis() - pageStartTime;
            InstallLogger.logInstallStatusWithDuration(
                    "i_a_page_display",
                    usedTime,
                    action);
        }
        // Resources are released only when the activity is really closing, not on ordinary pauses.
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    public void setPresenter(ScanContract.ScanListener presenter) {
        this.presenter = presenter;
    }

    /**
     * While the presenter still reports loading, back opens the exit confirmation instead of
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (isLoading()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        // The dialog is built once and reused. Cancel only logs, while OK logs and then finishes
        // the activity, which leads to releaseResources in onPause.
        if (tipDialog == null) {
            tipDialog = new SimpleDialog(this);
            tipDialog.setTitleRes(R.string.tips)
                    .setContentRes(R.string.image_analysis_exit_tip)
                    .setLeftButtonRes(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.logEvent(
                                    "i_a_loading_dialog_cancel",
                                    action,
                                    getPageName(),
                                    null);
                        }
                    })
                    .setRightButtonRes(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.logEvent(
                                    "i_a_loading_dialog_exit",
                                    action,
                                    getPageName(),
                                    null);
                            finish();
                        }
                    });
        }
        DialogManager.show(tipDialog);
    }

    /**
     * The page name depends on isLoading at the moment a dialog button is clicked.
     */
    private String getPageName() {
        return isLoading()
                ? "i_a_page_loading"
                : "i_a_page_display";
    }

    /**
     * This simply reports isFinishing, so it becomes true once finish has been called.
     */
    @Override
    public boolean isScanning() {
        return isFinishing();
    }

    /**
     * Every call appends the item, but the rest runs only when the count is exactly 2 right after
     * the add. Adding the summary makes the count 3, so it is built at that point alone.
     */
    @Override
    public synchronized void addScanItem(@NonNull AnalysisItem item) {
        if (adapter == null) return;
        adapter.addItem(item);

        if (adapter.getItemCount() != 2) {
            return;
        }

        if (presenter != null) {
            presenter.onScanFinish();
        }

        SummaryItem summary = new SummaryItem();

        // A type 1 item gives the low-resolution selected size and the total size, and a type 2
        // item gives the repeated size. The casts rely on type matching the subclass.
        for (int i = 0; i < 2; i++) {
            AnalysisItem scanItem = adapter.getItem(i);
            if (scanItem == null) continue;
            if (scanItem.type == 1) {
                ScanResultItem objScanItem = (ScanResultItem) scanItem;
                summary.resolutionSize = objScanItem.selectedSize;
                summary.totalSize = objScanItem.totalSize;
            } else if (scanItem.type == 2) {
                SimilarItem similarItem = (SimilarItem) scanItem;
                summary.repeatedSize = similarItem.totalSize;
            }
        }

        // Example: resolution 30 MB and repeated 50 MB give 80 MB used. With a total of 60 MB, the
        // total is raised to 80 and other becomes 0; with a total of 100 MB, other becomes 20.
        final long totalUsedSize = summary.resolutionSize + summary.repeatedSize;

        if (totalUsedSize > summary.totalSize) {
            summary.totalSize = totalUsedSize;
        }

        summary.otherSize = summary.totalSize - totalUsedSize;

        moreButton.setText(getResources().getString(
                R.string.get_more_image_manager_function,
                AppUtils.formatFileSize(summary.totalSize)));

        adapter.addItem(summary);

        // If loading beat the ten-second run, the animator is ended and set back to its play time,
        // then restarted as a 500 ms run ending at 100. Listeners are cleared first so only the
        // new end listener fires.
        if (progressAnimator.isRunning()) {
            long time = progressAnimator.getCurrentPlayTime();
            progressAnimator.removeAllListeners();
            progressAnimator.end();

            progressAnimator.setCurrentPlayTime(time);
            progressAnimator.setFloatValues(progressAnimator.getAnimatedFraction(), 100f);
            progressAnimator.setDuration(500);

            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the final run ends, the content replaces the loading view and the
                    // loading duration is logged. pageStartTime is then reset so the later display
                    // duration starts from here.
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    long usedTime = System.currentTimeMillis() - pageStartTime;
                    InstallLogger.logInstallStatusWithDuration(
                            "i_a_page_loading",
                            usedTime,
                            action);

                    pageStartTime = System.currentTimeMillis();
                }
            });
            progressAnimator.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            long usedTime = System.currentTimeMillis() - pageStartTime;
            InstallLogger.logInstallStatusWithDuration(
                    "i_a_page_loading",
                    usedTime,
                    action);
            pageStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Clicks rejected by ClickThrottle are dropped before any lookup.
        if (!ClickThrottle.isClickAllowed()) return;
        if (adapter == null) return;
        final AnalysisItem item = adapter.getItem(position);
        if (item == null) return;

        if (item instanceof ScanResultItem) {
            final ScanResultItem itemV2 = (ScanResultItem) item;
            final List<ImageFileInfo> imageFileInfos = itemV2.items;
            final String toolbarTitle = getResources()
                    .getString(R.string.low_resolution_image_title);

            // Mapping files to beans happens off the UI thread, and the continuation runs on the
            // UI thread. continueWith runs whatever the outcome, so the null-result check covers a
            // failed task too.
            Task.callInBackground(new Callable<ArrayList<ImageAnalysisBean>>() {
                @Override
                public ArrayList<ImageAnalysisBean> call() {
                    return ImageAnalysisMapper.toImageBeans(imageFileInfos);
                }
            }).continueWith(new Continuation<ArrayList<ImageAnalysisBean>, Void>() {
                @Override
                public Void then(Task<ArrayList<ImageAnalysisBean>> task) {
                    // The detail page is not opened when mapping gave no result or the activity is
                    // closing.
                    if (task == null || task.getResult() == null) return null;
                    if (isFinishing()) return null;
                    InstallLogger.logInstallStatus("i_a_low_resolution_image", action);
                    // style 1: low resolution, request code 259
                    openDetailPage(
                            task.getResult(),
                            toolbarTitle,
                            1,
                            259,
                            itemV2.selectedSize - itemV2.ignoredSize);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        } else if (item instanceof SimilarItem) {
            final SimilarItem itemV3 = (SimilarItem) item;
            final List<ImageFileInfo> imageFileList = itemV3.images;
            final String toolbarTitle = getResources().getString(R.string.similar_image_title);

            // onSuccess skips the continuation when the background task fails. Otherwise the same
            // guards as the low-resolution branch apply.
            Task.callInBackground(new Callable<ArrayList<ImageAnalysisBean>>() {
                @Override
                public ArrayList<ImageAnalysisBean> call() {
                    return ImageAnalysisMapper.toImageBeans(imageFileList);
                }
            }).onSuccess(new Continuation<ArrayList<ImageAnalysisBean>, Void>() {
                @Override
                public Void then(Task<ArrayList<ImageAnalysisBean>> task) {
                    if (task == null || task.getResult() == null) return null;
                    if (isFinishing()) return null;
                    InstallLogger.logInstallStatus("i_a_similar_image", action);
                    // style 2: similar images, request code 262
                    openDetailPage(
                            task.getResult(),
                            toolbarTitle,
                            2,
                            262,
                            itemV3.totalSize - itemV3.keptSize);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        // The position is stored right away, before the background mapping finishes, and for any
        // item type.
        clickedPosition = position;
    }

    /**
     * Loading lasts as long as the presenter's shouldContinue is true, and counts as over whenever
     * there is no presenter.
     */
    public boolean isLoading() {
        if (presenter == null) {
            return false;
        }
        return presenter.shouldContinue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail list always returns RESULT_OK on back. The request code picks which kind of
        // item is recomputed.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 262) {
            updateSimilarAfterDelete(data);
        } else if (requestCode == 259) {
            updateLowResolutionAfterDelete(data);
        }
    }

    /**
     * The presenter is told onScanError and dropped, so isLoading turns false. Animator listeners
     * are removed so no end callback touches the views, and a null adapter makes later addScanItem
     * calls return early.
     */
    private void releaseResources() {
        if (presenter != null) {
            presenter.onScanError();
            presenter = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator = null;
        }
        ImageBeanCache.getInstance().clear();
        adapter = null;

        // notify and drop the state listeners.
        Set<ImageAnalysisStateListener> listeners = ImageAnalysisHolder.getStateListeners();
        if (listeners == null || listeners.size() <= 0) return;
        // Each listener is notified and then removed through the iterator, which leaves the shared
        // set empty without a concurrent modification error.
        Iterator<ImageAnalysisStateListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageClosed();
            iterator.remove();
        }
    }

    /**
     * The beans go through ImageBeanCache rather than the intent, and the detail list reads them
     * from there. Any exception while caching or starting is caught, and then nothing opens.
     */
    private void openDetailPage(
            ArrayList<ImageAnalysisBean> imageBeanList,
            String title,
            int style,
            int requestCode,
            long totalSize) {
        try {
            ImageBeanCache.getInstance().setBeans(imageBeanList);
            Intent intent = new Intent(this, ImageAnalysisDetailListActivity.class);
            intent.putExtra("title_key", title);
            intent.putExtra("style_key", style);
            intent.putExtra("total_size_key", totalSize);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.updateSummary();
        }
    }

    /**
     * This runs only when the detail list reported a deletion. It checks at most the first four
     * files of the clicked item; e.g. with six files and two of the first four missing, sized 2 MB
     * and 3 MB, ignoredSize becomes 5 MB.
     */
    private void updateLowResolutionAfterDelete(@Nullable Intent data) {
        boolean hasDeleted = data != null && data.getBooleanExtra("delete_file_key", false);
        if (!hasDeleted) return;

        AnalysisItem item = adapter.getItem(clickedPosition);
        if (!(item instanceof ScanResultItem)) return;
        ScanResultItem scanItem = (ScanResultItem) item;
        if (scanItem.items == null) return;

        int MAX_DISPLAY_COUNT = 4;
        if (scanItem.items.size() <= 4) {
            MAX_DISPLAY_COUNT = scanItem.items.size();
        }

        boolean hasChanged = false;
        // ignoredSize is rebuilt from zero on each return, so a file that reappears stops
        // counting.
        scanItem.ignoredSize = 0;
        for (int i = 0; i < MAX_DISPLAY_COUNT; i++) {
            ImageFileInfo info = scanItem.items.get(i);
            File imageFile = new File(info.path);
            if (!imageFile.exists()) {
                hasChanged = true;
                scanItem.ignoredSize += info.size;
            }
        }

        // The summary is refreshed only when at least one checked file is missing.
        if (hasChanged) {
            refreshAdapter();
        }
    }

    /**
     * This mirrors the low-resolution update, but rebuilds keptSize as the summed size of
     * whichever of the first four images no longer exist.
     */
    private void updateSimilarAfterDelete(@Nullable Intent data) {
        boolean hasDeleted = data != null && data.getBooleanExtra("delete_file_key", false);
        if (!hasDeleted) return;

        AnalysisItem item = adapter.getItem(clickedPosition);
        if (!(item instanceof SimilarItem)) return;
        SimilarItem scanItem = (SimilarItem) item;
        if (scanItem.images == null) return;

        int MAX_DISPLAY_COUNT = 4;
        if (scanItem.images.size() <= 4) {
            MAX_DISPLAY_COUNT = scanItem.images.size();
        }

        boolean hasChanged = false;
        scanItem.keptSize = 0;
        for (int i = 0; i < MAX_DISPLAY_COUNT; i++) {
            ImageFileInfo info = scanItem.images.get(i);
            File imageFile = new File(info.path);
            if (!imageFile.exists()) {
                hasChanged = true;
                scanItem.keptSize += info.size;
            }
        }

        if (hasChanged) {
            refreshAdapter();
        }
    }

    @Override
    public void onClick(View view) {
        // The "more" button logs and opens AppUtils.openExplorerOrMarket with 0. The back icon
        // goes through onBackPressed, so the exit dialog still applies while loading.
        if (view.getId() == R.id.btn_manager_more_picture) {
            InstallLogger.logInstallStatus("i_a_more_image", action);
            AppUtils.openExplorerOrMarket(this, 0);
        } else if (R.id.ivBack == view.getId()) {
            onBackPressed();
        }
    }
}
