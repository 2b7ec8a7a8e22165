/*
 * Runs the app's photo gallery screen: a swipeable set of gallery pages from AlbumPagerAdapter,
 * linked to a TabLayout, with a grid_frag container on top for a single bucket's grid or a
 * recent-photos list. onCreate turns launch extras, an optional deep link and the intent action
 * into flags, and the page fragments read those flags back through the GalleryHost getters.
 * Selection callbacks from the fragments and from PhotoTopControl switch the header between the
 * tabs and back button and a selection-count bar, and they lock paging while items are selected.
 * In chooser mode a shared PhotoSelector collects paths, and the done button returns them as the
 * activity result. Page views, time on page and exits are reported to StatsReporter and
 * ActionTracker, and a timeline ad is loaded, paused and resumed along with the page.
 */
package com.fennomex.camera.lite.activites;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.kot.inference.FileMagicLauncher;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.AlbumFragment;
import com.fennomex.camera.lite.gallery.view.BaseGalleryFragment;
import com.fennomex.camera.lite.gallery.view.GalleryViewPager;
import com.fennomex.camera.lite.gallery.view.GridFragment;
import com.fennomex.camera.lite.gallery.view.PhotoTopControl;
import com.fennomex.camera.lite.gallery.view.PhotosFragment;
import com.fennomex.camera.lite.gallery.view.PortraitFragment;
import com.fennomex.camera.lite.gallery.view.RecentPhotosFragment;
import com.fennomex.camera.lite.notchadaptation.NotchAdapter;
import com.fennomex.camera.lite.permission.PermissionChecker;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.PhotoUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.widget.ConfirmDialog;
import com.fennomex.camera.lite.widget.SmartCropGuideDialog;

import brimeren.ActionTracker;
import brimeren.AdManager;
import brimeren.AdTriggerConfig;
import brimeren.AdTypeResolver;
import brimeren.AlbumItem;
import brimeren.AlbumPagerAdapter;
import brimeren.AnalyticsLogger;
import brimeren.DeepLinkHelper;
import brimeren.ScreenMetrics;
import brimeren.DialogHelper;
import brimeren.EditorNavigator;
import brimeren.GalleryHost;
import brimeren.GuideView;
import brimeren.ImageFileHelper;
import brimeren.PhotoIndex;
import brimeren.PhotoSelector;
import brimeren.PromoConfigLoader;
import brimeren.PromoUtils;
import brimeren.RateUsPrefs;
import brimeren.StatsReporter;
import brimeren.TimelineAdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the listener interfaces of the tab bar, the top selection control, the photo and
 * portrait pages, the confirm dialog, the event bus and PhotoSelector, so all of them call back
 * into this activity and change the header and pager state it owns.
 */
