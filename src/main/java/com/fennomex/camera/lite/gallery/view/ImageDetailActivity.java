/*
 * Shows a swipeable full-screen pager of images from one bucket or from the DCIM set, with toolbar
 * actions to share, delete, edit, show details, rename and save a copy. onCreate reads the launch
 * extras and calls loadImageList, which loads the path list in the background and then, on the UI
 * thread, rebuilds the adapter and ad loader through applyPagerData and selects the page matching
 * currentImagePath. imagePaths, pagerAdapter and the pager's current item are shared by almost
 * every action, and getCurrentImagePath maps the pager position back to a path. Deletion goes
 * through a confirm dialog, a timed message on uiHandler, handleDeleteResult and removeImageAt,
 * and the activity finishes with RESULT_OK once no images remain.
 */
package com.fennomex.camera.lite.gallery.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.fantasy.manager.api.ManagerItem;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LoadingDialog;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.gdpr.GdprUtils;
import com.fennomex.camera.lite.globalprop.PromotionInfo;
import com.fennomex.camera.lite.globalprop.ShareMsgManager;
import com.fennomex.camera.lite.globalprop.WallpaperPromotionManager;
import com.fennomex.camera.lite.socialshare.ShareHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.DelayedFlag;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.widget.ConfirmDialog;
import com.fennomex.camera.lite.widget.PhotoPagerAdapter;
import com.fennomex.camera.lite.widget.PhotoView;
import com.fennomex.camera.lite.widget.PhotoViewPager;

import brimeren.AdManager;
import brimeren.AdLoadCallback;
import brimeren.AlbumItem;
import brimeren.AnalyticsLogger;
import brimeren.AnimationEndListener;
import brimeren.DepthPageTransformer;
import brimeren.EditorNavigator;
import brimeren.GalleryManager;
import brimeren.GdprCallback;
import brimeren.GuideView;
import brimeren.ImageFileHelper;
import brimeren.ImageListLoader;
import brimeren.PromoUtils;
import brimeren.SingleAdLoader;
import brimeren.StatsReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.lorvaria.mediation.openapi.NativeAd;

/**
 * The image detail activity.
 */
