/*
 * Gallery timeline tab that lists the photos through a GalleryPhotosAdapter, with native ads
 * placed into that list by an AdListLoader and a banner for newly found photos. It has two
 * selection flows. enterSelectionMode starts a selection that ends through the complete button,
 * while other adapter selection shows PhotoBottomControl actions, and both report counts and
 * chosen photos to the host activity through GalleryCallback. Edit mode, source tag and
 * pick-result behaviour come from the activity when it is a GalleryHost. Tapping a photo opens an
 * editor, hands the file back to the caller, or opens ImageDetailActivity.
 */
package com.fennomex.camera.lite.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.FileUtils;

import brimeren.AdListLoader;
import brimeren.AlbumItem;
import brimeren.EditorNavigator;
import brimeren.GalleryHost;
import brimeren.GalleryPhotosAdapter;
import brimeren.NewPhotoMonitor;
import brimeren.PhotoIndex;
import brimeren.StatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.lorvaria.mediation.openapi.NativeAd;

public class PhotosFragment extends BaseGalleryFragment implements PhotoBottomControl.PhotoBottomControlListener,
        GalleryPhotosAdapter.PhotoAdapterListener, NewPhotoMonitor.NewPhotoListener {
    @BindView(R.id.no_photo_gallery_layout)
    LinearLayout mNoPhoto;

    @BindView(R.id.selection_list_view)
    ListView mSelectionListView;

    @BindView(R.id.photo_bottom_control)
    PhotoBottomControl mPhotoBottomControl;

    @BindView(R.id.gallery_newphotos)
    View mNewPhotos;

    @BindView(R.id.btn_complete)
    View mBtnComplete;

    @BindView(R.id.newphoto_title)
    TextView mNewPhotosTitle;

    @BindView(R.id.newphoto1)
    ImageView mNewPhoto1;

    @BindView(R.id.newphoto2)
    ImageView mNewPhoto2;

    /**
     * Set in onAttach only when the activity implements GalleryCallback; otherwise it stays null.
     */
    private GalleryCallback callback;
    Bitmap placeholderBitmap;
    private GalleryPhotosAdapter adapter = null;
    private boolean showPromotion = false;
    private boolean showCameraEntry;
    private boolean showNewPhotoBanner = false;
    /**
     * True only during a selection started by enterSelectionMode. While it is set, the bottom
     * action bar stays hidden, the banner stays hidden, and the complete button is the way out.
     */
    private boolean inSelectionMode = false;
    private boolean newPhotoFlag = false;
    private AdListLoader nativeAdManager;
    private String fromSource = null;
    /**
     * True when the gallery was opened to hand a chosen image back to its caller; it changes the
     * camera launch and the photo-tap result.
     */
    private boolean returnPickResult = false;
    /**
     * Updated by setUserVisibleHint. While it is false, onDataChanged and onSelectionPruned do
     * nothing, so a hidden tab does not push counts to the host.
     */
    private boolean visibleToUser;

    /**
     * Finishes an enterSelectionMode session when at least one photo is chosen: it reports the set
     * with startFilterMode true, then clears the local selection. With none chosen it only shows a
     * tip and stays in selection mode, and without a callback nothing happens at all.
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                if (adapter.getSelectedPhotos().size() > 0) {
                    // The flag is cleared before clearSelectionState, so the banner refresh at its
                    // end is no longer blocked by selection mode.
                    inSelectionMode = false;
                    callback.onSelectionUpdated(adapter.getSelectedPhotos(), true);
                    clearSelectionState();
                    mBtnComplete.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getContext(), getString(R.string.gallery_selected_picture_tip), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public static String getTitle(Context context) {
        return context.getString(R.string.photos);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            markVisible();
        } else {
            markHidden();
        }
    }

    private void markVisible() {
        visibleToUser = true;
    }

    private void markHidden() {
        visibleToUser = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any exception from the cast, such as an activity that is not a GalleryCallback, is
            // swallowed and callback stays null.
            callback = (GalleryCallback) activity;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity host = getActivity();
        // Without a GalleryHost, every option keeps its default: no camera or promotion tile, no
        // banner, null source, no pick result.
        if (host instanceof GalleryHost) {
            GalleryHost callback = (GalleryHost) host;
            showCameraEntry = callback.isEnableCameraIcon();
            showPromotion = callback.isLauncherPromotionShown();
            showNewPhotoBanner = callback.isFromHomeEntry();
            fromSource = ((GalleryHost) host).getFromSource();
            returnPickResult = callback.isFromOuterIntent();
        }
        // The adapter is built once per fragment in onCreate, before any view exists, so every
        // view created later attaches this same adapter.
        adapter = new GalleryPhotosAdapter(getContext(), this, showCameraEntry, getEditMode(), showPromotion, fromSource);
        // Decoded once here and used as the placeholder in both banner thumbnail slots.
        placeholderBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gallery_choose_img_no);
    }

    private void loadNewPhotoPreview() {
        // Thumbnails load off the UI thread because Glide's get() blocks until each 30x30 bitmap
        // is ready; the views are touched only in the continuation that runs on
        // UI_THREAD_EXECUTOR.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<Bitmap> bitmapList = new ArrayList<>();
                List<AlbumItem> newPhotos = NewPhotoMonitor.getInstance().getNewPhotos();
                if (newPhotos != null && newPhotos.size() > 0) {
                    // only the first two thumbnails are shown
                    for (int index = 0; index < newPhotos.size(); index++) {
                        // skipMemoryCache keeps these small previews out of Glide's memory cache.
                        bitmapList.add(Glide.with(getContext())
                                .load(newPhotos.get(index).getPath())
                                .asBitmap()
                                .skipMemoryCache(true)
                                .into(30, 30)
                                .get());
                        if (index == 1) {
                            break;
                        }
                    }
                }
                return bitmapList;
            }
        }).onSuccess(new Continuation<Object, Boolean>() {
            // onSuccess runs only when the background load did not fail, so a failed thumbnail
            // fetch leaves the banner as it was.
            @Override
            public Boolean then(Task<Object> task) throws Exception {
                List<Bitmap> bitmapList = (List<Bitmap>) task.getResult();
                String title;
                List<AlbumItem> newPhotos = NewPhotoMonitor.getInstance().getNewPhotos();
                // The monitor is read again, so the title count is the number of new photos at
                // display time, not when the thumbnails were fetched.
                if (newPhotos != null && newPhotos.size() > 0) {
                    int count = NewPhotoMonitor.getInstance().getNewPhotos().size();
                    // Three new photos use the plural format with 3; a single one uses the
                    // single-photo format.
                    if (count > 1) {
                        title = String.format(getContext().getString(R.string.gallery_photo_found_title), count);
                    } else {
                        title = String.format(getContext().getString(R.string.gallery_photo_found_title_single), count);
                    }

                    // Both slots fall back to the placeholder first, so a slot with no fresh
                    // thumbnail does not keep an older image.
                    mNewPhoto1.setImageBitmap(placeholderBitmap);
                    mNewPhoto2.setImageBitmap(placeholderBitmap);

                    // The first new photo goes into mNewPhoto2 and the second into mNewPhoto1;
                    // with one thumbnail, mNewPhoto1 keeps the placeholder.
                    if (bitmapList.size() > 1) {
                        mNewPhoto2.setImageBitmap(bitmapList.get(0));
                        mNewPhoto1.setImageBitmap(bitmapList.get(1));
                    } else if (bitmapList.size() == 1) {
                        mNewPhoto2.setImageBitmap(bitmapList.get(0));
                    }

                    mNewPhotosTitle.setText(title);
                    mNewPhotos.setVisibility(View.VISIBLE);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);


    }

    @Override
    public void onNewPhotosChanged() {
        refreshNewPhotosBanner();
    }

    @Override
    public void onPhotosDeleted(List<AlbumItem> list) {
        // The local broadcast is sent even when the adapter is already gone.
        LocalBroadcastManager.getInstance(CameraApp.getGlobalContext()).sendBroadcast(new Intent("gallery_delete_file_action"));
        if (adapter != null) {
            adapter.removePhotos(list);
            int photoCount = adapter.getPhotoCount();
            callback.onCountsUpdated(adapter.getSelectedPhotos().size(), photoCount, true);
            // An empty list switches to the empty state, and a list that still has photos but no
            // selection leaves selection mode. For example, deleting all 3 selected photos out of
            // 10 resets the selection.
            if (photoCount == 0) {
                showEmptyState();
            } else if (adapter.getSelectedPhotos().size() == 0) {
                resetSelection();
                callback.onSelectionReset();
            }
        }
    }


    @OnClick(R.id.no_photo_icon_gallery)
    void onNoPhotoIconClick() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The bundle tells the camera it came from the gallery and carries the current edit mode
        // and source tag along.
        bundle.putBoolean("gallery_to_camera", true);
        bundle.putInt("EDIT_MODE", getEditMode());
        bundle.putString("from_source", fromSource);
        // In return-result mode, the activity overload is used with request code 2070 and the
        // camera_to_gallery flag. Otherwise the plain overload with the context is used.
        if (returnPickResult) {
            bundle.putBoolean("camera_to_gallery", returnPickResult);
            EditorNavigator.startCamera(getActivity(), bundle, 2070);
        } else {
            EditorNavigator.startCamera(context, bundle);
        }
    }


    @OnClick(R.id.gallery_newphotos)
    void onNewPhotoClick() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // New photos are marked seen and the banner is refreshed before the host is asked to show
        // the recent-photos view.
        NewPhotoMonitor.getInstance().markAllSeen();
        refreshNewPhotosBanner();

        if (getActivity() instanceof GalleryHost) {
            ((GalleryHost) getActivity()).showRecentPhotos(newPhotoFlag, true, getEditMode(), "new_photo_ui");
        }
        StatsReporter.logClick("new_photo_ui", "gallery_page");
    }


    @Override
    public void onOperationFinished() {
        // Without a live GalleryHost activity there is no loading indicator to hide.
        if (getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof GalleryHost)) {
            return;
        }
        GalleryHost activity = (GalleryHost) getActivity();
        activity.setLoadingVisible(false);
    }

    @Override
    public void onAllPhotosRemoved() {
        if (adapter != null) {
            showEmptyState();
        }
    }

    /**
     * Hides both selection controls and resets all selection state. The no-photo layout is shown
     * only when the adapter reports zero photos, so with photos remaining it is left as it is.
     */
    private void showEmptyState() {
        mPhotoBottomControl.setState(View.GONE, null, null);
        mBtnComplete.setVisibility(View.GONE);
        resetSelection();
        callback.onSelectionReset();
        if (adapter != null && adapter.getPhotoCount() == 0) {
            mNoPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The banner is shown only when the host enabled it, the monitor has new photos and neither
     * selection mode is active; otherwise it is hidden at once. Showing it is asynchronous through
     * loadNewPhotoPreview.
     */
    public void refreshNewPhotosBanner() {
        boolean inAlbumSelectionMode = adapter.isSelectionMode();

        if (!showNewPhotoBanner || !NewPhotoMonitor.getInstance().hasNewPhotos() || inAlbumSelectionMode || inSelectionMode) {
            mNewPhotos.setVisibility(View.GONE);
            return;
        }
        loadNewPhotoPreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        ButterKnife.bind(this, rootView);
        mPhotoBottomControl.setListener(this);

        mBtnComplete.setOnClickListener(completeClickListener);
        mPhotoBottomControl.setFromSource("gallery_timeline_selected");

        mSelectionListView.setAdapter(adapter);

        // When the adapter is already in selection mode as this view is created, onDataChanged
        // restores the bottom bar and counts on the new views.
        if (adapter != null && adapter.isSelectionMode()) {
            onDataChanged();
        }

        // A loader from an earlier view is released before a new one is bound to this ListView.
        if (nativeAdManager != null) {
            nativeAdManager.release();
        }
        // The loader reports ads by list position; each one is inserted into the adapter when
        // ready and replaced when shown. Loading itself starts from onContentReady, not here.
        nativeAdManager = new AdListLoader(getContext(), 42, "CCC-Photo-information-flow-Native-0062", new AdListLoader.AdListener() {
            @Override
            public void onAdReady(int position, NativeAd ad, boolean fromCache) {
                if (adapter != null) {
                    adapter.insertAd(position, ad, fromCache);
                }
            }

            @Override
            public void onAdShown(int position, NativeAd ad) {
                if (adapter != null) {
                    adapter.replaceAd(position, ad);
                }
            }

            @Override
            public void onBatchClosed() {
                if (getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof GalleryHost)) {
                    return;
                }
                GalleryHost activity = (GalleryHost) getActivity();
                activity.setLoadingVisible(false);
            }
        }, mSelectionListView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner refresh, new-photo listening and adapter registration happen only while the host
        // is active. onPause removes the monitor listener, while the adapter stays registered
        // until onDestroy.
        if (isHostActive()) {
            refreshNewPhotosBanner();
            NewPhotoMonitor.getInstance().setListener(this);
            if (adapter != null) {
                adapter.register();
            }
        }
    }

    private boolean isHostActive() {
        if (getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof GalleryHost)) {
            return false;
        }
        return ((GalleryHost) getActivity()).isActive();
    }

    @Override
    public void onPause() {
        // The monitor listener is removed before super.onPause, so no new-photo callback reaches
        // this fragment while it is paused.
        NewPhotoMonitor.getInstance().setListener(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The adapter is unregistered before it is dropped; once it is null, the public selection
        // methods that check it do nothing.
        if (adapter != null) {
            adapter.unregister();
        }
        adapter = null;

        if (placeholderBitmap != null) {
            placeholderBitmap.recycle();
        }
        if (mPhotoBottomControl != null) {
            mPhotoBottomControl.release();
        }

        if (nativeAdManager != null) {
            nativeAdManager.release();
            nativeAdManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEmptyStateChanged(boolean noPhoto) {
        mNoPhoto.setVisibility(noPhoto ? View.VISIBLE : View.GONE);
        if (noPhoto) {
            showEmptyState();
        }
    }

    /**
     * Returns 0 when the activity is not a GalleryHost, and onPhotoOpened treats 0 as no edit
     * mode.
     */
    private int getEditMode() {
        if (getActivity() != null && getActivity() instanceof GalleryHost) {
            int mode = ((GalleryHost) getActivity()).getEditMode();
            return mode;
        }
        return 0;
    }

    /**
     * Clears only when something is selected or the adapter is in selection mode, so repeated
     * calls do not tell the host again. The banner is refreshed either way.
     */
    private void clearSelectionState() {
        if (adapter != null) {
            HashSet<AlbumItem> selectedPhotos = adapter.getSelectedPhotos();
            boolean selectionMode = adapter.isSelectionMode();
            if ((selectedPhotos != null && selectedPhotos.size() > 0) || selectionMode) {
                adapter.clearSelection();
                callback.onSelectionReset();
                mPhotoBottomControl.setState(View.GONE, null, null);
                mBtnComplete.setVisibility(View.GONE);
            }
        }
        refreshNewPhotosBanner();
    }

    @Override
    public void onPhotoOpened(String imagePath) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The sticker tag is used only for the stats event.
        String stickerTag = getStickerTag(imagePath);
        StatsReporter.logEvent("gallery_page", fromSource, "picture", null, null, "others", "all",
                stickerTag);
        boolean isPick = false;
        boolean isDcim = false;
        if (activity instanceof GalleryHost) {
            GalleryHost callback = (GalleryHost) activity;
            isPick = callback.isFromHomeEditMode();
            isDcim = callback.isChooseImage();
        }
        int editMode = getEditMode();

        // A home-edit pick always opens EditActivity with the "gallery_page" source. Otherwise a
        // non-zero edit mode chooses the editor: 21 opens CutEditActivity, 22 or 23 go to
        // EditorNavigator, and any other value opens EditActivity. With mode 0, the photo is
        // returned to an outer caller first, then as a DCIM path, and otherwise shown in
        // ImageDetailActivity.
        if (isPick) {
            EditActivity.startEdit(getActivity(), editMode, imagePath, "gallery_page");
        } else if (editMode != 0) {
            if (editMode == 21) {
                CutEditActivity.startWithPathAndTag(getContext(), imagePath, PhotoIndex.getInstance().isSticker(imagePath), fromSource);
            } else if (editMode == 22 || editMode == 23) {
                EditorNavigator.startEditor(getContext(), editMode, imagePath, fromSource);
            } else {
                EditActivity.startEdit(getActivity(), editMode, imagePath, fromSource);
            }
        } else {
            if (returnPickResult) {
                // An empty path does nothing, and the activity stays open.
                if (!TextUtils.isEmpty(imagePath)) {
                    File file = new File(imagePath);
                    // The file goes back as the Intent's data URI from FileUtils.getUriForFile,
                    // with FLAG_GRANT_READ_URI_PERMISSION so the receiving app may read it.
                    Intent data = new Intent(null, FileUtils.getUriForFile(getActivity(), file))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            } else if (isDcim) {
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("imagepath", imagePath);
                    intent.putExtra("fromtype", "DCIM");
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } else {
                StatsReporter.logPageShow("photos_page", "gallery_page");
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra("showGridButton", false);
                intent.putExtra("isFromDCIM", true);
                intent.putExtra("imagePath", imagePath);
                intent.putExtra("from_source", "photos_list");
                startActivity(intent);
            }
        }
    }

    /**
     * Returns "sticker" when PhotoIndex marks the path as a sticker, and null otherwise.
     */
    private String getStickerTag(String imagePath) {
        boolean isSticker = PhotoIndex.getInstance().isSticker(imagePath);
        String stickerTag = null;
        if (isSticker) {
            stickerTag = "sticker";
        } else {
            stickerTag = null;
        }
        return stickerTag;
    }


    /**
     * The bottom action bar shows only outside enterSelectionMode and with at least one photo
     * selected. For example, 2 selected in normal selection shows it, while 2 selected during
     * enterSelectionMode keep it hidden behind the complete button.
     */
    @Override
    public void onDataChanged() {
        if (adapter != null && visibleToUser) {
            HashSet<AlbumItem> selectedPhotos = adapter.getSelectedPhotos();
            int photoCount = adapter.getPhotoCount();
            if (!inSelectionMode && selectedPhotos != null && selectedPhotos.size() > 0) {
                mPhotoBottomControl.setState(View.VISIBLE, selectedPhotos, getFragmentManager());
            } else {
                mPhotoBottomControl.setState(View.GONE, null, null);
            }
            callback.onCountsUpdated(selectedPhotos.size(), photoCount, true);
            refreshNewPhotosBanner();
        }
    }

    /**
     * A lighter update than onDataChanged: it reports counts through onCountsChanged and leaves
     * the bottom bar and banner unchanged.
     */
    @Override
    public void onSelectionPruned() {
        if (adapter != null && visibleToUser) {
            HashSet<AlbumItem> selectedPhotos = adapter.getSelectedPhotos();
            int size = selectedPhotos.size();
            int photoCount = adapter.getPhotoCount();
            callback.onCountsChanged(size, photoCount);
        }
    }

    @Override
    public void onContentReady() {
        if (nativeAdManager != null) {
            nativeAdManager.load();
        }
    }


    /**
     * Like the complete button, but it reports startFilterMode false and runs even when nothing is
     * selected.
     */
    public void cancelSelection() {
        inSelectionMode = false;
        callback.onSelectionUpdated(adapter.getSelectedPhotos(), false);
        clearSelectionState();
    }

    /**
     * Each press leaves one level of selection: first the enterSelectionMode session, then any
     * adapter selection, returning false in both cases. It returns true only when there was no
     * selection to leave.
     */
    @Override
    public boolean onBackPressed() {
        if (inSelectionMode) {
            inSelectionMode = false;
            callback.onSelectionUpdated(adapter.getSelectedPhotos(), false);
            clearSelectionState();
            return false;
        }
        if (adapter != null) {
            HashSet<AlbumItem> selectedPhotos = adapter.getSelectedPhotos();
            boolean selectionMode = adapter.isSelectionMode();
            if ((selectedPhotos != null && selectedPhotos.size() > 0) || selectionMode) {
                adapter.clearSelection();
                callback.onSelectionReset();
                mPhotoBottomControl.setState(View.GONE, null, null);
                mBtnComplete.setVisibility(View.GONE);
                refreshNewPhotosBanner();
                return false;
            }
        }
        return true;
    }


    /**
     * Starts the adapter's selection through its long-click path with no photo. Because
     * inSelectionMode is now true, the refresh below hides the banner, and the complete button
     * replaces the bottom bar.
     */
    public void enterSelectionMode() {
        if (adapter != null) {
            adapter.onPhotoLongClick(null);
            inSelectionMode = true;
            mPhotoBottomControl.setState(View.GONE, null, null);
            mBtnComplete.setVisibility(View.VISIBLE);
            refreshNewPhotosBanner();
        }
    }

    public void resetSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
        mBtnComplete.setVisibility(View.GONE);
        inSelectionMode = false;
        mPhotoBottomControl.setState(View.GONE, null, null);
        refreshNewPhotosBanner();
    }

    /**
     * Does nothing while the adapter is null, that is, before onCreate or after onDestroy.
     */
    public void setAllSelected(boolean checked) {
        if (adapter != null) {
            if (checked) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
        }
    }

    public int getSelectedCount() {
        if (adapter != null) {
            return adapter.getPhotoCount();
        }
        return 0;
    }

    /**
     * Implemented by the host activity. This fragment always passes animate as true to
     * onCountsUpdated and uses onCountsChanged only for pruning updates.
     */
    public interface GalleryCallback {
        void onCountsChanged(int selected, int total);

        void onCountsUpdated(int selected, int total, boolean animate);

        void onSelectionUpdated(HashSet<AlbumItem> photos, boolean startFilterMode);

        void onSelectionReset();
    }
}
