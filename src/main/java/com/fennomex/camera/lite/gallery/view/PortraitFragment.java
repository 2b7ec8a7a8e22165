/*
 * Shows the scanned photo list of one gallery tab, runs a loading banner above it, and turns taps
 * and multi-selection into navigation or callbacks to the host activity. Loading waits until the
 * fragment becomes visible. The first visibility hint is skipped; later, onShown either checks
 * storage permission or calls the PhotoLoader. The loader's onLoadStateChanged callback fills the
 * GalleryAdapter and moves the banner through big, small, done and hidden stages, using three
 * animators built on first use. resetAndRefresh is reached from onPause, delete broadcasts and
 * deletions; it empties the adapter and rearms firstLoad and loadingHidden, so the next onShown
 * reloads and may show the banner again. Selection changes reach the host through PortraitListener
 * and are gated by visibleToUser.
 */
package com.fennomex.camera.lite.gallery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.utils.PhotoUtils;
import com.fennomex.camera.lite.utils.FileUtils;

import brimeren.GalleryAdapter;
import brimeren.PhotoLoader;
import brimeren.PhotoIndex;
import brimeren.AlbumItem;
import brimeren.LoadingState;
import brimeren.GalleryHost;
import brimeren.EditorNavigator;
import brimeren.RateUsPrefs;
import brimeren.StatsReporter;
import brimeren.PermissionHelper;
import brimeren.PermissionDialog;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own listener for the bottom control, the adapter's selection events and the loader's
 * load events, so all three feed the same selection and banner state.
 */
