/*
 * Lets the user pick photos from the device gallery, up to a limit, and returns their paths to the
 * caller as a string list under "extra_data". The starting selection and the limit (9 by default)
 * come from the launching intent. A SelectPhotoAdapter shows the photos and reports changes back
 * through SelectionListener; these changes drive the Done button. Tapping the spinner builds an
 * album list in a background task from GalleryManager data, then swaps it in for the photo list on
 * the UI thread, and picking an album switches the adapter's mode. The activity registers with
 * GalleryManager under a fixed key in onResume and unregisters in onPause, and tapping a photo
 * opens PhotoPreviewActivity for a result.
 */
package com.fennomex.camera.lite.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.FileUtils;

import brimeren.AlbumInfo;
import brimeren.AlbumItem;
import brimeren.GalleryManager;
import brimeren.SelectPhotoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class SelectPhotoActivity extends BaseActivity implements SelectPhotoAdapter.SelectionListener,
        GalleryManager.GalleryListener {

    @BindView(R.id.selection_list_view)
    ListView mSelectionListView;

    @BindView(R.id.album_list_view)
    ListView mAlbumListView;

    @BindView(R.id.no_photo_gallery_layout)
    View mNo_photo_layout;

    @BindView(R.id.spinner)
    TextView mSpinner;
    @BindView(R.id.spinner_layout)
    View mSpinner_yaout;
    @BindView(R.id.select_toolbar)
    ImageView mToolbar;
    @BindView(R.id.done)
    TextView mDone;
    @BindView(R.id.album_triangle)
    ImageView mAlbum_triangle;

    /**
     * Paths of the chosen photos. It is replaced wholesale by onSelectionChanged and by an
     * accepted preview result, and its size alone decides whether Done is enabled.
     */
    private ArrayList<String> mSelectedPaths;

    /**
     * Request code for the preview screen; onActivityResult reads the returned selection only for
     * results carrying this code.
     */
    private final int REQUEST_CODE_PREVIEW = 16 * 16 + 16;
    /**
     * Most photos that may be selected, passed to the adapter and to the preview; parsed from the
     * string extra "extra_arg1", or 9 when that extra is absent.
     */
    int mMaxCount;

    SelectPhotoAdapter mSelectionAdapter = null;

    /**
     * Rows for the album ListView, one map per album with "name", "title" and "pic" keys.
     * buildAlbumList fills it in step with mAlbumList, so a clicked position indexes both.
     */
    List<Map<String, Object>> mAlbumItems = new ArrayList<>();

    private SimpleAdapter mAlbumAdapter;

    //all photos album
    private AlbumInfo mAllPhotosAlbum = new AlbumInfo();

    //album list
    List<AlbumInfo> mAlbumList = new ArrayList<>();

    /**
     * Album whose photos are showing. It starts as the all-photos pseudo album, and buildAlbumList
     * compares its time to leave the current album out of the list.
     */
    private AlbumInfo mCurrentAlbum = mAllPhotosAlbum;

    boolean mAlbumListShown = false;
    /**
     * Set while an album list is being built in the background, so that another spinner tap does
     * not start a second build.
     */
    boolean mLoadingAlbums = false;
    /**
     * Albums last fetched from GalleryManager. They are refreshed on create and whenever an
     * ALBUMSET load finishes, and sortedAlbum reorders them in place.
     */
    List<AlbumInfo> mAlbumSets;
    boolean mAllPicturesMode = true;

    /**
     * Time value of the chosen album, which serves as its id for the adapter's ALBUM mode and for
     * the preview screen; it is -1 in all-photos mode.
     */
    long mCurrentAlbumId = -1;

    @OnClick(R.id.spinner)
    public void onSpinnerClick() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (mAlbumListShown) {
            hideAlbumList();
        } else {
            showAlbumList();
        }

    }

    private com.fennomex.camera.lite.permission.PermissionChecker mPermissionHelper;

    /**
     * Hands the current paths back under "extra_data" with RESULT_OK. The Done button only carries
     * a listener while at least one path is selected.
     */
    private void finishWithSelection() {
        Intent result = new Intent();
        result.putStringArrayListExtra("extra_data", mSelectedPaths);
        setResult(RESULT_OK, result);
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_photo;
    }

    private void loadAlbumSets() {
        mAlbumSets = GalleryManager.getInstance().getAlbums();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing selection becomes an empty list. A non-numeric "extra_arg1" would make
            // parseInt throw NumberFormatException.
            mSelectedPaths = intent.getStringArrayListExtra("extra_data");

            String arg1 = intent.getStringExtra("extra_arg1");
            mMaxCount = (arg1 == null ? 9 : Integer.parseInt(arg1));
            if (mSelectedPaths == null) {
                mSelectedPaths = new ArrayList<>();
            }
        }

        // This activity fills both listener roles, so the adapter's selection changes and
        // empty-state changes come back here.
        mSelectionAdapter = new SelectPhotoAdapter(this, this, mSelectedPaths, mMaxCount);
        mSelectionListView.setAdapter(mSelectionAdapter);

        mToolbar.setOnClickListener(mToolbarClickListener);
        loadAlbumSets();

        // Done starts dimmed and inert; updateDoneButton then enables it at full opacity if the
        // intent already carried selected paths.
        mDone.setAlpha(0.3f);
        mDone.setOnClickListener(null);
        updateDoneButton();

        // Index 273 marks the all-photos pseudo album; the album click listener checks both this
        // index and the localized name to tell it apart from real albums. Its time of -1 equals
        // the all-photos value of mCurrentAlbumId.
        mAllPhotosAlbum.setIndex(273);
        mAllPhotosAlbum.setName(getString(R.string.all_photos));
        mAllPhotosAlbum.setTime(-1L);

        mCurrentAlbumId = -1;
        mAllPicturesMode = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSelectionAdapter != null) {
            mSelectionAdapter.release();
        }
        // Uses the same key as onResume, so the activity receives GalleryManager callbacks only
        // between resume and pause.
        GalleryManager.getInstance().unregisterListener("SelectPhotoActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalleryManager.getInstance().registerListener("SelectPhotoActivity", this);
        if (mSelectionAdapter != null) {
            if (mAlbumListShown) {
                hideAlbumList();
            }
            // Walks backward so that removing an entry does not shift the indexes still to be
            // visited. Paths whose files vanished while the activity was away are dropped; for
            // example, [a, b, c] with b deleted becomes [a, c].
            for (int i = mSelectedPaths.size() - 1; i >= 0; i--) {
                if (!FileUtils.exists(mSelectedPaths.get(i))) {
                    mSelectedPaths.remove(i);
                }
            }
            updateDoneButton();
            mSelectionAdapter.setSelectedPaths(mSelectedPaths);
            // Registers the adapter for the gallery's loads (again, under its one key) and asks
            // for its photos.
            mSelectionAdapter.registerListener();
        }

        if (mPermissionHelper == null) {
            mPermissionHelper = new com.fennomex.camera.lite.permission.PermissionChecker();
        }
        mPermissionHelper.requestIfNeeded(this, "select_photo_ui", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (mAlbumListShown) {
            hideAlbumList();
            return;
        }
        if (mSelectionAdapter != null) {
            // Clears the adapter's selection when photos are selected or the adapter reports
            // loading, before the default back handling finishes the activity.
            ArrayList<AlbumItem> SelectList = mSelectionAdapter.getSelectedPhotos();
            boolean hasSelection = mSelectionAdapter.isLoading();
            if ((SelectList != null && SelectList.size() > 0) || hasSelection) {
                mSelectionAdapter.clearSelection();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mSelectionAdapter != null) {
            mSelectionAdapter.unregister();
            mSelectionAdapter.release();
            mSelectionAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        // Swaps the photo list for the no-photos layout while the adapter reports an empty
        // gallery.
        if (empty) {
            mNo_photo_layout.setVisibility(View.VISIBLE);
            mSelectionListView.setVisibility(View.GONE);
        } else {
            mNo_photo_layout.setVisibility(View.GONE);
            mSelectionListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPhotoPicked(String filePath) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // The preview is told whether it came from one album or from all pictures, along with the
        // album's time id (-1 for all pictures), the limit and the tapped path.
        String mTrigger = !mAllPicturesMode ? "ALBUM" : "ALLPICTURE";
        Intent intent = PhotoPreviewActivity.getStartIntent(this, mSelectedPaths, mMaxCount, mTrigger, mCurrentAlbumId, filePath);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * Enables Done only when at least one path is selected. The count goes into the
     * moment_select_photo_next format string only while the button is visible, so 3 selections put
     * 3 into that text.
     */
    private void updateDoneButton() {
        int size = mSelectedPaths.size();
        if (size > 0) {
            mDone.setAlpha(1f);
            mDone.setOnClickListener(mDoneClickListener);
        } else {
            mDone.setAlpha(0.3f);
            mDone.setOnClickListener(null);
        }

        if (mDone.getVisibility() == View.VISIBLE) {
            String next = String.format(getString(R.string.moment_select_photo_next), size);
            mDone.setText(next);
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selectedPaths) {
        // Adopts the adapter's list as the selection; a non-empty selection also makes Done
        // visible again.
        mSelectedPaths = selectedPaths;
        if (mSelectedPaths.size() > 0) {
            mDone.setVisibility(View.VISIBLE);
            updateDoneButton();
        } else {
            updateDoneButton();
        }
    }

    @Override
    public void onDataReady() {
        updateDoneButton();
    }

    @Override
    public void onLoadFinished(GalleryManager.LoadType mType) {
        // Only album-set loads refresh mAlbumSets; other load types are ignored here.
        if (mType == GalleryManager.LoadType.ALBUMSET) {
            loadAlbumSets();
        }
    }

    /**
     * Blocks until Glide delivers an 80 by 72 center-cropped bitmap, so it is called only from
     * buildAlbumList inside showAlbumList's background task. Returns null when loading fails or is
     * interrupted.
     */
    private Bitmap loadThumbnail(String thumb_path) {
        try {
            return Glide.with(this)
                    .load(thumb_path)
                    .asBitmap()
                    .placeholder(R.drawable.image_background)
                    .centerCrop()
                    .into(80, 72)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Rebuilds the album rows in display order: an all-photos row unless that is already showing,
     * then Camera and Instagram if present and not current, then the other albums sorted by name.
     * With no photos in the gallery it returns early and leaves the previous rows in place.
     */
    private void buildAlbumList() {
        List<AlbumItem> pictureItems = GalleryManager.getInstance().getAllPhotos();
        if (pictureItems == null || pictureItems.size() == 0) {
            return;
        }
        mAlbumItems = new ArrayList<>();
        mAlbumList.clear();
        String text = mSpinner.getText().toString();
        // The spinner text names the album on screen, and rows matching it are left out, so the
        // list only offers other choices.
        boolean isShowAllPhotosAlbum = getString(R.string.all_photos).equalsIgnoreCase(text);

        if (!isShowAllPhotosAlbum) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", getString(R.string.all_photos));
            // The title appends the count, so 120 photos give the all_photos string followed by
            // "(120)"; the first photo supplies the thumbnail.
            String title = getString(R.string.all_photos) + "(" + pictureItems.size() + ")";
            map.put("title", title);
            Bitmap picture = loadThumbnail(pictureItems.get(0).getPath());
            map.put("pic", picture);
            mAlbumItems.add(map);
            mAlbumList.add(mAllPhotosAlbum);
        }

        String cameraAlbum_name = "Camera";
        AlbumInfo cameraAlbum = null;
        boolean hasCameraAlbum = false;

        String insAlbum_name = "Instagram";
        AlbumInfo insAlbum = null;
        boolean hasInsAlbum = false;


        // A case-insensitive scan finds Camera and Instagram so they can be pinned above the rest,
        // keeping each album's actual spelling for its row name.
        for (AlbumInfo albumSet : mAlbumSets) {
            String album_name = albumSet.getName();

            if (album_name != null && album_name.equalsIgnoreCase("Camera")) {
                cameraAlbum_name = album_name;
                cameraAlbum = albumSet;
                hasCameraAlbum = true;
            }

            if (album_name != null && album_name.equalsIgnoreCase("Instagram")) {
                insAlbum_name = album_name;
                insAlbum = albumSet;
                hasInsAlbum = true;
            }
        }

        if (hasCameraAlbum && !"Camera".equalsIgnoreCase(text)) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", cameraAlbum_name);
            String title = cameraAlbum_name + "(" + cameraAlbum.getCount() + ")";
            map.put("title", title);
            map.put("pic", loadThumbnail(cameraAlbum.getPath()));
            mAlbumItems.add(map);
            mAlbumList.add(cameraAlbum);
        }

        if (hasInsAlbum && !"Instagram".equalsIgnoreCase(text)) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", insAlbum_name);
            String title = insAlbum_name + "(" + insAlbum.getCount() + ")";
            map.put("title", title);
            map.put("pic", loadThumbnail(insAlbum.getPath()));
            mAlbumItems.add(map);
            mAlbumList.add(insAlbum);
        }

        // Sorting comes after the pinned rows are added, so it only orders the albums listed below
        // them.
        sortedAlbum();

        for (AlbumInfo albumSet : mAlbumSets) {
            // Skips an album only when both its name matches the spinner and its time matches the
            // current album, so another album with the same name still appears.
            if (text.equalsIgnoreCase(albumSet.getName()) && mCurrentAlbum.getTime() == albumSet.getTime()) {
                continue;
            }
            // Camera and Instagram were already handled above, either added or left out as
            // current, so they are never listed twice.
            if ("Camera".equalsIgnoreCase(albumSet.getName()) || "Instagram".equalsIgnoreCase(albumSet.getName())) {
                continue;
            }


            Map<String, Object> map = new HashMap<>();
            map.put("name", albumSet.getName());
            String title = albumSet.getName() + "(" + albumSet.getCount() + ")";
            map.put("title", title);
            Bitmap albumpath = loadThumbnail(albumSet.getPath());
            map.put("pic", albumpath);
            mAlbumItems.add(map);
            mAlbumList.add(albumSet);
        }
    }

    private void sortedAlbum() {
        // Sorts mAlbumSets in place by name, ignoring case; an album with a null name compares
        // equal to every other.
        Collections.sort(mAlbumSets, new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo sortedAlbumItem, AlbumInfo other) {
                return compareAlbums(sortedAlbumItem, other);
            }

            public int compareAlbums(AlbumInfo sortedAlbumItem, AlbumInfo other) {
                int ret = 0;
                String name1 = sortedAlbumItem.getName();
                String name2 = other.getName();
                if (name1 != null && name2 != null) {
                    ret = name1.compareToIgnoreCase(name2);
                }
                return ret;
            }
        });

    }

    private AdapterView.OnItemClickListener mAlbumItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Ignores positions outside the current rows; a valid position indexes both
            // mAlbumItems and mAlbumList.
            if (mAlbumItems == null || mAlbumItems.size() == 0 || position >= mAlbumItems.size()) {
                return;
            }
            Map<String, Object> map = mAlbumItems.get(position);
            String text = (String) map.get("name");

            AlbumInfo replaceAlbum = mAlbumList.get(position);
            mCurrentAlbum = replaceAlbum;

            // The pseudo album is recognised by name and index together, and it switches the
            // adapter to ALL mode.
            if (text.equalsIgnoreCase(getString(R.string.all_photos)) && replaceAlbum.getIndex() == 273) {
                mSelectionAdapter.setMode(SelectPhotoAdapter.ShowMode.ALL, 0);
                mSpinner.setText(getString(R.string.all_photos));
                hideAlbumList();
                mAllPicturesMode = true;
                return;
            }
            if (position >= 0 && position < mAlbumList.size()) {
                AlbumInfo newAlbumInfo = mAlbumList.get(position);
                if (mSelectionAdapter != null && newAlbumInfo != null) {
                    // Real albums are filtered by their time value, which also becomes
                    // mCurrentAlbumId for the preview.
                    mSelectionAdapter.setMode(SelectPhotoAdapter.ShowMode.ALBUM, newAlbumInfo.getTime());
                    mSpinner.setText(newAlbumInfo.getName());
                    hideAlbumList();
                    mAllPicturesMode = false;
                    mCurrentAlbumId = newAlbumInfo.getTime();
                }

            }
        }
    };

    /**
     * Rotates the triangle back from 180 to 0 degrees and restores the photo list, Done and the
     * toolbar, undoing the view changes of showAlbumList.
     */
    private void hideAlbumList() {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mAlbum_triangle, "rotation", 180, 0);
        rotate.setDuration(300);
        rotate.start();
        mAlbumListView.setVisibility(View.GONE);
        mSelectionListView.setVisibility(View.VISIBLE);
        mDone.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        mAlbumListShown = false;

    }

    /**
     * Builds the rows on a background thread, then switches views and binds a new SimpleAdapter on
     * the UI thread through Task.UI_THREAD_EXECUTOR. mLoadingAlbums is cleared in the continuation
     * even after a failure, so a later tap can retry, while a failed or cancelled build keeps the
     * list hidden.
     */
    private void showAlbumList() {
        if (mAlbumListShown || mLoadingAlbums) {
            return;
        }
        mLoadingAlbums = true;

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                buildAlbumList();
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                mLoadingAlbums = false;
                if (task.isFaulted() || task.isCancelled()) {
                    return null;
                }
                ObjectAnimator rotate = ObjectAnimator.ofFloat(mAlbum_triangle, "rotation", 0, 180);
                rotate.setDuration(300);
                rotate.start();
                mAlbumListView.setVisibility(View.VISIBLE);
                mSelectionListView.setVisibility(View.GONE);
                mDone.setVisibility(View.GONE);
                mToolbar.setVisibility(View.GONE);
                mAlbumListShown = true;
                mLoadingAlbums = false;
                mAlbumAdapter = new SimpleAdapter(
                        SelectPhotoActivity.this,
                        mAlbumItems,
                        R.layout.popup_memu_list_item,
                        new String[]{"title", "pic"},
                        new int[]{R.id.spniner_name, R.id.spniner_image});
                // SimpleAdapter's default binding does not accept a Bitmap for an ImageView, so
                // this binder sets the image directly; returning false for other views lets the
                // title text bind normally.
                mAlbumAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {

                        if (view instanceof ImageView && view.getId() == R.id.spniner_image &&
                                data instanceof Bitmap) {
                            ImageView photoView = (ImageView) view;
                            photoView.setImageBitmap((Bitmap) data);
                            return true;
                        }
                        return false;
                    }
                });
                mAlbumListView.setAdapter(mAlbumAdapter);
                mAlbumListView.setOnItemClickListener(mAlbumItemClickListener);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private View.OnClickListener mDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishWithSelection();
        }
    };

    /**
     * The toolbar closes the screen without setting a result.
     */
    private View.OnClickListener mToolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 1100 posts a sticky value event, whatever its result code.
        if (requestCode == 1100) {
            EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(4));
        }

        // An accepted preview replaces the selection with the list the preview returned under
        // "extra_data".
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PREVIEW) {
            if (data != null && data.getExtras() != null) {
                mSelectedPaths = (ArrayList<String>) data.getStringArrayListExtra("extra_data");
            }


        }
    }
}
