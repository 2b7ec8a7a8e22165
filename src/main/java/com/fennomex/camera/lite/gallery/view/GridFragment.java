package com.fennomex.camera.lite.gallery.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.utils.FileUtils;

import brimeren.AlbumItem;
import brimeren.EditorNavigator;
import brimeren.GalleryAdapter;
import brimeren.GalleryHost;
import brimeren.ImageListLoader;
import brimeren.PhotoIndex;
import brimeren.PhotoSelector;
import brimeren.StatsReporter;

import java.io.File;
import java.util.List;

/**
 * One album's pictures, shown by the gallery over its pages when an album is tapped. The
 * arguments are those GalleryActivity.onBucketOpened puts: the album's name ("bucket") and id
 * ("bucketID"), EDIT_MODE, from_source and the pick flags. A tapped picture goes where EDIT_MODE
 * says, as on the photos page, or back to the caller that asked for a picture; serving a chooser,
 * it chooses the picture.
 */
public class GridFragment extends BaseGalleryFragment implements GalleryAdapter.SelectionListener {
    private GalleryAdapter adapter;
    private TextView emptyView;
    private String bucketName;
    private long bucketId;
    private String fromSource;
    private int editMode;
    private boolean fromHomeEdit;
    private boolean chooseImage;
    private boolean fromOuterIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bucketName = args.getString("bucket");
        bucketId = args.getLong("bucketID");
        fromSource = args.getString("from_source");
        editMode = args.getInt("EDIT_MODE", 0);
        fromHomeEdit = args.getBoolean("isFromHomeEdit");
        chooseImage = args.getBoolean("isChooseImage");
        fromOuterIntent = args.getBoolean("isFromOuterIntent");
        adapter = new GalleryAdapter(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        ((TextView) rootView.findViewById(R.id.grid_title)).setText(bucketName);
        emptyView = rootView.findViewById(R.id.grid_empty);
        ((ListView) rootView.findViewById(R.id.grid_list_view)).setAdapter(adapter);
        rootView.findViewById(R.id.grid_back).setOnClickListener(v -> {
            if (getActivity() != null && onBackPressed()) {
                getActivity().onBackPressed();
            }
        });
        loadPhotos();
        return rootView;
    }

    /** Reads the album's pictures from MediaStore in the background and lists them. */
    private void loadPhotos() {
        final long id = bucketId;
        Task.callInBackground(() -> ImageListLoader.loadAlbumItems(CameraApp.getGlobalContext(), id))
                .onSuccess(task -> {
                    List<AlbumItem> items = task.getResult();
                    if (adapter != null) {
                        adapter.setItems(items);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * Leaves the selection first; returns true when there is none, so the host removes the grid.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter != null && (adapter.isSelectMode() || adapter.getSelectedItems().size() > 0)) {
            adapter.clearSelection();
            return false;
        }
        return true;
    }

    /**
     * Home's edit entry opens the editor; otherwise EDIT_MODE 21 the cutout, 22/23 the sticker
     * screen, another non-zero the editor; with none, the picture goes back to a caller that asked
     * for one, or the detail screen pages through this album.
     */
    @Override
    public void onPathSelected(String path) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(path)) {
            return;
        }
        StatsReporter.logEvent("gallery_page", fromSource, "picture", null, null, "others", "albums",
                PhotoIndex.getInstance().isSticker(path) ? "sticker" : null);
        if (fromHomeEdit) {
            EditActivity.startEdit(activity, editMode, path, "gallery_page");
        } else if (editMode == 21) {
            CutEditActivity.startWithPathAndTag(activity, path, PhotoIndex.getInstance().isSticker(path), fromSource);
        } else if (editMode == 22 || editMode == 23) {
            EditorNavigator.startEditor(activity, editMode, path, fromSource);
        } else if (editMode != 0) {
            EditActivity.startEdit(activity, editMode, path, fromSource);
        } else if (activity instanceof GalleryHost && ((GalleryHost) activity).isChooseMode()) {
            // A chooser of several pictures: the tap chooses or drops the picture, up to the limit.
            if (!PhotoSelector.getInstance().toggle(path)) {
                Toast.makeText(activity, getString(R.string.gallery_chooser_limit,
                        PhotoSelector.getInstance().getLimit()), Toast.LENGTH_SHORT).show();
            }
        } else if (fromOuterIntent) {
            activity.setResult(Activity.RESULT_OK, new Intent(null, FileUtils.getUriForFile(activity, new File(path)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            activity.finish();
        } else if (chooseImage) {
            Intent result = new Intent();
            result.putExtra("imagepath", path);
            result.putExtra("fromtype", "ALBUM");
            result.putExtra("bucketID", bucketId);
            result.putExtra("bucketName", bucketName);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, ImageDetailActivity.class);
            intent.putExtra("showGridButton", false);
            intent.putExtra("isFromDCIM", false);
            intent.putExtra("imagePath", path);
            intent.putExtra("bucketID", bucketId);
            intent.putExtra("bucketName", bucketName);
            intent.putExtra("from_source", "album_list");
            startActivity(intent);
        }
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onSelectionCountChanged() {
    }
}