public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        RenameDialog.RenameListener, PathPickerDialog.PathPickerListener, EventBusUtils.BusEvent,
        PhotoView.OnTapListener,
        PhotoViewPager.OnInterceptTouchListener, ConfirmDialog.ConfirmDialogListener,
        GalleryManager.GalleryListener, ImageFileHelper.ToggleListener, ImageFileHelper.RetryListener {

    /**
     * Rebuilt on every applyPagerData by releasePager followed by setupPager; it is null before
     * the first load completes and after onDestroy.
     */
    private PhotoPagerAdapter pagerAdapter = null;
    /**
     * Paths returned by ImageListLoader, replaced whole on each load and shortened in place by
     * removeImageAt. Pager positions index into it, and getCurrentImagePath treats a position at
     * or past its size as no image.
     */
    private List<String> imagePaths = null;
    /**
     * Inflated on the first tap of the more button and reused afterwards; onResume and every item
     * click dismiss it.
     */
    private PopupWindow popupMenu = null;

    /**
     * Chooses between move and copy in onTargetChosen; when it is null neither operation runs.
     */
    private DeleteOrMoveMode operationMode;

    /**
     * Set by updateOrientation to landscapeRotation for 90 or 270 degree rotations and to
     * defaultRotation for 0, then read by showGuide to place the tooltip.
     */
    private int guideGravity = defaultRotation;
    private GuideView guideView = null;

    /**
     * Path the pager should land on at the next rebuild. Seeded from the launch intent, kept
     * across recreation, moved to a neighbour on delete and to the new name on rename.
     */
    private String currentImagePath = null;

    /**
     * Request codes matched in onActivityResult; they are final with constant initialisers, which
     * lets them serve as case labels there.
     */
    private final int requestDelete = 1;
    private final int requestEdit = 2;

    /**
     * isFromHome selects the activity_in/activity_out transition on back; isFromDCIM is passed
     * through to loadDcimImages.
     */
    private boolean isFromHome = false;
    private boolean isFromDCIM = false;

    private static final int landscapeRotation = 1;
    private static final int defaultRotation = 0;

    /**
     * When true, loadImageList loads the images of bucketId; otherwise it loads the DCIM list.
     * bucketName also titles the screen, with the photos string used when it is null.
     */
    private boolean bucketAvailable = false;
    private String bucketName = null;
    private long bucketId = 0;

    private ImageFileHelper imageFileHelper = null;

    @BindView(R.id.view_pager_title)
    TextView viewPagerTitle;
    @BindView(R.id.switch_gallery_top_menu)
    ImageView switchGalleryTopMenuButton;
    @BindView(R.id.backBtn)
    ImageView backButton;

    @BindView(R.id.more)
    View moreButton;

    /**
     * Source label from the intent, logged once in onCreate when non-empty and forwarded to the
     * gallery screen; it is null when the extra is absent.
     */
    private String fromSource = "";
    @BindView(R.id.galleryImagePager)
    PhotoViewPager galleryImagePager;
    @BindView(R.id.image_counter)
    TextView imageCounter;
    @BindView(R.id.deleteImage)
    View deleteButton;
    @BindView(R.id.shareImage)
    View shareButton;
    @BindView(R.id.detailImage)
    View detailButton;
    @BindView(R.id.editImage)
    View editImage;
    @BindView(R.id.no_photo)
    TextView noPhoto;
    @BindView(R.id.toolBarLayout)
    View mToolbarLayout;
    /**
     * Holds the bottom action buttons; onCreate pushes it clear of the navigation bar and
     * applyTextShadow may strip its background.
     */
    @BindView(R.id.buttonGroup)
    View buttonGroupView;

    @BindView(R.id.delete_text)
    TextView deleteText;
    @BindView(R.id.share_text)
    TextView shareText;
    @BindView(R.id.edit_text)
    TextView editText;
    @BindView(R.id.detail_text)
    TextView detailText;

    /**
     * Set when the user reaches the ad page while the toolbar is showing, so that leaving the ad
     * page fades the toolbar back in; cleared once that happens.
     */
    private boolean toolbarVisible;

    /**
     * Supplies the cancellation token shared by both steps of loadImageList; onDestroy cancels it
     * so a load finishing late does not run its UI continuation.
     */
    private CancellationTokenSource taskExecutor = new CancellationTokenSource();

    private boolean canShowRate;

    /**
     * Gate for onLoadFinished. renameImage clears it so a following album reload does not rebuild
     * the pager, and onRetry sets it again.
     */
    private boolean needsRefresh = true;

    public ImageDetailActivity() {
    }

    @Override
    public void onNameEntered(String name) {
        // Whitespace is trimmed before the check, so a name of only spaces counts as empty and
        // shows a toast without renaming anything.
        name = name.trim();
        if (name.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.gallery_name_not_empty) + name, Toast.LENGTH_LONG).show();
        } else {
            renameImage(name);
        }
    }

    @Override
    public void onLoadFinished(GalleryManager.LoadType type) {
        // Called only while registered with GalleryManager, that is between onResume and onPause.
        // Only album-item loads trigger a reload, and only while needsRefresh is true.
        if (!needsRefresh || type != GalleryManager.LoadType.ALBUMITEM) {
            return;
        }
        // The reload is delayed 400 ms through a new Handler bound to the calling thread's looper.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadImageList();
                    }
                },
                400);
    }

    /**
     * Operation onTargetChosen performs on the folder the user picked: move or copy the current
     * image.
     */
    public enum DeleteOrMoveMode {
        Move,
        Copy,
    }

    @OnClick(R.id.shareImage)
    void onClickShare() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        dismissGuide();
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        // These three buttons stay unclickable until the requestEdit branch of onActivityResult or
        // enableButtons turns them back on.
        deleteButton.setClickable(false);
        shareButton.setClickable(false);
        editImage.setClickable(false);
        final ArrayList<String> shareList = new ArrayList<>();
        shareList.add(getCurrentImagePath());
        // A true return means sharing may proceed at once; otherwise the share runs later from
        // onGranted and nothing happens on denial. Both paths share the same one-image list and
        // log the same event.
        boolean allowX = GdprUtils.checkOrShowGdpr(ImageDetailActivity.this, new GdprCallback() {
            @Override
            protected void onGranted(boolean force, ArrayList<ManagerItem> accepted) {
                ShareHelper.share(ImageDetailActivity.this, shareList, true,
                        ShareMsgManager.getInstance().getShareMessage("photos_page"), 2);
                StatsReporter.logEvent("share_dialog", "photos_page");
            }

            @Override
            protected void onDenied(boolean force, ArrayList<ManagerItem> rejected) {

            }
        });

        if (allowX) {
            ShareHelper.share(this, shareList, true, ShareMsgManager.getInstance().getShareMessage("photos_page"), 2);
            StatsReporter.logEvent("share_dialog", "photos_page");
        }
    }

    @OnClick(R.id.deleteImage)
    void onClickDeleteImage() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        StatsReporter.logClick("photo_delete_btn", "photos_page");
        dismissGuide();
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        showDeleteDialog();
    }

    @OnClick(R.id.detailImage)
    void OnClickDetailInfo() {
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        String imagePath = getCurrentImagePath();
        if (imagePath.isEmpty()) {
            return;
        }
        // The details dialog opens only when the helper returns a non-empty list; its button
        // reapplies the system bar state through updateSystemBars.
        ArrayList<String> data = ImageFileHelper.getDetails(this, imagePath);
        if (data != null && data.size() > 0) {
            final DetailInfoDialog detailInfoDialog = new DetailInfoDialog(this, data, R.style.ActivityDialogStyle);
            detailInfoDialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDetailActivity.this.updateSystemBars();
                }
            });
            detailInfoDialog.show();
        }
    }

    @OnClick(R.id.more)
    void onClickShowMenu() {
        // The menu is offered only while there is at least one image.
        if (imagePaths != null && imagePaths.size() > 0) {
            showPopupMenu(moreButton);
        }
    }

    @OnClick(R.id.switch_gallery_top_menu)
    void onClickShowGallery() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        dismissGuide();
        // The gallery screen is opened with isFromHome set and the same source label this screen
        // received.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromHome", true);

        bundle.putString("from_source", this.fromSource);
        EditorNavigator.openGallery(this, bundle);

    }

    @OnClick(R.id.editImage)
    void onClickEditImage() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        dismissGuide();
        if (null == imagePaths || imagePaths.size() == 0) {
            return;
        }
        // Opens the editor on the current path; its outcome comes back through onActivityResult.
        EditActivity.startEditForResult(this, -1,
                getCurrentImagePath(), true,
                1, "photos_page");
    }

    @OnClick(R.id.backBtn)
    void close() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras give the initial selection, where to load from and what to show;
        // onRestoreInstanceState may later overwrite several of them.
        currentImagePath = getIntent().getStringExtra("imagePath");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        isFromDCIM = getIntent().getBooleanExtra("isFromDCIM", false);
        canShowRate = getIntent().getBooleanExtra("canShowRate", false);

        imageFileHelper = new ImageFileHelper(ImageDetailActivity.this);
        imageFileHelper.setListener((ImageFileHelper.RetryListener) this);
        bucketAvailable = getIntent().getBooleanExtra("bucketAvailable", false);
        bucketName = getIntent().getStringExtra("bucketName");
        bucketId = getIntent().getLongExtra("bucketID", 0);
        fromSource = getIntent().getStringExtra("from_source");

        // The grid button is visible unless the intent explicitly sets showGridButton to false.
        Boolean isShowGridButton = getIntent().getBooleanExtra("showGridButton", true);
        switchGalleryTopMenuButton.setVisibility(isShowGridButton ? View.VISIBLE : View.GONE);
        updateTitle();

        if (null != fromSource && fromSource.length() > 0) {
            StatsReporter.logEvent("photos_page", fromSource);
        }

        // With a navigation bar the window lays out behind it, so the button group is moved clear
        // of it: a bottom margin of navigationBarSize.y under a FrameLayout, or a right margin of
        // navigationBarSize.x under a RelativeLayout. For example, a size of (1080, 126) gives a
        // bottom margin of 126 in the FrameLayout case.
        Point navigationBarSize = null;
        if (DeviceUtils.hasNavigationBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            navigationBarSize = DisplayUtils.getNavigationBarSize(ImageDetailActivity.this);
        }

        if (null != navigationBarSize) {
            ViewGroup.LayoutParams lps = buttonGroupView.getLayoutParams();
            if (lps instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lps;
                layoutParams.bottomMargin = navigationBarSize.y;
                buttonGroupView.setLayoutParams(layoutParams);
            } else if (lps instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lps;
                layoutParams.rightMargin = navigationBarSize.x;
                buttonGroupView.setLayoutParams(layoutParams);
            }
        }

        // Registers for ValueEvent delivery, handled by onEventMainThread; onDestroy unregisters.
        EventBusUtils.register(this);

        // The pager stays empty until this asynchronous load reaches its UI step.
        loadImageList();

    }


    /**
     * Created by initAdLoader, released and nulled by releasePager, so each pager rebuild gets a
     * new loader.
     */
    SingleAdLoader adLoader;

    /**
     * The first call builds the loader with its slot settings and callback; a call while one
     * already exists asks it to load another ad instead.
     */
    private void initAdLoader() {
        if (adLoader == null) {
            adLoader = new SingleAdLoader(ImageDetailActivity.this, 11, "CCC-PhotoDetails-S-0011", new AdLoadCallback() {
                @Override
                public void onAdReceived(final NativeAd baseAd) {
                    // A received ad is inserted at the current pager position, and the counter is
                    // redrawn from the adapter count after the insertion.
                    if (pagerAdapter != null) {
                        pagerAdapter.insertAd(baseAd, galleryImagePager.getCurrentItem());
                        imageCounter.setText((galleryImagePager.getCurrentItem() +1 )+ "/"
                                + String.valueOf((pagerAdapter.getCount())));
                    }
                }

                @Override
                public void onAdStart() {

                }

                @Override
                public void onAdFailed() {

                }
            });
        } else {
            adLoader.loadAd();
        }

    }

    private void updateTitle() {
        // Falls back to the generic photos title when no bucket name was supplied.
        this.viewPagerTitle.setText(bucketName == null ? getResources().getString(R.string.photos) : bucketName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields onRestoreInstanceState reads back; fromSource and canShowRate are not
        // saved. The deleting dialog is dismissed before the state is written.
        outState.putString("imagePath", currentImagePath);
        outState.putBoolean("isFromHome", isFromHome);
        outState.putBoolean("isFromDCIM", isFromDCIM);
        outState.putBoolean("bucketAvailable", bucketAvailable);
        outState.putString("bucketName", bucketName);
        outState.putLong("bucketID", bucketId);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores what onSaveInstanceState wrote, replacing the values onCreate read from the
        // intent.
        currentImagePath = savedInstanceState.getString("imagePath");
        isFromHome = savedInstanceState.getBoolean("isFromHome");
        isFromDCIM = savedInstanceState.getBoolean("isFromDCIM");
        bucketAvailable = savedInstanceState.getBoolean("bucketAvailable");
        bucketName = savedInstanceState.getString("bucketName");
        bucketId = savedInstanceState.getLong("bucketID");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any popup left open is closed when the screen comes back to the front.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // Registers for gallery load callbacks under a fixed key that matches the unregister call
        // in onPause.
        GalleryManager.getInstance().registerListener("ImageDetailActivity", this);
        if (isTransparentNavigation()) {
            applyTextShadow();
        }
    }

    /**
     * Acts only when the detail label is visible. It clears the button group background and gives
     * all four labels the same shadow (radius 2, offset 0 by 1).
     */
    private void applyTextShadow() {
        if (detailText != null && detailText.getVisibility() == View.VISIBLE) {
            buttonGroupView.setBackgroundDrawable(null);
            buttonGroupView.setBackgroundColor(0);
            detailText.setShadowLayer(2, 0, 1, getResources().getColor(R.color.text_shader_color));
            deleteText.setShadowLayer(2, 0, 1, getResources().getColor(R.color.text_shader_color));
            editText.setShadowLayer(2, 0, 1, getResources().getColor(R.color.text_shader_color));
            shareText.setShadowLayer(2, 0, 1, getResources().getColor(R.color.text_shader_color));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The call runs after super.onBackPressed, so the transition applies to the finish that
        // call started.
        if (isFromHome) {
            this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestDelete reloads the list and selects the path the caller returned under "result".
        // requestEdit re-enables the action buttons whatever the result and logs an analytics
        // event only on success with data.
        switch (requestCode) {
            case requestDelete:
                if (resultCode == RESULT_OK) {
                    currentImagePath = data.getStringExtra("result");
                    loadImageList();
                }
                break;
            case requestEdit:
                deleteButton.setClickable(true);
                shareButton.setClickable(true);
                editImage.setClickable(true);
                if (resultCode == RESULT_OK && data != null) {
                    data.getStringExtra("to_destination");
                    Bundle b = new Bundle();
                    b.putString("from_source_s", "photos_page");
                    AnalyticsLogger.logEventByCode(67241845, b);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // dismissGuide also marks the edit tooltip as shown, so leaving the screen counts as
        // having seen it.
        dismissGuide();
        GalleryManager.getInstance().unregisterListener("ImageDetailActivity");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown order: the adapter is detached from the pager before it and the list are
        // cleared, then the ad loader is released and pending loads are cancelled; ad and event
        // bus cleanup follow the base class.
        if (guideView != null) {
            guideView = null;
        }
        imageFileHelper = null;
        galleryImagePager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        pagerAdapter = null;
        if (imagePaths != null) {
            imagePaths.clear();
        }
        imagePaths = null;
        galleryImagePager.addOnPageChangeListener(null);
        if (adLoader != null) {
            adLoader.release();
        }
        if (taskExecutor != null) {
            taskExecutor.cancel();
        }
        super.onDestroy();
        AdManager.release(this);
        EventBusUtils.unregister(this);
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Used by the pager's touch interception. It finds the current page's PhotoView by its
     * position tag and asks whether the drag (dx, dy) has reached its left or right edge; both at
     * once give BOTH. No list, no adapter or no view found gives NONE.
     */
    @Override
    public PhotoViewPager.EdgeType edgeAt(float dx, float dy) {
        if (imagePaths == null || imagePaths.size() == 0) {
            return PhotoViewPager.EdgeType.NONE;
        }

        if (null != pagerAdapter ) {
            int current = galleryImagePager.getCurrentItem();
            PhotoView photoView = galleryImagePager.findViewWithTag(current);
            if (photoView == null) {
                return PhotoViewPager.EdgeType.NONE;
            }

            boolean left = photoView.isAtLeftEdge(dx, dy);
            boolean right = photoView.isAtRightEdge(dx, dy);
            if (left) {
                if (right) {
                    return PhotoViewPager.EdgeType.BOTH;
                }
                return PhotoViewPager.EdgeType.LEFT;
            } else {
                if (right) {
                    return PhotoViewPager.EdgeType.RIGHT;
                }
                return PhotoViewPager.EdgeType.NONE;
            }
        }
        return PhotoViewPager.EdgeType.NONE;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Reaching the ad page with the toolbar showing records toolbarVisible and fades out the
        // button group and more button; reaching any other page after that fades the toolbar back
        // in.
        if (pagerAdapter.getAdIndex() == i) {
            if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                toolbarVisible = true;
                dismissGuide();
                hideMoreButton();
            }

        } else {
            if (toolbarVisible) {
                toolbarVisible = false;
                showToolbar();

            }
        }
        // The counter is 1-based over the adapter count: position 2 with five pages shows 3/5.
        currentImagePath = getCurrentImagePath();
        imageCounter.setText(String.valueOf(i+1) + "/"
                + String.valueOf((pagerAdapter.getCount())));

        try {
            // Neighbouring pages are found by their position tags and their zoom reset, so swiping
            // back shows them unscaled; any lookup failure is ignored.
            PhotoView view = galleryImagePager.findViewWithTag(i-1);
            if (null != view ) {
                view.resetScale();
            }
            view = galleryImagePager.findViewWithTag(i+1);
            if (null != view ) {
                view.resetScale();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Removes the file's MediaStore row by matching its _data column. The canonical path is tried
     * first, with the absolute path used if canonicalising throws. If nothing was deleted and the
     * absolute path differs, for example /sdcard/DCIM/a.jpg against a canonical
     * /storage/emulated/0/DCIM/a.jpg, the delete is retried with the absolute path.
     */
    public void deleteMediaFile(File file) {
        ContentResolver cr = getContentResolver();

        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException unused) {

            path = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        if (cr.delete(uri, "_data=?", new String[] {
                path
        }) == 0) {
            String path2 = file.getAbsolutePath();
            if (!path2.equals(path)) {
                cr.delete(uri, "_data=?", new String[] {
                        path2
                });
            }

        }

    }

    @Override
    public void onConfirm(final int action) {
        // The action code is not consulted: each confirmation shows the deleting dialog and runs
        // the delete 1500 ms later through message 0.
        showDeletingDialog();
        uiHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Created by showDeletingDialog and used by handleDeleteResult, so message 0 has to be sent
     * only after showDeletingDialog has run.
     */
    LoadingDialog loadingDialog;

    /**
     * Created with no explicit looper, so it is bound to the thread that constructs the activity
     * and its messages run there. Message 0 performs the delete and refreshes the system bars,
     * message 2 closes the loading dialog, and nothing runs once the activity is finishing.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                    /*
                    == null 删除意思结果.直接延时关闭对话框,
                    否则就是返回了删除广告的结果

                    */
                    handleDeleteResult(null);
                    updateSystemBars();
                    break;
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Deletes the current image and reports the outcome in loadingDialog. With a null ad the text
     * is shown and message 2 closes the dialog 1200 ms later; with an ad, the ad is shown
     * alongside the text and no close is scheduled. A missing current path, a false delete result
     * and an exception each end in a failure message.
     */
    private void handleDeleteResult(NativeAd result) {
        String delSucceeded = getString(R.string.image_deleted_successful);
        String delFailed = getString(R.string.delete_fail);
        String imageName = getCurrentImagePath();
        if (imageName == null) {
            if (result == null) {
                loadingDialog.showMessage(delFailed);
                uiHandler.sendEmptyMessageDelayed(2, 1200);
            } else {
                loadingDialog.showMessage(result, delFailed);
            }
            return;
        }
        File imageFile = new File(imageName);
        boolean isSuccess = false;
        try {
            isSuccess = FileUtils.deleteFile(this, imageName);
            if (isSuccess) {
                deleteMediaFile(imageFile);

                // Picks the page to show next: the following image, or the previous one when the
                // deleted image was last. Deleting index 2 of five paths selects the path at index
                // 3; deleting index 4 also selects index 3. Index 0 leaves currentImagePath as it
                // was.
                int index = imagePaths.indexOf(imageName);

                if (index > 0) {

                    if (index + 1 < imagePaths.size()) {
                        currentImagePath = imagePaths.get(index + 1);
                    } else {
                        currentImagePath = imagePaths.get(index - 1);
                    }
                }

                // The list change and pager update are posted to the UI thread by removeImageAt.
                removeImageAt(index);

                if (result == null) {
                    loadingDialog.showMessage(delSucceeded);
                    uiHandler.sendEmptyMessageDelayed(2, 1200);
                } else {
                    loadingDialog.showMessage(result, delSucceeded);
                }
            } else {
                String error = getString(R.string.delete_image_no_permission_toast);
                if (result == null) {
                    loadingDialog.showMessage(error);
                    uiHandler.sendEmptyMessageDelayed(2, 1200);
                } else {
                    loadingDialog.showMessage(result, error);
                }

            }
        } catch (Exception e) {
            String error = delFailed;
            if (result == null) {
                loadingDialog.showMessage(error);
                uiHandler.sendEmptyMessageDelayed(2, 1200);
            } else {
                loadingDialog.showMessage(result, error);
            }
        }

    }

    private void showDeletingDialog() {
        // The dialog is kept in loadingDialog so the delayed delete result can update and later
        // dismiss it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        loadingDialog = LoadingDialog.newInstance(getResources().getString(R.string.deleting),
                false);
        loadingDialog.show(ft, "adloadingdialog");
        loadingDialog.startLoading();
    }

    public void onOperationCompleted(int operation) {
        // Only refreshes the system bars after a file operation completes.
        updateSystemBars();
    }

    @Override
    public void onToggleDone(boolean gotoList) {

    }

    @Override
    public void onToggleChanged(boolean on) {

    }

    /**
     * The list is loaded off the UI thread; imagePaths is replaced and the pager rebuilt on the UI
     * thread afterwards. Both steps get the same token from taskExecutor. An empty or null result
     * closes the activity instead of showing an empty pager.
     */
    private void loadImageList() {
        // bucketAvailable and bucketId are read on the background thread when the task runs, not
        // when it is scheduled.
        Task.callInBackground(new Callable<Object>() {
                                  @Override
                                  public Object call() throws Exception {
                                      if (bucketAvailable) {
                                          return ImageListLoader.loadBucketImages(ImageDetailActivity.this, bucketId);
                                      } else {
                                          return ImageListLoader.loadDcimImages(ImageDetailActivity.this,
                                                                                      isFromDCIM);
                                      }
                                  }
                              },
                              taskExecutor.getToken())
                .onSuccess(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task<Object> task) throws Exception {
                        // An empty or null list closes the screen before the pager is touched.
                        imagePaths = (List<String>) task.getResult();
                        if (imagePaths == null || imagePaths.size() == 0) {
                            ImageDetailActivity.this.finish();
                            return null;
                        }

                        if (!task.isCancelled() && !task.isFaulted()) {
                            // Exceptions from the pager rebuild are swallowed so the continuation
                            // still returns normally.
                            try {
                                applyPagerData();
                            } catch (Exception e) {
                            }
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, taskExecutor.getToken());

    }

    /**
     * Setup the pager adapter if it's not.
     */

    private void setupPager() {

        // Only the first call after releasePager builds an adapter, registers this activity for
        // page changes and touch interception, sets the depth transformer and starts the ad
        // loader. The adapter is attached only when the pager has none.
        if (pagerAdapter == null) {

            pagerAdapter = new PhotoPagerAdapter(this);
            galleryImagePager.addOnPageChangeListener(this);
            galleryImagePager.setOnInterceptTouchListener(this);
            galleryImagePager.setPageTransformer(true, new DepthPageTransformer());
            initAdLoader();
        }
        if (galleryImagePager.getAdapter() == null) {
            galleryImagePager.setAdapter(pagerAdapter);
        }

    }

    /**
     * Release the ad loader and the pager adapter.
     */
    private void releasePager() {
        // Has to run before setupPager in applyPagerData: nulling pagerAdapter is what makes
        // setupPager create a new adapter and ad loader.
        if (null != adLoader) {
            adLoader.release();
            adLoader = null;
        }
        galleryImagePager.removeOnPageChangeListener(this);
        galleryImagePager.setAdapter(null);

        pagerAdapter = null;

    }

    private void applyPagerData() {
        // Each load discards the old adapter and ad loader and starts over with new ones.
        releasePager();
        setupPager();

        // With paths [a, b, c] and currentImagePath b, selection is 1 and the counter reads 2 over
        // the adapter count; a null or unknown path selects page 0.
        int selection = -1;
        if (currentImagePath != null && imagePaths != null) {
            selection = imagePaths.indexOf(currentImagePath);
        }
        if (selection == -1) {
            selection = 0;
        }

        noPhoto.setVisibility(View.GONE);
        pagerAdapter.setPaths(imagePaths, selection);
        if (imagePaths !=null && imagePaths.size()>0) {

            imageCounter.setText(String.valueOf(selection+1) + "/"
                    + String.valueOf((pagerAdapter.getCount())));
        } else {
            // An empty list finishes the screen with RESULT_OK; the remaining lines still run on
            // the finishing activity.
            finishWithResult();
        }



        galleryImagePager.setCurrentItem(selection);

        // Besides reading the rotation, this is the step that may show the edit tooltip.
        updateOrientation();
        
    }

    private void updateOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // ROTATION_180 matches no case and keeps the previous guideGravity.
        switch (rotation) {
            case Surface.ROTATION_0:
                guideGravity = defaultRotation;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                guideGravity = landscapeRotation;
                break;
            default:
                break;
        }
        maybeShowGuide();

    }

    /**
     * Get the current image path.
     *
     * @return The current image path.
     */

    private String getCurrentImagePath() {
        if (imagePaths == null || imagePaths.size() == 0) {
            return null;
        }
        // A pager position at or past the list size, such as position 3 with three paths, yields
        // null rather than an index error.
        if (galleryImagePager.getCurrentItem() >= imagePaths.size()) {
            return null;
        }
        return imagePaths.get(galleryImagePager.getCurrentItem());
    }

    private void maybeShowGuide() {
        // Returns early when isEditToolTip() reports true; dismissGuide calls markEditToolTipShown
        // every time it runs.
        if (CameraSettings.getInstance().isEditToolTip()) {
            return;
        }

        showGuide();
    }

    private void showGuide() {
        // At most one guide exists at a time. The second setGravity call takes its value from
        // guideGravity, so landscape and portrait place the tooltip differently. Tapping the guide
        // marks the tooltip shown, and autoHideTimer is started to dismiss it.
        if (guideView != null) {
            return;
        }

        guideView = new GuideView.Builder(this)
                .setTargetView(editImage)
                .setText(getString(R.string.click_to_edit))
                .setGravity(48)
                .setDismissOnTouchOutside(true)
                .setListener(new GuideView.OnGuideClickListener() {
                    @Override
                    public void onGuideClick(GuideView pGuide) {
                        CameraSettings.getInstance().markEditToolTipShown();
                    }
                }).setTargetView(editImage)
                .setGravity(guideGravity == landscapeRotation ? 80 : 48)
                .build();
        guideView.show();
        autoHideTimer.start();

    }

    /**
     * Started by showGuide with 5000 ms configured; its runnable calls dismissGuide.
     */
    private final DelayedFlag<Boolean> autoHideTimer = new DelayedFlag<Boolean>(true, false, 5000L, new Runnable() {
        @Override
        public void run() {
            dismissGuide();
        }
    });

    private void dismissGuide() {
        // Repeated calls leave the view state unchanged, but each one marks the tooltip shown, so
        // any toolbar action, single tap or pause also counts as seeing it.
        if (guideView != null) {
            guideView.dismiss();
            guideView = null;
        }
        CameraSettings.getInstance().markEditToolTipShown();
    }

    private void showDeleteDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String title = getString(R.string.delete_image_title);
        String message = getString(R.string.delete_image_message);
        String positive = getString(R.string.yes);
        String nagetive = getString(R.string.no);
        // This activity is the listener, so a confirmation returns through onConfirm.
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                this,
                title,
                message,
                8,
                nagetive,
                positive,
                true, true);
        dialog.setListener(this);
        dialog.show(ft, "deletedialog");
    }

    /**
     * Runs on the UI thread. When the list becomes empty, or holds only the ad_index entry, the
     * adapter is notified and the screen finishes with RESULT_OK. Otherwise the adapter re-inserts
     * its ad for the shorter list and the pager moves to the same index, which now holds the
     * following image; the counter and toolbar then follow the page actually shown.
     */
    private void removeImageAt(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imagePaths.remove(index);

                if (imagePaths != null && imagePaths.size() == 0) {
                    pagerAdapter.notifyDataSetChanged();
                    finishWithResult();
                    return;
                } else if (imagePaths.size() == 1 && imagePaths.contains("ad_index")) {
                    pagerAdapter.notifyDataSetChanged();
                    finishWithResult();
                    return;
                }
                pagerAdapter.reinsertAd(imagePaths, index);
                galleryImagePager.setCurrentItem(index, true);
                noPhoto.setVisibility(imagePaths !=null && imagePaths.size()>0 ? View.GONE: View.VISIBLE);
                int last = galleryImagePager.getCurrentItem();
                checkToolbarAfterPage(last);
                if (null != imagePaths && imagePaths.size() > 0) {
                    imageCounter.setText(String.valueOf(last+1) + "/"  + String.valueOf(pagerAdapter.getCount()));
                }else {
                    imageCounter.setText("0/0");
                }

            }
        });
    }


    /**
     * Same ad-page check as onPageSelected, but hides the whole toolbar; used after a deletion
     * lands the pager on a page.
     */
    private void checkToolbarAfterPage(int i) {
        if (pagerAdapter.getAdIndex() == i) {
            if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                toolbarVisible = true;
                dismissGuide();
                hideToolbar();
            }

        }

    }

    @Subscribe
    public void onEventMainThread(EventBusUtils.ValueEvent event) {
        // Any ValueEvent carrying code 3 closes this screen.
        if (event != null && event.getCode() == 3) {
            finish();
        }
    }

    @Override
    public void onSingleTap() {
        // A single tap on an image toggles the toolbar between shown and hidden.
        dismissGuide();
        if (mToolbarLayout.getVisibility() == View.VISIBLE) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    @Override
    public boolean onTargetChosen(boolean cancelled, String path, int type) {
        // Returns true whether or not the pick was cancelled. Only the current image is moved or
        // copied into the chosen path.
        if (!cancelled) {
            ArrayList<String> name_list = new ArrayList<>();
            name_list.add(getCurrentImagePath());
            int total = name_list.size();
            if (operationMode == DeleteOrMoveMode.Move) {
                imageFileHelper.move(name_list, path);
            } else if (operationMode == DeleteOrMoveMode.Copy) {
                imageFileHelper.copy(name_list, path);
            }
        }
        return true;
    }

    /**
     * Fades out the button group and the top bar together. All buttons become unclickable as the
     * fade starts so taps cannot land mid-animation; at the end both views are invisible and the
     * window switches to sticky immersive mode with the navigation bar hidden.
     */
    private void hideToolbar() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disableButtonsOnAnimStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonGroupView.setVisibility(View.INVISIBLE);
                mToolbarLayout.setVisibility(View.INVISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
        // Clearing first replaces any fade still running, so a quick tap sequence does not leave
        // two animations on one view.
        buttonGroupView.clearAnimation();
        mToolbarLayout.clearAnimation();
        buttonGroupView.startAnimation(anim);
        mToolbarLayout.startAnimation(anim);
    }

    /**
     * Used for the ad page. It fades only the button group and at the end hides it and the more
     * button, leaving the top bar visible; disableButtons leaves the back and grid buttons
     * clickable.
     */
    private void hideMoreButton() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disableButtons();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonGroupView.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            }
        });
        buttonGroupView.clearAnimation();
        buttonGroupView.startAnimation(anim);
    }

    private void disableButtons() {
        shareButton.setClickable(false);
        deleteButton.setClickable(false);
        editImage.setClickable(false);
        moreButton.setClickable(false);
    }

    /**
     * Reverse of hideToolbar: every button is enabled as the fade starts, and at the end the three
     * views and the normal system UI are restored.
     */
    private void showToolbar() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                enableButtons();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonGroupView.setVisibility(View.VISIBLE);
                mToolbarLayout.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
        buttonGroupView.clearAnimation();
        mToolbarLayout.clearAnimation();
        buttonGroupView.startAnimation(anim);
        mToolbarLayout.startAnimation(anim);
    }

    private void disableButtonsOnAnimStart() {

        shareButton.setClickable(false);
        deleteButton.setClickable(false);
        editImage.setClickable(false);
        switchGalleryTopMenuButton.setClickable(false);
        backButton.setClickable(false);
        moreButton.setClickable(false);
    }

    private void enableButtons() {
        shareButton.setClickable(true);
        deleteButton.setClickable(true);
        editImage.setClickable(true);
        switchGalleryTopMenuButton.setClickable(true);
        backButton.setClickable(true);
        moreButton.setClickable(true);
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
        // The custom transition is set right after finish so it applies to this exit.
        this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Works on the page currently shown. Renaming /x/DCIM/IMG_1.jpg to trip sets currentImagePath
     * to /x/DCIM/trip.jpg, since .jpg is always appended. needsRefresh is cleared before the
     * helper call, whether or not the rename succeeds, and stays off until onRetry.
     */
    private void renameImage(String newName) {
        if (imagePaths != null && galleryImagePager.getCurrentItem() < imagePaths.size()) {
           
            String currentFileName = getCurrentImagePath();
            int index = currentFileName.lastIndexOf("/");
            if (index > -1) {
                String newPath = currentFileName.substring(0, index + 1) + newName + ".jpg";
                needsRefresh = false;
                if (imageFileHelper.rename(getCurrentImagePath(), newName)) {
                    currentImagePath = newPath;
                    Toast.makeText(ImageDetailActivity.this,
                            getString(R.string.gallery_rename_file_ok), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ImageDetailActivity.this,
                            getString(R.string.gallery_rename_file_fail), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Closes the popup first. Rename opens a dialog that reports back to onNameEntered; save-as
     * looks up the current file's album item and saves only when one is found and shouldShowAd
     * returns false.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            switch (v.getId()) {
                case R.id.popup_rename:
                    new RenameDialog(ImageDetailActivity.this, R.style.ActivityDialogStyle, ImageDetailActivity.this, getString(R.string.gallery_rename)).show();
                    break;
                case R.id.popup_saveas:
                    if (!shouldShowAd()) {
                        String fileName = getCurrentImagePath();
                        if (!fileName.isEmpty()) {
                            AlbumItem albumItem = GalleryManager.getInstance().getAlbum(fileName);
                            if (albumItem != null) {
                                ImageFileHelper.saveAs(albumItem, ImageDetailActivity.this, R.string.gallery_saveas);
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    private boolean shouldShowAd() {
        PromotionInfo promotionInfo = WallpaperPromotionManager.getInstance().getPromotion();
        if (promotionInfo != null
                && !PromoUtils.isPackageInstalled(this, promotionInfo.getPackageName())
                && promotionInfo.isEnabled()) {
        }
        return false;
    }

    private void bindPopupItem(View parent, int itemId) {
        // Every popup item shares one click listener that switches on the view id.
        parent.findViewById(itemId).setOnClickListener(popupClickListener);
    }

    /**
     * The popup view is inflated once and reused. Focusable, outside-touchable and a background
     * drawable are set on every show so a touch outside closes it. It drops 4 px below the anchor
     * with an x offset of the negated popup width minus the anchor width.
     */
    private void showPopupMenu(View anchor) {
        if (popupMenu == null) {
            View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_memu, null);
            bindPopupItem(popView, R.id.popup_rename);
            bindPopupItem(popView, R.id.popup_saveas);
            popupMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int xOffSet = -popupMenu.getWidth() - anchor.getWidth();
        popupMenu.showAsDropDown(anchor, xOffSet, 4);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void onRetry() {
        loadImageList();
        needsRefresh = true;
    }
}
