/*
 * A gallery screen that lists recent photos through a RecentPhotosAdapter and routes taps,
 * selection changes and deletions to the host activity, editors or other screens. The adapter is
 * rebuilt in each onResume and destroyed in onPause, so its state, including the current
 * selection, lasts only while the fragment is resumed. Selection mode swaps the toolbar for the
 * top selection bar and shows the bottom action bar; onBackPressed and resetSelection switch it
 * back. The host activity is cast to GalleryHost to read the launch flags that decide where a
 * chosen photo goes.
 */
package com.fennomex.camera.lite.gallery.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.widget.Toolbar;

import brimeren.AlbumItem;
import brimeren.EditorNavigator;
import brimeren.GalleryHost;
import brimeren.PhotoGroup;
import brimeren.PhotoIndex;
import brimeren.RecentPhotosAdapter;
import brimeren.StatsReporter;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class RecentPhotosFragment extends BaseGalleryFragment
        implements PhotoBottomControl.PhotoBottomControlListener,
        PhotoTopControl.SelectionListener, RecentPhotosAdapter.RecentPhotosListener {

    @BindView(R.id.recent_top_controlles)
    PhotoTopControl mRecentTopControllers;
    @BindView(R.id.selection_list_view)
    ListView mSelectionListView;
    @BindView(R.id.photo_bottom_control)
    PhotoBottomControl mPhotoBottomControl;
    @BindView(R.id.recent_toolbar)
    Toolbar mToolbar;

    /**
     * Set in onResume and cleared in onPause and onDestroy, so it is null while the fragment is
     * paused.
     */
    private RecentPhotosAdapter adapter = null;
    /**
     * Read once from the host in onCreate and passed on when a bucket opens; onPhotoSelected reads
     * the host again instead of using this field.
     */
    private boolean editMode;
    /**
     * Source tag from the host, sent with the stats event; onPhotoSelected shadows it with a local
     * value read from the host again for navigation.
     */
    private String sourceTag = null;
    /**
     * Long-press multi-select flag from the host, passed to each new adapter and to opened
     * buckets.
     */
    private boolean multiSelect = false;

    /**
     * With a selection this clears it; with none, it shows a tip toast instead.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapter.getSelectedItems().size() > 0) {
                cancelSelection();
            } else {
                Toast.makeText(getContext(), getString(R.string.gallery_selected_picture_tip), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement GalleryHost, because these two reads cast it directly.
        editMode = ((GalleryHost) getActivity()).isFromHomeEditMode();
        multiSelect = ((GalleryHost) getActivity()).isEnableLongPress();
        FragmentActivity activity = getActivity();
        if (activity instanceof GalleryHost) {
            sourceTag = ((GalleryHost) activity).getFromSource();
        }
    }

    /**
     * Releases any existing adapter before building the new one, so the replaced adapter is not
     * left unreleased.
     */
    private void recreateAdapter() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        adapter = new RecentPhotosAdapter(getContext(), this, multiSelect);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        ButterKnife.bind(this, view);
        mPhotoBottomControl.setListener(this);
        // Tags actions from the bottom bar with a fixed source string.
        mPhotoBottomControl.setFromSource("gallery_timeline_selected");
        mToolbar.reset();
        mToolbar.setTitleText(getContext().getString(R.string.recent));
        return view;
    }

    @Override
    public void onResume() {
        // A fresh adapter on each resume reloads the list from scratch.
        recreateAdapter();
        if (adapter != null) {
            adapter.start();
            mSelectionListView.setAdapter(adapter);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Destroys the adapter and detaches it from the list, so no adapter is kept while paused;
        // onResume builds a new one.
        if (adapter != null) {
            adapter.destroy();
            mSelectionListView.setAdapter(null);
            adapter = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        // mPhotoBottomControl stays null if onCreateView never ran.
        if (mPhotoBottomControl != null) {
            mPhotoBottomControl.release();
        }

        super.onDestroy();
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // An empty recent list removes this fragment instead of leaving an empty screen.
        if (isEmpty) {
            removeFragment();
        }
    }

    /**
     * Clears when items are selected, or when the adapter is in select mode even with no items;
     * unlike onBackPressed, it leaves the top bar and toolbar as they are.
     */
    private void cancelSelection() {
        if (adapter != null) {
            HashSet<AlbumItem> items = adapter.getSelectedItems();
            boolean selectMode = adapter.isSelectMode();
            if ((items != null && items.size() > 0) || selectMode) {
                adapter.clearSelection();
                mPhotoBottomControl.setState(View.GONE, null, null);
            }
        }
    }

    @Override
    public void onGroupSelected(PhotoGroup photoGroup) {
        // Opens the group's bucket in the host, passing the edit and multi-select flags and the
        // current from type.
        if (photoGroup != null) {
            ((GalleryHost) getActivity()).onBucketOpened(String.valueOf(photoGroup.getBucketName()), photoGroup.getBucketId(), editMode, multiSelect, getFromType(), null);
        }
    }

    @Override
    public void onPhotoSelected(AlbumItem albumItem) {
        if (albumItem == null) {
            return;
        }

        String imagePath = albumItem.getPath();
        // Logs the tap before navigating; the last argument is "sticker" for indexed sticker
        // images and null otherwise.
        StatsReporter.logEvent("gallery_page", sourceTag, "albums", null, null, "recent", "albums", getStickerSource(imagePath));

        // Defaults used when the activity is not a GalleryHost: no edit, picker or crop mode, so
        // control falls through to the from-type branches.
        boolean isEditMode = false;
        boolean isFromPicker = false;
        boolean isFromCrop = false;
        String sourceTag = null;

        FragmentActivity activity = getActivity();
        if (activity instanceof GalleryHost) {
            GalleryHost host = (GalleryHost) activity;
            isEditMode = host.isFromHomeEditMode();
            isFromPicker = host.isFromOuterIntent();
            isFromCrop = host.isChooseImage();
            sourceTag = host.getFromSource();
        }

        int fromingType = getFromType();

        // Edit mode takes precedence over every from type and opens the editor directly.
        if (isEditMode) {
            EditActivity.startEdit(getActivity(), fromingType, imagePath, sourceTag);
        } else {
            // From type 0: a picker gets back a content URI, a crop request gets the path and
            // bucket as extras, and otherwise the photo opens in ImageDetailActivity.
            if (fromingType == 0) {
                if (isFromPicker) {
                    // An empty path leaves the picker open with no result set.
                    if (!TextUtils.isEmpty(imagePath)) {
                        File file = new File(imagePath);
                        // Returns a FileUtils URI with FLAG_GRANT_READ_URI_PERMISSION rather than
                        // a raw path, so the calling app can read the file.
                        Uri uri = FileUtils.getUriForFile(getActivity(), file);
                        getActivity().setResult(Activity.RESULT_OK, new Intent(null, uri)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        getActivity().finish();
                    }
                }
                else if (isFromCrop) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        String album = "";
                        long bucketId = albumItem.getBucketId();
                        album = albumItem.getBucketName();
                        String selectedImagePath = imagePath;
                        Intent data = new Intent();
                        data.putExtra("imagepath", selectedImagePath);
                        data.putExtra("fromtype", "ALBUM");
                        data.putExtra("bucketID", bucketId);
                        data.putExtra("bucketName", album);

                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                } else {
                    Intent intent = new Intent(getContext(), ImageDetailActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("showGridButton", false);
                    intent.putExtra("isFromDCIM", false);
                    intent.putExtra("bucketAvailable", true);
                    intent.putExtra("bucketName", albumItem.getBucketName());
                    intent.putExtra("bucketID", albumItem.getBucketId());
                    intent.putExtra("from_source", "recent_photo_page");
                    startActivity(intent);
                }

            } else if (fromingType == 21) {
                // From type 21 opens the cutout editor and tells it whether the image is an
                // indexed sticker.
                CutEditActivity.startWithPathAndTag(getContext(), imagePath, PhotoIndex.getInstance().isSticker(imagePath), sourceTag);
            } else if (fromingType == 22 ||
                    fromingType == 23) {
                // Types 22 and 23 go through EditorNavigator; any other non-zero type opens
                // EditActivity.
                EditorNavigator.startEditor(getContext(), fromingType, imagePath, sourceTag);
            } else {
                EditActivity.startEdit(getActivity(), fromingType, imagePath, sourceTag);
            }

        }

    }

    /**
     * Returns 0 when detached, which sends onPhotoSelected down the mode-0 branch.
     */
    private int getFromType() {
        if (getActivity() != null) {
            return ((GalleryHost) getActivity()).getEditMode();
        } else {
            return 0;
        }
    }

    private String getStickerSource(String imagePath) {
        String stickerSource = null;
        if (PhotoIndex.getInstance().isSticker(imagePath)) {
            stickerSource = "sticker";
        }
        return stickerSource;
    }

    @Override
    public void onSelectionChanged() {
        if (adapter != null) {
            HashSet<AlbumItem> selections = adapter.getSelectedItems();
            int count = adapter.getSourceCount();
            if (selections != null && selections.size() > 0) {
                // A non-empty selection switches to selection chrome: the bottom bar lists the
                // selected items and the top bar replaces the toolbar. An empty selection hides
                // only the bottom bar.
                mPhotoBottomControl.setState(View.VISIBLE, selections, getFragmentManager());
                mRecentTopControllers.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.GONE);
                mRecentTopControllers.setListener(this);
            } else {
                mPhotoBottomControl.setState(View.GONE, null, null);
            }
            // Shows selected out of total, for example 3 of 40.
            mRecentTopControllers.updateSelectionCount(selections.size(), count);
        }
    }

    @Override
    public void onSelectionCountChanged() {
        if (adapter != null) {
            // Refreshes the count only while the top bar is showing.
            if(mRecentTopControllers.getVisibility()==View.VISIBLE) {
                int count = adapter.getSourceCount();
                HashSet<AlbumItem> selections = adapter.getSelectedItems();
                mRecentTopControllers.updateSelectionCount(selections.size(), count);
            }
        }
    }

    private void removeFragment() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, at the cost that it may be lost on restore.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (transaction != null) {
            transaction.remove(this);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when it handled the press by leaving selection mode, and true when there
        // was nothing to undo.
        if (adapter != null) {
            HashSet<AlbumItem> items = adapter.getSelectedItems();
            boolean selectMode = adapter.isSelectMode();
            if ((items != null && items.size() > 0) || selectMode) {
                adapter.clearSelection();
                mPhotoBottomControl.setState(View.GONE, null, null);
                mRecentTopControllers.setVisibility(View.GONE);
                mToolbar.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPhotosDeleted(List<AlbumItem> filesDeleted) {

        // Sends the local deletion broadcast first, even when no adapter exists.
        LocalBroadcastManager.getInstance(CameraApp.getGlobalContext()).sendBroadcast(new Intent("gallery_delete_file_action"));
        if (adapter != null) {
            // Drops the deleted items from the adapter, resets the selection UI, and removes the
            // fragment once no photos remain.
            adapter.removeItems(filesDeleted);
            int selectionSize = adapter.getSelectedItems().size();
            int count = adapter.getSourceCount();
            updateSelectionUi();
            if (count == 0) {
                removeFragment();
            }
        }
    }

    @Override
    public void onOperationFinished() {

    }

    @Override
    public void onAllPhotosRemoved() {
        // Resets the selection UI but, unlike onPhotosDeleted, never removes the fragment.
        if (adapter != null) {
            updateSelectionUi();
        }
    }

    private void updateSelectionUi() {
        // resetSelection clears the adapter's selection first, so the later onBackPressed runs
        // only if items are still selected after that.
        resetSelection();
        if (adapter != null) {
            int selectionSize = adapter.getSelectedItems().size();
            if (selectionSize > 0) {
                onBackPressed();
            }
        }
    }

    /**
     * Restores normal chrome by hiding the top and bottom bars and showing the toolbar; these view
     * calls run even when there is no adapter.
     */
    public void resetSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
        mRecentTopControllers.setVisibility(View.GONE);
        mPhotoBottomControl.setState(View.GONE, null, null);
        mToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCleared() {
        resetSelection();
    }

    @Override
    public void onAllCheckedChanged(boolean isChecked) {
        // Selects or deselects every item, then refreshes the selected-of-total count.
        if (adapter != null) {
            if (isChecked) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
        }
        int selectionSize = adapter.getSelectedItems().size();
        int count = adapter.getSourceCount();
        mRecentTopControllers.updateSelectionCount(selectionSize, count);
    }

}