public class GalleryActivity extends BaseActivity
        implements TabLayout.OnTabSelectedListener,
        PhotoTopControl.SelectionListener, PhotosFragment.GalleryCallback, PortraitFragment.PortraitListener,
        EventBusUtils.BusEvent,
        ConfirmDialog.ConfirmDialogListener, PhotoSelector.Listener, GalleryHost {
    /**
     * Ad container that TimelineAdLoader fills. onTabSelected shows it again once it has children,
     * and hides it on the portrait tab when PhotoUtils reports no photos.
     */
    @BindView(R.id.ad_view)
    FrameLayout mShortAdView;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.gallery_fragment_pager)
    GalleryViewPager viewPager;
    @BindView(R.id.back_button)
    ImageView backButton;
    /**
     * Selection header. Whenever code here makes it VISIBLE, it also sets tabs and backButton to
     * GONE, and the reverse when it is hidden.
     */
    @BindView(R.id.photo_top_control)
    PhotoTopControl photoTopControl;
    @BindView(R.id.ad_layout)
    View mAdLayout;
    /**
     * Chooser done button, shown by updateDoneButton only while the selected count is above zero.
     */
    @BindView(R.id.fl_done_layout)
    View mDoneLayout;
    /**
     * Container for the overlay fragments added by onBucketOpened and showRecentPhotos;
     * onBackPressed checks it before the pager page.
     */
    @BindView(R.id.grid_frag)
    View gridFragment;
    /**
     * Built lazily by the first setupViewPager and reused on later resumes; it is set to null in
     * onDestroy, and the count helpers return 0 while it is null.
     */
    private AlbumPagerAdapter pagerAdapter = null;
    /**
     * From the "function_back_to_home" extra. The back button then restarts HomeActivity as a new
     * task, and system back calls EditorNavigator.
     */
    private boolean backToHome;
    final private String guideName = "ArtGuide";

    private PermissionChecker permissionHelper;
    /**
     * Created by loadTimelineAd inside setupViewPager. shouldRefresh starts true, so the first
     * onResume builds it before it calls adManager.resume().
     */
    private TimelineAdLoader adManager;
    /**
     * Set for ACTION_PICK and ACTION_CHOOSER launches and passed to GridFragment as
     * "isFromOuterIntent".
     */
    private boolean fromOuterIntent = false;

    /**
     * Stamped at the end of onResume; onPause logs the time since then as the page duration.
     */
    private long resumeTime = 0;
    /**
     * Saved in onPause and selected again in onResume, so the rebuilt pager opens on the same tab.
     */
    private int selectedTabPosition = 0;

    //true, means requiring reload
    private boolean shouldRefresh = true;
    private boolean fromHomeEdit = false;
    private boolean fromHome = false;
    private boolean enableCameraIcon = false;
    private boolean enableLongPress = false;
    /**
     * Taken from the EDIT_MODE extra, or from the deep link's launch_mode (empty gives 0, "edit"
     * gives -1, "cutout" gives 21). The value 21 can trigger the smart crop guide, and onDestroy
     * reports exits for 10 and 19.
     */
    private int editMode;
    private boolean fromPip = false;
    private String fromSource = "";
    /**
     * When true, onCreate reports a page enter with code 33, and the two back paths report the
     * matching exit.
     */
    private boolean fromHomeShowAd;
    private boolean showLauncherPromotion = false;
    private boolean fromNewPhotoNotification = false;
    /**
     * Set by showPhotosFor while the photos page is picking items for pendingSource. It is cleared
     * when the export runs, when the selection is cleared, or in onPause.
     */
    private boolean photosPending = false;
    private boolean chooseImage = false;
    /**
     * Set only by handleChooserIntent. It is passed to AlbumPagerAdapter, moves the albums page to
     * index 0 in getAlbumCount, and makes onCountsUpdated return at once.
     */
    private boolean chooseMode = false;
    private String pendingSource = null;

    /**
     * Continuation body for trackPageDelayed. It evaluates the count Callable when it runs, not
     * when tracking is scheduled, and logs the count as a string, for example 3 becomes "3". An
     * exception from the Callable fails the Bolts task.
     */
    private static Void trackPageCount(final String from, @NonNull final Callable<Integer> call,
                                       String to, Task<Void> task) throws Exception {
        StatsReporter.logPageEvent("gallery_page", from, null, call.call() + "", 0, null, to);
        return null;
    }

    @OnClick(R.id.fl_done_layout)
    void onClickDoneButton() {
        // ClickFilter drops taps that come too close together, so the result is set and finish is
        // called only once.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // Copies the PhotoSelector paths into an ArrayList, which is then sent back to the caller
        // under "chooser_result_picture_list" with RESULT_OK.
        ArrayList<String> selected = new ArrayList(PhotoSelector.getInstance().getSelectedPaths());
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "gallery_page");
        bundle.putString("from_source_s", fromSource);
        bundle.putString("category_s", "done");
        // The analytics position field carries the pick count, so three selected photos log "3".
        bundle.putString("position_s", selected.size() + "");
        AnalyticsLogger.logEventByCode(67262581, bundle);
        Intent intent = new Intent();
        intent.putExtra("chooser_result_picture_list", selected);
        setResult(RESULT_OK, intent);

        finish();
    }


    @OnClick(R.id.fl_file_photo_magic)
    void onFileMagicClick() {
        // Opens the file tool from the gallery icon and records the click as the launch source.
        FileMagicLauncher.launch(this);
        StatsReporter.logEvent("launch_file_magic", null, null, "gallery_icon_click");
    }

    @OnClick(R.id.back_button)
    void onClickBackButton() {

        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // When nothing lies beneath this activity in the task, or backToHome is set, HomeActivity
        // is started with NEW_TASK and CLEAR_TASK, replacing the task instead of just closing the
        // gallery.
        if (isTaskRoot() || backToHome) {
            Intent intent = new Intent(GalleryActivity.this, HomeActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Mirrors the onPageEnter(33) made in onCreate under the same flag.
        if (fromHomeShowAd) {
            ActionTracker.getInstance(GalleryActivity.this).onPageExit(33);
        }
        // AdTypeResolver maps the launch source to an ad type, with -1 meaning none. An exit is
        // reported only when that type is enabled for the GALLERY_HOME trigger, the same test
        // onCreate uses for the enter.
        int adType = AdTypeResolver.getAdType(fromSource);
        if (adType != -1 && AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.GALLERY_HOME, adType)) {
            ActionTracker.getInstance(GalleryActivity.this).onPageExit(adType);
        }
        finish();
        // overridePendingTransition is called right after finish so the custom exit animation
        // applies, and only for launches from the home screens.
        if (fromHomeEdit || fromHome) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        trackBackNavigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoTopControl.setListener(this);

        // Every flag below defaults to false when its extra is missing, except EnableLongPress,
        // which defaults to true.
        backToHome = getIntent().getBooleanExtra("function_back_to_home", false);
        fromNewPhotoNotification = getIntent().getBooleanExtra("isFromNewPhotoNotification", false);
        fromHomeEdit = getIntent().getBooleanExtra("isFromHomeEdit", false);
        fromHome = getIntent().getBooleanExtra("isFromHome", false);
        enableCameraIcon = getIntent().getBooleanExtra("EnableCameraIcon", false);
        enableLongPress = getIntent().getBooleanExtra("EnableLongPress", true);
        editMode = getIntent().getIntExtra("EDIT_MODE", 0);
        showLauncherPromotion = getIntent().getBooleanExtra("mIsShowLauncherPromotion", false);
        chooseImage = getIntent().getBooleanExtra("CHOOSEIMAGE", false);
        fromPip = getIntent().getBooleanExtra("fromPip", false);
        // Can be null when the extra is absent. The tracking branch below checks for null and
        // empty before use.
        fromSource = getIntent().getStringExtra("from_source");
        fromHomeShowAd = getIntent().getBooleanExtra("from_home_show_ad", false);
        boolean showStickerGuide = getIntent().getBooleanExtra("show_sticker_guide", false);

        Uri uri = getIntent().getData();
        // A deep link that DeepLinkHelper accepts overrides editMode and fromSource from the
        // extras and always turns the camera icon on.
        if (uri != null && DeepLinkHelper.canHandle(uri.toString())) {
            String mode = uri.getQueryParameter("launch_mode");
            if (TextUtils.isEmpty(mode)) {
                editMode = 0;
            } else if (mode.equals("edit")) {
                editMode = -1;
            } else if (mode.equals("cutout")) {
                editMode = 21;
            }
            enableCameraIcon = true;
            fromSource = "deeplink";
        }

        if (getIntent() != null) {
            // ACTION_PICK only marks the launch as external. ACTION_CHOOSER also sets up chooser
            // mode and the shared PhotoSelector.
            if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
                //from other application
                fromOuterIntent = true;
            } else if (TextUtils.equals(Intent.ACTION_CHOOSER, getIntent().getAction())) {
                handleChooserIntent();
            }
        }

        // When this activity is the task root, the launch is treated as a shortcut: the page is
        // tracked with "gallery_shortcut" as the source, and it behaves like a home entry with
        // long press on.
        if (isTaskRoot()) {
            trackPageDelayed("all", this::getPhotosCount, "gallery_shortcut");
            fromHome = true;
            enableLongPress = true;
        } else {
            // Otherwise the first page is tracked only when a source is known; in chooser mode the
            // first page reported is the albums page.
            if (fromSource != null && fromSource.length() > 0) {
                if (chooseMode) {
                    trackPage("albums", this::getAlbumCount);
                } else {
                    trackPage("all", this::getPhotosCount);
                }
            }
        }
        // Applied after the task-root branch, so image-choosing launches always lose long press
        // and set the promotion flag.
        if (chooseImage) {
            enableLongPress = false;
            showLauncherPromotion = true;
        }
        PromoUtils.resetCurrentWrapper();
        // Registers for onEventMainThread; onDestroy unregisters.
        EventBusUtils.register(this);
        if (fromHomeShowAd) {
            ActionTracker.getInstance(GalleryActivity.this).onPageEnter(33, false);
        }
        int adType = AdTypeResolver.getAdType(fromSource);
        if (adType != -1 && AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.GALLERY_HOME, adType)) {
            ActionTracker.getInstance(GalleryActivity.this).onPageEnter(adType, false);
        }
        // The sticker guide needs both the extra and the shown-count check, which allows at most
        // two showings.
        if (showStickerGuide && shouldShowStickerGuide()) {
            showStickerGuide();
        }

        // The smart crop guide appears only in cutout mode (21), only when the sticker guide was
        // not requested, and only while the first-time pref is true. The pref is written at once,
        // before the background load finishes, so later launches skip it either way.
        if (!showStickerGuide && editMode == 21
                && RateUsPrefs.getBooleanPref(this, "key_first_enter_smart_crop", true)) {
            loadSmartCropGuide();
            RateUsPrefs.putBooleanPref(this, "key_first_enter_smart_crop", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending pick is abandoned on pause. The header bar is made visible, the photos page at
        // index 0 is told to cancel, and the flag is dropped so the next resume starts in normal
        // mode.
        if (photosPending) {
            PhotosFragment photos = (PhotosFragment) pagerAdapter.getFragmentAt(0);
            if (photos != null) {
                if (photoTopControl.getVisibility() != View.VISIBLE) {
                    photoTopControl.setVisibility(View.VISIBLE);
                    tabs.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                }
                photos.cancelSelection();
            }
            photosPending = false;
        }
        // Read here because onResume rebuilds the pager and would otherwise lose the current tab.
        selectedTabPosition = tabs.getSelectedTabPosition();
        adManager.pause();
        // Reports the time since the last onResume, for example resuming at 10000 ms and pausing
        // at 14500 ms logs 4500.
        StatsReporter.logDuration(
                "gallery_page", fromSource, null, System.currentTimeMillis() - resumeTime);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
    }

    @Override
    protected void onResume() {
        super.onResume();

        // shouldRefresh starts true and is set back to true at the end of each resume, so the
        // pager is rebuilt on every resume unless a fragment calls setShouldRefresh(false) in the
        // meantime.
        if (shouldRefresh) {
            setupViewPager();
        }
        // TabLayout returns -1 when no tab is selected, and that case is skipped.
        if (selectedTabPosition >= 0) {
            TabLayout.Tab tab = tabs.getTabAt(selectedTabPosition);
            if (tab != null) {
                tab.select();
            }
        }

        // The notification flag is used once: it marks the session as a home entry, clears itself
        // and opens the recent photos overlay with source "notice".
        if (fromNewPhotoNotification) {
            fromHome = true;
            fromNewPhotoNotification = false;
            showRecentPhotos(false, true, 0, "notice");
        }
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker();
        }
        // The permission check runs on each resume, so storage permission is asked for again after
        // returning from settings.
        permissionHelper.requestIfNeeded(this, "gallery", true);
        adManager.resume();

        resumeTime = System.currentTimeMillis();
        shouldRefresh = true;
    }

    @Override
    protected boolean isImmersiveEnabled() {
        // Immersive mode is turned off on notched screens, whatever the base class would choose.
        if (NotchAdapter.hasNotch(this)) {
            return false;
        } else {
            return super.isImmersiveEnabled();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    private void setupViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new AlbumPagerAdapter(this,
                    getSupportFragmentManager(), chooseMode);
        }
        // The adapter is set on each call, and tabs.setupWithViewPager rebuilds the tabs from it.
        viewPager.setAdapter(pagerAdapter);

        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(this);

        // The trace-file copy runs only when a secondary storage path exists, the user saves to
        // the SD card and the device supports SD card access; a StorageAccessException from it
        // leads to the permission dialog.
        if (StorageUtils.secondaryStorage != null && !StorageUtils.secondaryStorage.isEmpty() && CameraSettings.getInstance().isSaveInSdCard()
                && DeviceUtils.sdCardAccessSupported) {
            copyTraceFile();
        }

        loadTimelineAd();
    }

    private void handleChooserIntent() {
        // Chooser launches are also external launches, so both flags are set here before
        // onCreate's tracking reads chooseMode.
        fromOuterIntent = true;
        chooseMode = true;
        ArrayList<String> preSelected = getIntent().getStringArrayListExtra(
                "pre_selected_picture_list");
        // The pick limit defaults to 10 when the caller sends none; the preselected list is
        // applied only when present.
        int limit = getIntent().getIntExtra("limit_selected_picture_size", 10);
        PhotoSelector selector = PhotoSelector.getInstance();
        selector.setLimit(limit);
        // Makes this activity the receiver of PhotoSelector callbacks such as updateDoneButton.
        selector.setListener(this);
        if (preSelected != null) {
            selector.setPreSelected(preSelected);
        }
    }

    private void loadTimelineAd() {
        // The loader is built once with slot 5 and the short ad container; each pager rebuild asks
        // it to load again.
        if (adManager == null) {
            adManager = new TimelineAdLoader(this, 5, "CCC-Photos-Timeline-0005",
                    TimelineAdLoader.Type.SHOT, mShortAdView);
        }
        adManager.load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These flags survive recreation. onRestoreInstanceState runs after onCreate, so the
        // restored values replace the ones onCreate read from the intent.
        outState.putBoolean("isFromHomeEdit", fromHomeEdit);
        outState.putBoolean("isFromHome", fromHome);
        outState.putBoolean("EnableCameraIcon", enableCameraIcon);
        outState.putBoolean("EnableLongPress", enableLongPress);
        outState.putBoolean("isFromNewPhotoNotification", fromNewPhotoNotification);
        outState.putBoolean("CHOOSEIMAGE", chooseImage);
        outState.putString("from_source", fromSource);
        outState.putInt("EDIT_MODE", editMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        fromHomeEdit = savedInstanceState.getBoolean("isFromHomeEdit");
        fromHome = savedInstanceState.getBoolean("isFromHome");
        enableCameraIcon = savedInstanceState.getBoolean("EnableCameraIcon");
        enableLongPress = savedInstanceState.getBoolean("EnableLongPress");
        fromNewPhotoNotification = savedInstanceState.getBoolean("isFromNewPhotoNotification");
        chooseImage = savedInstanceState.getBoolean("CHOOSEIMAGE");
        fromSource = savedInstanceState.getString("from_source");
        editMode = savedInstanceState.getInt("EDIT_MODE", 0);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the grid_frag overlay, bucket grid before recent photos, and each
        // overlay is removed only when its own onBackPressed returns true. Otherwise the current
        // pager page decides, and if it returns false the press is consumed with no further
        // action.
        final BaseGalleryFragment frag = pagerAdapter
                .getFragmentAt(viewPager.getCurrentItem());
        Fragment oneFragment = getSupportFragmentManager().findFragmentById(R.id.grid_frag);
        if (oneFragment != null && oneFragment instanceof GridFragment) {
            final GridFragment gridFragment = (GridFragment) oneFragment;
            if (gridFragment.onBackPressed()) {
                removeGridFragment();
            }
        } else if (oneFragment != null && oneFragment instanceof RecentPhotosFragment) {
            final RecentPhotosFragment recentPhotosFragment = (RecentPhotosFragment) oneFragment;
            if (recentPhotosFragment.onBackPressed()) {
                removeRecentPhotosFragment();
            }
        } else if (frag != null && frag.onBackPressed()) {
            // Leaving the gallery through system back does the same exit work as the back button:
            // home navigation, transition, ad page exits and back tracking.
            super.onBackPressed();
            if (backToHome) {
                EditorNavigator.navigate(this);
            }
            if (fromHomeEdit || fromHome) {
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
            if (fromHomeShowAd) {
                ActionTracker.getInstance(GalleryActivity.this).onPageExit(33);
            }
            int adType = AdTypeResolver.getAdType(fromSource);
            if (adType != -1 && AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.GALLERY_HOME, adType)) {
                ActionTracker.getInstance(GalleryActivity.this).onPageExit(adType);
            }
            trackBackNavigation();
        }
    }

    @Override
    public void onCountsUpdated(int sectionCount, int itemCount, boolean hasFooterOrHeader) {
        // In chooser mode the done button, not the header bar, shows the selection, so counts are
        // ignored.
        if (chooseMode) {
            return;
        }
        // Paging stays locked while selection is active; onSelectionReset and onSelectionCleared
        // unlock it.
        viewPager.setSwipable(false);
        // When the list has a header or footer slot for the promotion or camera icon, one counted
        // item is not a photo, so 5 becomes 4.
        if (hasFooterOrHeader && (isLauncherPromotionShown() || isCameraIconActive())) {
            itemCount -= 1;
        }

        photoTopControl.updateSelectionCount(sectionCount, itemCount);

        // The bar takes the place of the tabs and back button only while at least one real item is
        // selected, and gives it back when the count falls to zero.
        if (itemCount > 0 && photoTopControl.getVisibility() != View.VISIBLE) {
            photoTopControl.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else if (itemCount <= 0 && photoTopControl.getVisibility() == View.VISIBLE) {
            photoTopControl.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionUpdated(HashSet<AlbumItem> selected, boolean isDone) {
        if (isDone) {
            ArrayList<String> paths = new ArrayList<>();
            // On done, the selected items' paths are exported for the source set in showPhotosFor,
            // but only if a pick is pending and at least one item is selected.
            if (photosPending && selected.size() > 0) {
                for (AlbumItem item : selected) {
                    paths.add(item.getPath());
                }
                new ImageFileHelper(this).exportPaths(paths, pendingSource);

                photosPending = false;
            }
        }

        // Every selection update, done or not, switches to tab 1.
        viewPager.setCurrentItem(1);
        tabs.getTabAt(1).select();
    }

    @Override
    public void onSelectionReset() {
        // Zeroes the bar, restores the tabs and back button, and unlocks paging.
        photoTopControl.updateSelectionCount(0, 0);
        photoTopControl.setVisibility(View.GONE);
        tabs.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        viewPager.setSwipable(true);
    }

    @Override
    public void onCountsChanged(int sectionCount, int itemCount) {
        // Updates the count only while the bar is visible. Here only the local promotion, not the
        // camera icon, takes away one slot, so 6 with promotion shown becomes 5.
        if (photoTopControl.getVisibility() == View.VISIBLE) {
            int count = isLauncherPromotionShown() ? itemCount - 1 : itemCount;
            photoTopControl.updateSelectionCount(sectionCount, count);
        }
    }

    @Override
    public void onSelectionCleared() {
        // Both branches restore the tabs and back button and reset the current page's selection.
        // Without a pending pick, paging is unlocked; with one, the pending state is dropped and
        // the pager moves to tab 1 instead.
        if (!photosPending) {
            tabs.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            BaseGalleryFragment frag = pagerAdapter
                    .getFragmentAt(viewPager.getCurrentItem());
            if (frag != null) {
                if (frag instanceof PhotosFragment) {
                    ((PhotosFragment) frag).resetSelection();
                } else if (frag instanceof PortraitFragment) {
                    ((PortraitFragment) frag).cancelSelection();
                }
            }
            viewPager.setSwipable(true);
        } else {
            tabs.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            photosPending = false;
            BaseGalleryFragment frag = pagerAdapter
                    .getFragmentAt(viewPager.getCurrentItem());
            if (frag != null) {
                if (frag instanceof PhotosFragment) {
                    ((PhotosFragment) frag).resetSelection();
                } else if (frag instanceof PortraitFragment) {
                    ((PortraitFragment) frag).cancelSelection();
                }
            }
            viewPager.setCurrentItem(1);
            tabs.getTabAt(1).select();
        }
    }

    @Override
    public void onAllCheckedChanged(boolean allCheckedChanged) {
        // Select-all is forwarded to the current page when it is a photos or portrait page; other
        // pages ignore it.
        if (pagerAdapter == null) {
            return;
        }
        BaseGalleryFragment frag = pagerAdapter
                .getFragmentAt(viewPager.getCurrentItem());
        if (frag != null) {
            if (frag instanceof PhotosFragment) {
                ((PhotosFragment) frag).setAllSelected(allCheckedChanged);
            } else if (frag instanceof PortraitFragment) {
                ((PortraitFragment) frag).setAllSelected(allCheckedChanged);
            }
        }
    }

    /**
     * In chooser mode the albums page sits at index 0, otherwise at 2. The count is 0 while the
     * pager is not built or when that index holds another page type.
     */
    private int getAlbumCount() {
        if (pagerAdapter == null) {
            return 0;
        }
        BaseGalleryFragment frag = pagerAdapter
                .getFragmentAt(chooseMode ? 0 : 2);
        return frag instanceof AlbumFragment ? ((AlbumFragment) frag).getSelectedCount() : 0;
    }

    /**
     * Counts the items on the portrait page at index 1, or 0 when it is absent.
     */
    private int getPortraitCount() {
        if (pagerAdapter == null) {
            return 0;
        }
        BaseGalleryFragment frag = pagerAdapter
                .getFragmentAt(1);
        return frag instanceof PortraitFragment ? ((PortraitFragment) frag).getItemCount() : 0;
    }

    /**
     * Reads the selected count of the photos page at index 0, or 0 when it is absent.
     */
    private int getPhotosCount() {
        if (pagerAdapter == null) {
            return 0;
        }
        BaseGalleryFragment frag = pagerAdapter
                .getFragmentAt(0);
        return frag instanceof PhotosFragment ? ((PhotosFragment) frag).getSelectedCount() : 0;
    }

    /**
     * Entry point for picking photos on behalf of another flow. It records the source, jumps to
     * the photos tab and puts that page into selection mode behind the header bar;
     * onSelectionUpdated later exports the picks for that source.
     */
    public void showPhotosFor(String from) {
        photosPending = true;
        pendingSource = from;
        viewPager.setCurrentItem(0);
        tabs.getTabAt(0).select();
        PhotosFragment photos = (PhotosFragment) pagerAdapter.getFragmentAt(0);
        if (photos != null) {
            if (photoTopControl.getVisibility() != View.VISIBLE) {
                photoTopControl.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
            photos.enterSelectionMode();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The ad container may have been hidden on the portrait tab; it is shown again on any tab
        // change once it has content.
        if (mShortAdView.getChildCount() > 0 && mShortAdView.getVisibility()
                != View.VISIBLE) {
            mShortAdView.setVisibility(View.VISIBLE);
        }
        switch (tab.getPosition()) {
            case 0:
                trackPage("all", this::getPhotosCount);
                break;
            case 1:
                trackPage("portrait", this::getPortraitCount);

                // On the portrait tab the ad stays hidden when PhotoUtils reports no photos.
                if (PhotoUtils.getPhotoCount() <= 0) {
                    mShortAdView.setVisibility(View.GONE);
                }
                break;
            case 2:
                trackPage("albums", this::getAlbumCount);
                break;

            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void trackPage(final String to, @NonNull final Callable<Integer> call) {
        // Tab tracking always reports the launch source as the "from" value.
        trackPageDelayed(to, call, fromSource);
    }

    // Reports the page with the count one second later, on the UI thread.
    private void trackPageDelayed(final String to, @NonNull final Callable<Integer> call, String from) {
        // The count Callable runs only after the one-second delay finishes successfully.
        Task.delay(TimeUnit.SECONDS.toMillis(1))
                .onSuccess(
                        task -> trackPageCount(from, call, to, task),
                        Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PhotoSelector and PhotoIndex are process-wide singletons; clearing them here means the
        // next gallery starts with no selection or index left from this one.
        PhotoSelector.getInstance().clear();
        PhotoIndex.getInstance().clear();
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Some edit modes report a page exit on close: 10 exits 10 and 19 exits 20, while other
        // values report nothing.
        switch (editMode) {
            case 10:
                ActionTracker.getInstance(this).onPageExit(10);
                break;
            case -1:
                break;
            case 19:
                ActionTracker.getInstance(this).onPageExit(20);
                break;
        }
        AdManager.release(this);

        EventBusUtils.unregister(this);
    }

    @Override
    public boolean isActive() {
        // Lets fragments and callbacks skip UI work once the activity is finishing or destroyed.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The gallery shows its loading inside each page; it has no indicator of its own to show or
     * hide.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public boolean isFromHomeEntry() {
        return fromHome;
    }

    @Override
    public boolean isShouldRefresh() {
        return shouldRefresh;
    }

    @Override
    public boolean isChooseMode() {
        return chooseMode;
    }

    @Override
    public void setShouldRefresh(Boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    @Override
    public boolean isFromHomeEditMode() {
        return fromHomeEdit;
    }

    @Override
    public boolean isEnableCameraIcon() {
        return enableCameraIcon;
    }

    @Override
    public boolean isEnableLongPress() {
        return enableLongPress;
    }

    @Override
    public boolean isFromOuterIntent() {
        return fromOuterIntent;
    }

    @Override
    public boolean isChooseImage() {
        return chooseImage;
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    @Override
    public String getFromSource() {
        return fromSource;
    }

    @Override
    public boolean isLauncherPromotionShown() {
        // Needs both the launch flag and the enable state of the locally loaded promo config.
        return showLauncherPromotion && PromoConfigLoader.getInstance().getLocalPromo().getEnable();
    }

    @Override
    public boolean isLauncherPromotionActive() {
        // Same launch flag, checked against the remotely loaded promo config instead.
        return showLauncherPromotion && PromoConfigLoader.getInstance().getRemotePromo()
                .getEnable();
    }

    public boolean isCameraIconActive() {
        // The camera icon slot counts only when the launch asked for it and the remote promo is
        // enabled; onCountsUpdated uses this to drop the header slot.
        return enableCameraIcon && PromoConfigLoader.getInstance().getRemotePromo()
                .getEnable();
    }

    @Override
    public void onCancel(int type) {
        // Type 2 is the SD card permission dialog built in showSdCardPermissionDialog; cancelling
        // it turns saving to the SD card off.
        if (type == 2) {
            CameraSettings.getInstance().setSaveInSdCard(false);
        }
    }

    @Override
    public void onConfirm(int type) {
        // Confirming the same dialog type starts the document-tree picker.
        if (type == 2) {
            requestSdCardPermission();
        }
    }

    @TargetApi(19)
    private void copyTraceFile() {
        try {
            // Creates an empty trace.txt in primary storage if needed, then copies it to the SD
            // card to probe write access. Only a StorageAccessException triggers the dialog; other
            // failures are dropped without notice.
            File nullFile = new File(StorageUtils.primaryStorage, "trace.txt");
            if (!nullFile.exists()) {
                nullFile.createNewFile();
            }
            File sdCardFile = new File(StorageUtils.secondaryStorage, "trace.txt");
            FileUtils.copyFileToSdCard(GalleryActivity.this, nullFile.getAbsolutePath(),
                    sdCardFile.getAbsolutePath());
        } catch (Exception e) {
            if (e instanceof StorageAccessException) {
                showSdCardPermissionDialog();
            }
        }
    }

    private void showSdCardPermissionDialog() {
        String dialogTitle = getString(R.string.sd_card_permission_title);
        String dialogText = getString(R.string.sd_card_permission_description);
        String keepText = getString(R.string.camera_internal_cancel);
        String enableText = getString(R.string.turn_on);

        FragmentManager manager = getSupportFragmentManager();
        // Dialog type 2 links the buttons to onCancel and onConfirm. The left button keeps the
        // current setting, the right one turns access on.
        ConfirmDialog dialog = ConfirmDialog
                .newInstance(this, dialogTitle, dialogText, 2,
                        keepText, enableText, true, true);
        dialog.setListener(this);
        dialog.show(manager, "sdCardPermissionDialog");
    }

    private void requestSdCardPermission() {
        if (DeviceUtils.sdCardAccessSupported) {
            try {
                // Opens the system folder picker with advanced storage shown, under request code
                // 1640, which onActivityResult handles. If the picker cannot be started, SD card
                // saving is turned off and a failure toast is shown.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, 1640);
            } catch (Exception e) {
                CameraSettings.getInstance().setSaveInSdCard(false);
                Toast.makeText(getApplicationContext(), R.string.authorization_failed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    @TargetApi(19)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 2070, a successful child result is passed through as this activity's own
            // result and the gallery finishes.
            case 2070:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            case 1100:
                // Posts a sticky ValueEvent with code 4, so subscribers registered later still
                // receive it.
                EventBusUtils.postStickyEvent(
                        new EventBusUtils.ValueEvent(4));
                break;
            case 1640:
                // The chosen tree must pass isSdCardTreeUri. It is then stored and a persistable
                // read/write grant is taken so access survives restarts. A rejected tree or a
                // cancelled picker turns SD card saving off.
                if (resultCode == RESULT_OK) {
                    Uri treeUri = data.getData();
                    if (DeviceUtils.sdCardAccessSupported) {
                        if (FileUtils.isSdCardTreeUri(treeUri)) {
                            FileUtils.saveSdCardTreeUri(treeUri.toString());
                            getApplicationContext().getContentResolver().takePersistableUriPermission(
                                    Uri.parse(treeUri.toString()),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Toast.makeText(getApplicationContext(), R.string.authorization_success,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            CameraSettings.getInstance().setSaveInSdCard(false);
                            Toast.makeText(getApplicationContext(), R.string.authorization_failed,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    CameraSettings.getInstance().setSaveInSdCard(false);
                    Toast.makeText(getApplicationContext(), R.string.authorization_failed,
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                // Logs a successful return from the photos page for analytics.
                if (resultCode == RESULT_OK && data != null) {
                    data.getStringExtra("to_destination");
                    Bundle bundle = new Bundle();
                    bundle.putString("from_source_s", "photos_page");
                    AnalyticsLogger.logEventByCode(67241845, bundle);
                }
            default:
                break;
        }
    }


    @Override
    public void onBucketOpened(String path, long bucket_id, boolean isFromHomeEdit,
                               boolean enableLongPress, int EDITMODE, View view) {
        // Adds the bucket grid only when grid_frag does not already hold a GridFragment, so
        // repeated taps do not stack grids.
        Fragment current_grid = getSupportFragmentManager().findFragmentById(R.id.grid_frag);
        if (current_grid == null || !(current_grid instanceof GridFragment)) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            GridFragment fragment = new GridFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHome", fromHome);
            bundle.putString("bucket", path);
            bundle.putString("from_source", fromSource);
            bundle.putLong("bucketID", bucket_id);
            bundle.putBoolean("isFromHomeEdit", isFromHomeEdit);
            bundle.putBoolean("EnableLongPress", enableLongPress);
            bundle.putBoolean("isFromPip", fromPip);
            bundle.putBoolean("isChooseImage", chooseImage);
            bundle.putInt("EDIT_MODE", EDITMODE);
            // The tapped view's position and size are passed along so the grid can start from that
            // spot; without a view these keys are absent.
            if (view != null) {
                bundle.putInt("viewX", (int) view.getX());
                bundle.putInt("viewY", (int) view.getY());
                bundle.putInt("viewWidth", view.getWidth());
                bundle.putInt("viewHeight", view.getHeight());
            }
            bundle.putBoolean("isFromOuterIntent", fromOuterIntent);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after state is saved, at the
            // cost that such a change may be lost if the activity is recreated.
            transaction.add(R.id.grid_frag, fragment, "GRID_FRAGMENT")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showRecentPhotos(boolean isFromHomeEdit, boolean enableLongPress, int EDITMODE,
                                 String source) {
        Fragment current_grid = getSupportFragmentManager().findFragmentById(R.id.grid_frag);
        // Adds the recent photos list only when one is not already shown, and logs the source only
        // when it adds one.
        if (current_grid == null || !(current_grid instanceof RecentPhotosFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            RecentPhotosFragment fragment = new RecentPhotosFragment();
            transaction.add(R.id.grid_frag, fragment, "RECENT_GRID_FRAGMENT")
                    .commitAllowingStateLoss();
            StatsReporter.logEvent("new_photos_timeline", source);
        }
    }

    public void removeRecentPhotosFragment() {
        Fragment gridFragment = getSupportFragmentManager()
                .findFragmentByTag("RECENT_GRID_FRAGMENT");
        // Removal goes by tag, matching the tags used when adding. When no fragment has that tag,
        // the transaction is left uncommitted.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (gridFragment != null && transaction != null) {
            transaction.remove(gridFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commitAllowingStateLoss();
        }
    }

    public void removeGridFragment() {
        Fragment gridFragment = getSupportFragmentManager()
                .findFragmentByTag("GRID_FRAGMENT");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (gridFragment != null && transaction != null) {
            transaction.remove(gridFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commitAllowingStateLoss();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusUtils.ValueEvent event) {
        if (event != null) {
            int code = event.getCode();
            // Event code 3 closes the gallery; other codes are ignored.
            switch (code) {
                case 3:
                    finish();
                    break;
            }
        }
    }

    private boolean shouldShowStickerGuide() {
        // The guide counter starts at 0 and the guide is allowed while it is below 2, so it
        // appears at most twice.
        return RateUsPrefs
                .getIntPref(getApplicationContext(), "p_k_a_g_s_c", 0)
                < 2;
    }

    private void showStickerGuide() {
        // The counter is raised before the guide is built, so it counts the showing even if
        // building fails.
        RateUsPrefs.putIntPref(getApplicationContext(), "p_k_a_g_s_c",
                RateUsPrefs.getIntPref(getApplicationContext(), "p_k_a_g_s_c", 0) + 1);

        final int color = getResources().getColor(R.color.white);

        new GuideView.Builder(this)
                .setTargetView(tabs.getRootView())
                .setGravity(0)
                .setOffsetY(DisplayUtils.getScreenHeight(this) - ScreenMetrics.dpToPx(this, 120.0f) + 1.0f)
                .setBubbleColor(color)
                .setTextColor(color)
                .setAlpha(0.0f)
                .setCancelable(false)
                .setDismissOnTouchOutside(true)
                .setLayout(R.layout.popup_album_guide_sticker, R.id.tv_title)
                .setText(R.string.album_guide_sticker_title)
                .setAnimated(true)
                .setShowArrow(true)
                .build()
                .show();
    }

    private void loadSmartCropGuide() {
        // The asset copy runs on a background executor and the dialog is shown on the UI thread.
        // onSuccess skips the dialog if the copy throws.
        Task.call(this::prepareSmartCropGuide, Task.BACKGROUND_EXECUTOR)
                .onSuccess(this::onSmartCropGuideReady, Task.UI_THREAD_EXECUTOR);
    }

    private File prepareSmartCropGuide() throws Exception {
        // The guide image is cached under files/guide and copied from assets only when the file is
        // missing, so later runs reuse it.
        File f = new File(getFilesDir().getAbsolutePath() + File.separator + "guide",
                "smart_crop_guide_inner_img.png");
        if (!f.isFile()) {
            FileUtils.copyAssetToFile(getApplicationContext(), "guide/images/img_1.png", f);
        }
        return f;
    }

    private Object onSmartCropGuideReady(Task<File> task) throws Exception {
        File f = task.getResult();
        // The dialog is shown only when the copied file really exists.
        if (f != null && f.isFile()) {
            SmartCropGuideDialog dialog = new SmartCropGuideDialog(this);
            dialog.setSource(f.getAbsolutePath());
            DialogHelper.show(dialog);
        }
        return null;
    }

    private void trackBackNavigation() {
        // Logs a "back" action on the gallery page with the launch source.
        StatsReporter.logPageEvent("gallery_page", fromSource, "back", null, null, null, null);
    }

    @Override
    public void updateDoneButton(int count) {
        // Called with PhotoSelector's current count. The done button is shown for one or more
        // picks and hidden at zero.
        mDoneLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