public class PortraitFragment extends BaseGalleryFragment implements PhotoBottomControl.PhotoBottomControlListener,
        GalleryAdapter.SelectionListener, PhotoLoader.LoadListener {

    @BindView(R.id.no_photo_gallery_layout)
    LinearLayout mNoPhoto;
    @BindView(R.id.selection_list_view)
    ListView mSelectionListView;
    @BindView(R.id.photo_bottom_control)
    PhotoBottomControl mPhotoBottomControl;
    @BindView(R.id.ll_loading_view)
    LinearLayout mLoadingLayout;
    @BindView(R.id.la_loading_view)
    LottieAnimationView mLoadingView;
    @BindView(R.id.tv_loading_title)
    TextView mLoadingTitle;

    @BindView(R.id.btn_complete)
    View mBtnComplete;

    /**
     * Current banner stage. It is set by onCreate, showBigLoading and the three animation
     * starters, and onLoadStateChanged reads it to choose the next step.
     */
    private LoadingState loadingState;
    /**
     * While true, onSelectionChanged keeps the bottom control hidden; the complete click handler
     * and cancelSelection reset it to false.
     */
    private boolean bottomControlSuppressed = false;

    /**
     * Source tag read from the GalleryHost and passed to stats and editors; it stays null when the
     * activity is not a GalleryHost.
     */
    private String sourceId = null;

    /**
     * True between onShown and onHidden; the selection callbacks do nothing while it is false.
     */
    private boolean visibleToUser;
    /**
     * Makes setUserVisibleHint ignore its first call, so only later visibility changes start or
     * pause loading.
     */
    private boolean skipFirstVisibilityHint = true;
    private PortraitListener listener;
    private PhotoLoader loader;
    private GalleryAdapter adapter;

    /**
     * When true, the next onShown starts a fresh load (possibly after a permission check) instead
     * of resuming; resetAndRefresh sets it again.
     */
    private boolean firstLoad = true;
    /**
     * Once hideLoadingView sets it, updateLoadingState keeps the banner hidden until
     * resetAndRefresh clears it.
     */
    private boolean loadingHidden;
    // set once the big loading animation has been shown
    private boolean loadingStarted;
    // set when the done animation is requested while the shrink animation is still running
    private boolean loadingCompletePending;
    /**
     * Wall-clock start of the small banner; onLoadStateChanged compares against it to slide away a
     * small banner that has lasted more than 10000 ms.
     */
    private long loadingStartTime;

    /**
     * Each animator is built on first use and then replayed. showBigLoading rewinds this one, and
     * onDestroy cancels all three.
     */
    private ValueAnimator shrinkAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator doneAnimator;

    /**
     * Hands the selection to the host before clearing it, so the listener is called while the
     * items are still selected. With nothing selected it shows a hint toast instead, and with no
     * listener it does nothing.
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (adapter.getSelectedItems().size() > 0) {
                    bottomControlSuppressed = false;
                    listener.onSelectionUpdated(adapter.getSelectedItems(), true);
                    clearSelection();
                    mBtnComplete.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getContext(), getString(R.string.gallery_selected_picture_tip), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Reads the source tag from the host, starts in BIG_LOADING, creates the adapter and a loader
     * that reports to this fragment, and registers the delete receiver; no loading starts here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity fragAct = getActivity();
        if (fragAct instanceof GalleryHost) {
            sourceId = ((GalleryHost) fragAct).getFromSource();
        }
        loadingState = LoadingState.BIG_LOADING;
        adapter = new GalleryAdapter(getContext(), this);
        loader = new PhotoLoader();
        loader.addListener(this);
        registerDeleteReceiver();
    }

    /**
     * Binds the views and wires the bottom control and complete button. If the view is recreated
     * while the adapter is still in select mode, onSelectionChanged restores the bottom control
     * and the counts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_portrait, container, false);
        ButterKnife.bind(this, root);
        mPhotoBottomControl.setListener(this);
        mBtnComplete.setOnClickListener(completeClickListener);
        mPhotoBottomControl.setFromSource("gallery_timeline_selected");
        mSelectionListView.setAdapter(adapter);
        if (adapter != null && adapter.isSelectMode()) {
            onSelectionChanged();
        }
        return root;
    }

    /**
     * With the storage permission the scan starts at once; without it the permission prompt asks
     * first.
     */
    private void checkPermission(final Context context) {
        if (PermissionHelper.isGranted(context)) {
            loader.load();
        } else {
            showPermissionDialog(context);
        }
    }

    /**
     * The one-element array lets the listener, built inside the constructor call, reach the dialog
     * it belongs to. Enabling dismisses the dialog and starts loading; cancelling only dismisses
     * it, so nothing loads. Showing the dialog stores true under RateUsPrefs.keyPrefix, and
     * onShown then skips the permission check on later first loads.
     */
    private void showPermissionDialog(final Context context) {
        final PermissionDialog[] dialog = new PermissionDialog[1];
        dialog[0] = new PermissionDialog(context, new PermissionDialog.PermissionListener() {
            @Override
            public void onEnable(int requestCode) {
                dialog[0].dismiss();
                loader.load();
            }

            @Override
            public void onCancel(int requestCode) {
                dialog[0].dismiss();
            }
        }, context.getString(R.string.permission_storage_title), context.getString(R.string.permission_storage_title_sub),
                0, context.getString(R.string.cancel), context.getString(R.string.confirm), true, true);
        dialog[0].show();
        RateUsPrefs.putBooleanPref(getContext(), RateUsPrefs.keyPrefix, true);
    }

    /**
     * If the host does not implement PortraitListener, the cast failure is swallowed and listener
     * stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PortraitListener) activity;
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver, releases the loader, adapter and bottom control, then cancels and
     * drops the animators before the base class tears down.
     */
    @Override
    public void onDestroy() {
        unregisterDeleteReceiver();
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;

        if (mPhotoBottomControl != null) {
            mPhotoBottomControl.release();
        }

        if (doneAnimator != null) {
            doneAnimator.cancel();
            doneAnimator = null;
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first hint is skipped; each later true hint goes to onShown and each false one to
        // onHidden.
        if (skipFirstVisibilityHint) {
            skipFirstVisibilityHint = false;
        } else {
            if (isVisibleToUser) {
                onShown();
            } else {
                onHidden();
            }
        }
    }

    private void onShown() {
        visibleToUser = true;
        // On a first load the stored flag decides the path. False goes through checkPermission,
        // which may show the dialog and set the flag; true loads directly. Other calls resume the
        // paused loader.
        if (firstLoad) {
            firstLoad = false;
            boolean show = RateUsPrefs.getBooleanPref(getContext(), RateUsPrefs.keyPrefix, false);
            if (!show) {
                checkPermission(getActivity());
            } else {
                loader.load();
            }
        } else {
            loader.resume();
        }
        updateLoadingState();
    }

    private void onHidden() {
        visibleToUser = false;
        loader.pause();
    }

    /**
     * Plays the big banner only when PhotoUtils.getSdkVersion() is below 6 and the banner has not
     * been hidden since the last resetAndRefresh. Playing it sets loadingStarted, which lets
     * onLoadStateChanged run the banner stages. In any other case the banner is hidden at once.
     */
    private void updateLoadingState() {
        if (PhotoUtils.getSdkVersion() < 6 && !loadingHidden) {
            showBigLoading();
            loadingStarted = true;
            mLoadingView.playAnimation();
        } else {
            hideLoadingView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the loader only while the host reports itself active.
        if (isHostVisible()) {
            loader.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the host is still active at pause, the list is emptied and the loader reset, so
        // data is loaded afresh instead of resumed.
        if (isHostVisible()) {
            resetAndRefresh();
        }
    }

    /**
     * Returns true only for a live, non-finishing GalleryHost that reports itself active; any
     * other activity gives false.
     */
    private boolean isHostVisible() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof GalleryHost) {
                return ((GalleryHost) getActivity()).isActive();
            }
        }
        return false;
    }

    /**
     * Returns 0 once onDestroy has dropped the adapter.
     */
    public int getItemCount() {
        return adapter != null ? adapter.getSourceCount() : 0;
    }

    public static String getPortraitTitle(@NonNull Context context) {
        return context.getResources().getString(R.string.portrait_title);
    }

    public void setAllSelected(boolean allSelected) {
        if (adapter != null) {
            if (allSelected) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
        }
    }

    /**
     * With a selection or select mode active, back clears it, resets the host, hides the controls
     * and returns false. With nothing selected it returns true, and after onDestroy it defers to
     * the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter != null) {
            HashSet<AlbumItem> selected = adapter.getSelectedItems();
            boolean selectMode = adapter.isSelectMode();
            if ((selected != null && selected.size() > 0) || selectMode) {
                adapter.clearSelection();
                listener.onSelectionReset();
                mPhotoBottomControl.setState(View.GONE, null, null);
                mBtnComplete.setVisibility(View.GONE);
                return false;
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Toggles the placeholder; an empty list also ends any selection.
     */
    @Override
    public void onEmptyChanged(boolean empty) {
        mNoPhoto.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            resetSelectionState();
        }
    }

    @Override
    public void onPathSelected(String path) {
        // Does nothing once the activity is gone. A non-GalleryHost activity leaves all three
        // flags false and has module id 0, so the tap opens the detail screen.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
           StatsReporter.logEvent("gallery_page", sourceId, "picture", null, null, "others", "portrait", getStickerType(path));

            boolean isPickMode = false;
            boolean isReturnFile = false;
            boolean isReturnPath = false;
            if (activity instanceof GalleryHost) {
                GalleryHost host = (GalleryHost) activity;
                isPickMode = host.isFromHomeEditMode();
                isReturnFile = host.isFromOuterIntent();
                isReturnPath = host.isChooseImage();
            }
            int moduleId = getModuleId();
            // Host pick mode opens the editor for every module id and tags it "gallery_page"; the
            // switch below is used only outside pick mode.
            if (isPickMode) {
                EditActivity.startEdit(getActivity(), moduleId, path, "gallery_page");
            } else {
                switch (moduleId) {
                    case 0:
                        // Return-file mode hands back a content URI from FileUtils with read
                        // permission granted, then finishes. With an empty path nothing happens
                        // and the activity stays open.
                        if (isReturnFile) {
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                getActivity().setResult(Activity.RESULT_OK, new Intent(null, FileUtils.getUriForFile(getActivity(), file))
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                                getActivity().finish();
                            }
                        } else if (isReturnPath) {
                            if (!TextUtils.isEmpty(path)) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("imagepath", path);
                                resultIntent.putExtra("fromtype", "DCIM");
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                getActivity().finish();
                            }
                        } else {
                            // Plain browsing opens ImageDetailActivity for the tapped path.
                            StatsReporter.logPageShow("photos_page", "gallery_page");
                            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                            intent.putExtra("showGridButton", false);
                            intent.putExtra("isFromDCIM", true);
                            intent.putExtra("imagePath", path);
                            intent.putExtra("from_source", "photos_list");
                            startActivity(intent);
                        }
                        break;
                    // Module 21 goes to the cutout editor with the sticker flag from PhotoIndex.
                    case 21:
                        CutEditActivity.startWithPathAndTag(getContext(), path, PhotoIndex.getInstance().isSticker(path),
                                sourceId);
                        break;
                    // Modules 22 and 23 share EditorNavigator. Any other non-zero id goes to
                    // EditActivity with the host's source tag.
                    case 22:
                    case 23:
                        EditorNavigator.startEditor(getContext(), moduleId, path, sourceId);
                        break;
                    default:
                        EditActivity.startEdit(getActivity(), moduleId, path, sourceId);
                        break;
                }
            }
        }
    }

    /**
     * Returns "sticker" for paths PhotoIndex marks as stickers and null otherwise; the stats event
     * takes this as its last argument.
     */
    private String getStickerType(String path) {
        //Sticker statistic
        if (PhotoIndex.getInstance().isSticker(path)) {
            return "sticker";
        }
        return null;
    }

    @Override
    public void onSelectionChanged() {
        // Acts only while visible and with an adapter. The bottom control shows the selection when
        // there is one and suppression is off, otherwise it is hidden. The host then gets the
        // selected and total counts.
        if (adapter != null && visibleToUser) {
            HashSet<AlbumItem> selectedItems = adapter.getSelectedItems();
            int totalCount = adapter.getSourceCount();
            if (!bottomControlSuppressed && selectedItems != null && selectedItems.size() > 0) {
                mPhotoBottomControl.setState(View.VISIBLE, selectedItems, getFragmentManager());
            } else {
                mPhotoBottomControl.setState(View.GONE, null, null);
            }
            listener.onCountsUpdated(selectedItems.size(), totalCount, false);
        }
    }

    @Override
    public void onSelectionCountChanged() {
        // Reports the selected and total counts to the host, but only while visible.
        if (adapter != null && visibleToUser) {
            listener.onCountsChanged(adapter.getSelectedItems().size(), adapter.getSourceCount());
        }
    }

    @Override
    public void onPhotosDeleted(List<AlbumItem> photos) {
        // Removes the items and reports the counts that remain. If no photos remain, the whole
        // selection state resets. If photos remain but none is selected, for example 7 left with 0
        // selected, selection mode is cancelled and the host is told.
        if (adapter != null) {
            adapter.removeItems(photos);
            // This is read after removeItems, so it reflects whatever selection survived the
            // removal.
            int countWithoutVideo = adapter.getSelectedItems().size();
            int totalCount = adapter.getSourceCount();
            listener.onCountsUpdated(countWithoutVideo, totalCount, false);
            if (totalCount == 0) {
                resetSelectionState();
            } else {
                int selectedCount = adapter.getSelectedItems().size();
                if (selectedCount == 0) {
                    cancelSelection();
                    listener.onSelectionReset();
                }
            }
        }

        // Runs even with no adapter. resetAndRefresh rearms firstLoad, so the onShown call below
        // loads again (or rechecks permission), redraws the banner and marks the fragment visible.
        resetAndRefresh();

        onShown();
    }

    @Override
    public void onOperationFinished() {
        // Hides the host's loading indicator only for a live GalleryHost.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof GalleryHost) {
            ((GalleryHost) getActivity()).setLoadingVisible(false);
        }
    }

    @Override
    public void onAllPhotosRemoved() {
        if (adapter != null) {
            resetSelectionState();
        }
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Does the same teardown as onBackPressed without a return value. It does nothing when nothing
     * is selected and select mode is off.
     */
    private void clearSelection() {
        if (adapter != null) {
            HashSet<AlbumItem> selected = adapter.getSelectedItems();
            boolean selectMode = adapter.isSelectMode();
            if ((selected != null && selected.size() > 0) || selectMode) {
                adapter.clearSelection();
                listener.onSelectionReset();
                mPhotoBottomControl.setState(View.GONE, null, null);
                mBtnComplete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the controls, clears the selection through cancelSelection and informs the host. The
     * placeholder is shown when the adapter holds no photos.
     */
    private void resetSelectionState() {
        mPhotoBottomControl.setState(View.GONE, null, null);
        mBtnComplete.setVisibility(View.GONE);
        cancelSelection();
        listener.onSelectionReset();
        if (adapter != null && adapter.getSourceCount() == 0) {
            mNoPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also clears suppression, so the bottom control can show on the next selection; works without
     * an adapter.
     */
    public void cancelSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
        mBtnComplete.setVisibility(View.GONE);
        bottomControlSuppressed = false;
        mPhotoBottomControl.setState(View.GONE, null, null);
    }

    /**
     * Edit mode from the host, or 0 when the activity is missing or not a GalleryHost;
     * onPathSelected treats 0 as plain browsing.
     */
    private int getModuleId() {
        if (getActivity() != null && getActivity() instanceof GalleryHost) {
            return ((GalleryHost) getActivity()).getEditMode();
        }
        return 0;
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface PortraitListener {

        void onSelectionReset();

        /**
         * This fragment always passes false for fromPhoto.
         */
        void onCountsUpdated(int selectedCount, int totalCount, boolean fromPhoto);

        void onCountsChanged(int selectedCount, int totalCount);

        /**
         * Called only by the complete button, with the current selection and true.
         */
        void onSelectionUpdated(HashSet<AlbumItem> selected, boolean selectMode);
    }

    @Override
    public void onLoadStateChanged(boolean empty) {
        // Stops if the activity is gone or the adapter has been released; otherwise the method
        // always ends by giving the loader's list to the adapter.
        if (isActivityGone()) {
            return;
        }

        if (adapter == null) {
            return;
        }
        List<AlbumItem> folders = loader.getSelectedPhotos();
        // Banner stages run only after updateLoadingState has set loadingStarted. The first call
        // in BIG_LOADING starts the shrink and switches to SMALL_LOADING. If empty is true and the
        // list has photos, it then asks for the done animation, which stays pending until the 500
        // ms shrink ends. If empty is true with no photos, or in a later stage, the banner is
        // hidden at once.
        if (loadingStarted) {
            if (loadingState == LoadingState.BIG_LOADING) {
                startSmallLoadingAnimation();
            }
            if (empty) {
                if (folders.isEmpty()) {
                    // cancel loading because empty
                    hideLoadingView();
                } else if (loadingState == LoadingState.SMALL_LOADING) {
                    // play done animation
                    startCompleteAnimation();
                } else {
                    hideLoadingView();
                }
            } else {
                // Uses Math.abs, so a backward wall-clock jump still counts as elapsed time. A
                // start 12000 ms earlier gives true; 4000 ms earlier gives false.
                boolean wait10seconds = Math.abs(System.currentTimeMillis() - loadingStartTime) > 10000L;
                if (loadingState == LoadingState.SMALL_LOADING && wait10seconds) {
                    startHideAnimation();
                }
            }
        } else {
            hideLoadingView();
        }
        adapter.setItems(folders);
    }

    /**
     * Registers with the application context, so only the matching unregister in onDestroy ends
     * the registration.
     */
    private void registerDeleteReceiver() {
        if (this.deleteFileReceiver == null) return;

        IntentFilter filter = new IntentFilter("gallery_delete_file_action");
        LocalBroadcastManager.getInstance(
                CameraApp.getGlobalContext()).registerReceiver(this.deleteFileReceiver, filter);
    }

    /**
     * Nulling the field makes any second call a no-op.
     */
    private void unregisterDeleteReceiver() {
        if (this.deleteFileReceiver == null) return;

        LocalBroadcastManager.getInstance(CameraApp.getGlobalContext()).
                unregisterReceiver(this.deleteFileReceiver);
        this.deleteFileReceiver = null;
    }

    /**
     * A broadcast with the delete action empties the list and resets the loader; loading starts
     * again at the next onShown.
     */
    private BroadcastReceiver deleteFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "gallery_delete_file_action")) {
                    resetAndRefresh();
                }
            }
        }
    };

    /**
     * Records the start time and enters SMALL_LOADING before animating. The animator is built
     * once, capturing the banner's layout params and four dimensions, and is replayed on each
     * call. When it ends with a done request pending, the done animation starts 250 ms later on
     * the UI thread, unless the activity is gone.
     */
    private void startSmallLoadingAnimation() {
        loadingStartTime = System.currentTimeMillis();
        loadingState = LoadingState.SMALL_LOADING;
        if (shrinkAnimator == null) {
            final float loadingLayoutSize = getResources().getDimension(R.dimen.portrait_loading_view_size);
            final float loadingViewMinSize = getResources().getDimension(R.dimen.portrait_loading_view_min_size);
            final float textViewSize = getResources().getDimension(R.dimen.dimen_30dp);
            final float textMinSize = getResources().getDimension(R.dimen.uma_16dp);
            final ConstraintLayout.LayoutParams loadingParams = (ConstraintLayout.LayoutParams) mLoadingLayout
                    .getLayoutParams();
            shrinkAnimator = ValueAnimator.ofFloat(0, 1.0f);
            shrinkAnimator.setDuration(500);
            shrinkAnimator.addUpdateListener(animation -> updateLoadingLayout(loadingParams, loadingLayoutSize,
                    loadingViewMinSize, textViewSize, textMinSize, animation));
            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isActivityGone()) {
                        return;
                    }
                    if (loadingCompletePending) {
                        loadingCompletePending = false;
                        Task.delay(250).onSuccess(t -> {
                            startCompleteAnimation();
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                }
            });
        }
        shrinkAnimator.start();
    }

    /**
     * Interpolates linearly as value goes from 0 to 1. The vertical bias goes from 0.26 to 0.06,
     * the Lottie view's side from the full size to the minimum size, and the title height between
     * its two dimensions. For sizes of 200 and 80 px, value 0.5 gives bias 0.16 and a 140 px side.
     * Only the banner's params are reapplied; the children's params are changed in place and
     * picked up by the layout that call requests.
     */
    private void updateLoadingLayout(ConstraintLayout.LayoutParams loadingParams, float loadingLayoutSize,
            float loadingViewMinSize, float textViewSize, float textMinSize, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        final float bias = 0.26f - 0.2f * value;
        loadingParams.verticalBias = bias;
        ViewGroup.LayoutParams loadingViewParams = mLoadingView.getLayoutParams();
        ViewGroup.LayoutParams textViewParams = mLoadingTitle.getLayoutParams();
        int animSuiteSize = (int) (loadingLayoutSize - (loadingLayoutSize - loadingViewMinSize) * value);
        loadingViewParams.height = loadingViewParams.width = animSuiteSize;
        textViewParams.height = (int) (textViewSize - (textViewSize - textMinSize) * value);
        mLoadingLayout.setLayoutParams(loadingParams);
    }

    private void startCompleteAnimation() {
        // While the shrink runs, the request is only recorded; the shrink's end handler retries it
        // 250 ms later.
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            loadingCompletePending = true;
            return;
        }

        // Enters LOADING_COMPLETE and fades in the done state over 500 ms, then hands over to the
        // hide animation.
        loadingState = LoadingState.LOADING_COMPLETE;
        if (doneAnimator == null) {
            doneAnimator = ValueAnimator.ofFloat(0, 1.0f);
            doneAnimator.setDuration(500);
            doneAnimator.addUpdateListener(animation -> updateLoadingAlpha(animation));
            doneAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Switches the Lottie view to a static image that starts fully transparent, so
                    // the update listener can fade it from 0 to 1.
                    mLoadingView.setImageResource(R.drawable.checkbox_select_icon);
                    mLoadingTitle.setText(R.string.done);
                    mLoadingView.setAlpha(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isActivityGone()) {
                        return;
                    }
                    startHideAnimation();
                }
            });
        }

        doneAnimator.start();
    }

    private void updateLoadingAlpha(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        mLoadingView.setAlpha(value);
    }

    /**
     * Enters HIDE_LOADING. At the start the list is pinned where it is; over 500 ms it slides up
     * to the top while the banner fades out, and at the end the banner is hidden.
     */
    private void startHideAnimation() {
        loadingState = LoadingState.HIDE_LOADING;
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(0, 1.0f);
            hideAnimator.setDuration(500);
            hideAnimator.addUpdateListener(animation -> updateSelectionListMargin(animation));
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    saveListOffset();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isActivityGone()) {
                        return;
                    }
                    hideLoadingView();
                }
            });
        }

        hideAnimator.start();
    }

    private void updateSelectionListMargin(ValueAnimator animation) {
        // Saves the offset here too, in case an update arrives before the start handler has stored
        // one.
        if (mSelectionListView.getTag() == null) {
            saveListOffset();
        }
        float value = (float) animation.getAnimatedValue();
        int savedOffset = (int) mSelectionListView.getTag();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSelectionListView.getLayoutParams();
        // The saved offset shrinks to 0 as value goes from 0 to 1; for example, 300 px at value
        // 0.25 gives 225. The clamp only applies to a negative offset, where the interpolated
        // margin would exceed it.
        int dirtyOffset = (int) (savedOffset - savedOffset * value);
        final int offset = (dirtyOffset > savedOffset) ? savedOffset : dirtyOffset;
        params.topMargin = offset;
        mSelectionListView.setLayoutParams(params);
        mLoadingLayout.setAlpha(1 - value);
    }

    private void hideLoadingView() {
        // Always marks the banner hidden. It re-anchors the list to the parent top and the bottom
        // control, stops the Lottie animation and hides the views only while the banner is
        // visible, so repeated calls change nothing else.
        loadingHidden = true;
        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSelectionListView.getLayoutParams();
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToTop = R.id.bottom_control;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            mSelectionListView.setLayoutParams(params);
            mLoadingView.cancelAnimation();
            mLoadingView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void showBigLoading() {
        loadingState = LoadingState.BIG_LOADING;
        // A banner that faded and shrank on an earlier load is shown whole again.
        mLoadingLayout.setAlpha(1.0f);
        mLoadingView.setAlpha(1.0f);
        if (shrinkAnimator != null) {
            // Rewinding the shrink animator runs its update listener at fraction 0, which puts the
            // bias and sizes back to full.
            shrinkAnimator.setCurrentFraction(0);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Anchors the list under the banner again with no margin. Clearing the tag makes the next
        // hide save a fresh offset.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSelectionListView.getLayoutParams();
        params.topToBottom = R.id.ll_loading_view;
        params.bottomToTop = R.id.bottom_control;
        params.topMargin = 0;
        mSelectionListView.setLayoutParams(params);
        mSelectionListView.setTag(null);

    }

    private void saveListOffset() {
        // Runs once per banner cycle: the stored tag makes later calls return until showBigLoading
        // clears it.
        if (mSelectionListView.getTag() != null) {
            return;
        }
        // Offset is the banner's bottom edge, for example top 40 plus height 260 gives 300. The
        // list is re-anchored to the parent top with that margin, so it stays in place while the
        // margin later shrinks to 0.
        final int offset = mLoadingLayout.getTop() + mLoadingLayout.getHeight();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSelectionListView.getLayoutParams();
        params.bottomToTop = R.id.bottom_control;
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topMargin = offset;
        mSelectionListView.setLayoutParams(params);
        mSelectionListView.setTag(offset);
    }

    /**
     * Guards load callbacks and animation end handlers that may arrive after the activity has
     * left.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * reset data and loading state then refresh
     */
    private void resetAndRefresh() {
        // Rearms firstLoad and loadingHidden so the next onShown loads afresh and
        // updateLoadingState may show the banner again. The adapter is emptied and notified before
        // the loader resets.
        firstLoad = true;
        loadingHidden = false;

        if (adapter != null) {
            adapter.clearAll();
            adapter.notifyDataSetChanged();
        }
        loader.reset();
    }
}
