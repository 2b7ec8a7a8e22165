/*
 * Shows gallery images one per page in a swipeable pager and lets the user mark or unmark the
 * image on screen, then hands the edited selection back to the caller. onCreate reads the launch
 * extras: the selection, the limit, the source, the album bucket and the starting path. Each
 * onResume loads the path list on a worker thread, then rebuilds the pager on the UI thread at the
 * current path. Page changes refresh currentPath and the number badge, and both back paths return
 * selectedPaths. The activity also tells the pager whether a touch point is at the left or right
 * edge of the current PhotoView.
 */
package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.widget.PhotoPagerAdapter;
import com.fennomex.camera.lite.widget.PhotoView;
import com.fennomex.camera.lite.widget.PhotoViewPager;

import brimeren.DepthPageTransformer;
import brimeren.ImageListLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewPager.OnInterceptTouchListener {

    @BindView(R.id.preview_pager)
    PhotoViewPager mPhotoChooserPager;

    @BindView(R.id.preview_toolBarLayout)
    RelativeLayout mToolBarLayout;

    @BindView(R.id.preview_count)
    TextView mPreview_count;

    @BindView(R.id.select_btn)
    ImageView mSelectBtn;

    @BindView(R.id.no_photo_gallery_layout)
    View mNoPhotoLayout;

    /**
     * Paths shown by the pager. It is null until the first load finishes and is replaced on every
     * reload.
     */
    private List<String> photoList = null;
    /**
     * Selection passed in by the caller and returned on exit. The list order decides the badge
     * number shown for each path.
     */
    private ArrayList<String> selectedPaths = null;

    private int maxSelectCount = 9;

    private PhotoPagerAdapter pageAdapter = null;
    /**
     * Path of the page on screen. It is seeded from the "imagepath" extra and used to find the
     * same image again after a reload.
     */
    private String currentPath = null;
    /**
     * 0 loads DCIM images with flag true, 1 loads the album bucketId, 2 loads DCIM images with
     * flag false. An unknown "fromtype" leaves it at 0.
     */
    private int sourceType = 0;
    private long bucketId = 0;

    /**
     * Mirrors the select icon; only setSelected should change it, so the flag and the drawable
     * stay in step.
     */
    boolean selected = false;

    View.OnClickListener selectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            // Adding appends the path, so the list size equals its 1-based position. Example: 2
            // already selected, add one, and the badge shows "3", matching what updateSelectState
            // will show.
            if (!selected) {
                if (selectedPaths.size() < maxSelectCount) {  //选择
                    if (!selectedPaths.contains(currentPath)) {
                        selectedPaths.add(currentPath);
                    }

                    mPreview_count.setVisibility(View.VISIBLE);
                    int count = selectedPaths.size();
                    mPreview_count.setText(String.valueOf(count));
                    setSelected(true);
                } else { //达到最大选择
                    String toast = String.format(getString(R.string.max_select_counts), maxSelectCount);
                    Toast.makeText(PhotoPreviewActivity.this, toast, Toast.LENGTH_SHORT).show();
                    //图标置未选中
                    setSelected(false);
                    mPreview_count.setText("");
                    mPreview_count.setVisibility(View.GONE);
                }
            } else { //取消选择
                // Removing shifts the numbers of later paths down by one; updateSelectState
                // recomputes them on the next page change.
                if ((selectedPaths.contains(currentPath))) {
                    selectedPaths.remove(currentPath);
                    mPreview_count.setText("");
                    mPreview_count.setVisibility(View.GONE);
                } else {
                    mPreview_count.setText("");
                    mPreview_count.setVisibility(View.GONE);
                }
                setSelected(false);
            }
        }
    };

    @OnClick(R.id.preview_back)
    void onBackButtonPress() {
        // ClickFilter drops rapid repeat taps, so a double tap cannot finish twice.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        returnResult();
    }

    private void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            mSelectBtn.setImageDrawable(getResources().getDrawable(R.drawable.common_select));
        } else {
            mSelectBtn.setImageDrawable(getResources().getDrawable(R.drawable.common_select_no));
        }
        mSelectBtn.invalidate();
    }

    /**
     * The extra keys here must match those read in parseIntent. fromOriginalActivity should be
     * "DCIM", "ALBUM" or "ALLPICTURE", and bucketid is only read for "ALBUM".
     */
    public static Intent getStartIntent(Context context, ArrayList<String> selectedPaths,
                                        int maxSelectCount, String fromOriginalActivity, long bucketid, String imagepath) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("extra_arg1", maxSelectCount);
        intent.putExtra("bucketID", bucketid);
        intent.putExtra("fromtype", fromOriginalActivity);
        intent.putExtra("imagepath", imagepath);
        intent.putStringArrayListExtra("extra_data", selectedPaths);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isFullScreenDevice()) {
            // On full-screen devices the window may lay out past the screen limits.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        // parseIntent attaches the select listener to mSelectBtn, so it needs the bound views from
        // super.onCreate.
        parseIntent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up images added or deleted meanwhile; currentPath keeps
        // the user on the same image.
        loadImageList();
    }

    @Override
    public void onDestroy() {
        // The adapter is detached before it is cleared, so the pager does not draw from an emptied
        // adapter.
        mPhotoChooserPager.setAdapter(null);

        if (pageAdapter != null) {
            pageAdapter.clear();
        }
        pageAdapter = null;

        if (photoList != null)
            photoList.clear();

        mPhotoChooserPager.addOnPageChangeListener(null);
        mPhotoChooserPager.setOnInterceptTouchListener(null);

        super.onDestroy();
    }

    private void loadImageList() {
        // Loading runs on a named background thread, and only the UI-thread runnable assigns
        // photoList and touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> loaded = null;
                if (sourceType == 0) {
                    loaded = ImageListLoader.loadDcimImages(PhotoPreviewActivity.this, true);
                } else if (sourceType == 1) {
                    loaded = ImageListLoader.loadBucketImages(PhotoPreviewActivity.this, bucketId);
                } else if (sourceType == 2) {
                    loaded = ImageListLoader.loadDcimImages(PhotoPreviewActivity.this, false);
                }
                final List<String> list = loaded;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoList = list;
                        // An empty result shows the no-photo layout and skips building the pager.
                        if (photoList.size() == 0) {
                            mNoPhotoLayout.setVisibility(View.VISIBLE);
                        } else {
                            showImages();
                        }
                    }
                });
            }
        }, "Gallery Fetch Image List").start();
    }

    private void updateSelectState() {
        boolean isSelect = false;
        // Counted from 1, so it equals the 1-based position of currentPath in selectedPaths.
        // Example: [a, b, c] with currentPath b gives 2, and the badge shows "2".
        int selectIndex = 1;

        for (String path : selectedPaths) {
            if (currentPath != null && path != null && currentPath.equals(path)) {
                isSelect = true;
                break;
            }

            selectIndex++;
        }

        if (isSelect) {
            // setImage
            setSelected(true);
            mPreview_count.setVisibility(View.VISIBLE);
            mPreview_count.setText(String.valueOf(selectIndex));
        } else {
            mPreview_count.setText("");
            mPreview_count.setVisibility(View.GONE);
            setSelected(false);
        }
    }

    private void showImages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Adapter and page listener are removed and pageAdapter nulled, so initPageAdapter
                // builds a fresh adapter and adds the listener exactly once.
                mPhotoChooserPager.setAdapter(null);
                mPhotoChooserPager.removeOnPageChangeListener(PhotoPreviewActivity.this);
                pageAdapter = null;
                initPageAdapter();

                int currentIndex = 0;
                if (currentPath != null && photoList != null) {
                    currentIndex = photoList.indexOf(currentPath);
                }

                // A missing or deleted currentPath falls back to page 0, and currentPath is then
                // reset to that first path.
                if (currentIndex == -1) {
                    currentIndex = 0;
                }

                if (photoList != null && photoList.size() > 0) {
                    mNoPhotoLayout.setVisibility(View.GONE);
                    currentPath = photoList.get(currentIndex);
                } else {
                    mNoPhotoLayout.setVisibility(View.VISIBLE);
                }

                // Paths are set before the pager is moved, so the target index exists.
                pageAdapter.setPaths(photoList, currentIndex);
                setCurrentPosition(currentIndex);

                updateSelectState();
            }
        });
    }

    private void initPageAdapter() {
        // Listeners and the transformer are only set when a new adapter is made.
        if (pageAdapter == null) {
            pageAdapter = new PhotoPagerAdapter(this);
            mPhotoChooserPager.addOnPageChangeListener(this);
            mPhotoChooserPager.setOnInterceptTouchListener(this);
            mPhotoChooserPager.setPageTransformer(true, new DepthPageTransformer());
        }

        if (mPhotoChooserPager.getAdapter() == null) {
            mPhotoChooserPager.setAdapter(pageAdapter);
        }
    }

    /**
     * The pager item is clamped to the last index in case it is past the end of photoList.
     */
    private String getCurrentPath() {
        if (photoList == null || photoList.size() == 0) {
            return null;
        }
        int index = mPhotoChooserPager.getCurrentItem();
        if (index >= photoList.size()) {
            index = photoList.size() - 1;
        }

        return photoList.get(index);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing selection becomes an empty list and a missing limit becomes 9.
            selectedPaths = intent.getStringArrayListExtra("extra_data");
            maxSelectCount = intent.getIntExtra("extra_arg1", 9);

            if (selectedPaths == null) {
                selectedPaths = new ArrayList<>();
            }
        }

        String fromActivity = intent.getStringExtra("fromtype");
        String imagepath = intent.getStringExtra("imagepath");
        // Without an "imagepath" extra, the pager opens on the first image.
        if (imagepath != null) {
            currentPath = imagepath;
        }
        // The caller must supply "fromtype", because equals is called on it directly.
        if (fromActivity.equals("DCIM")) {
            sourceType = 0;
        } else if (fromActivity.equals("ALBUM")) {
            bucketId = intent.getLongExtra("bucketID", 0);
            sourceType = 1;
        } else if (fromActivity.equals("ALLPICTURE")) {
            sourceType = 2;
        }

        mSelectBtn.setOnClickListener(selectClickListener);
    }

    /**
     * Only this initial positioning toggles the toolbar: it is hidden when the page equals
     * pageAdapter.getAdIndex(). onPageSelected does not toggle it.
     */
    private void setCurrentPosition(int i) {
        mPhotoChooserPager.setCurrentItem(i);
        if (pageAdapter.getAdIndex() == i) {
            hideToolBar();
        } else {
            showToolBar();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The path is read back from the pager's current item, clamped by getCurrentPath.
        currentPath = getCurrentPath();
        updateSelectState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void returnResult() {
        Intent intent = new Intent();
        // RESULT_OK is sent even when the selection did not change.
        intent.putStringArrayListExtra("extra_data", selectedPaths);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void hideToolBar() {
        mToolBarLayout.setVisibility(View.INVISIBLE);
    }

    private void showToolBar() {
        mToolBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * describe when to intercept touch events of viewpager
     */
    @Override
    public PhotoViewPager.EdgeType edgeAt(float x, float y) {
        // Returns NONE when there are no images, no adapter, or no view tagged with the current
        // item index. Otherwise it combines the PhotoView's left and right edge tests, giving BOTH
        // when both are true.
        if (photoList == null || photoList.size() == 0) {
            return PhotoViewPager.EdgeType.NONE;
        }
        if (pageAdapter == null) {
            return PhotoViewPager.EdgeType.NONE;
        }
        int currentTag = mPhotoChooserPager.getCurrentItem();
        PhotoView photoView = (PhotoView) mPhotoChooserPager.findViewWithTag(currentTag);
        if (photoView == null) {
            return PhotoViewPager.EdgeType.NONE;
        }

        boolean left = photoView.isAtLeftEdge(x, y);
        boolean right = photoView.isAtRightEdge(x, y);

        if (left) {
            if (right) {
                return PhotoViewPager.EdgeType.BOTH;
            }
            return PhotoViewPager.EdgeType.LEFT;
        }
        if (right) {
            return PhotoViewPager.EdgeType.RIGHT;
        }
        return PhotoViewPager.EdgeType.NONE;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Returns the selection instead of the default back behaviour, so the caller always gets
        // the result.
        returnResult();
    }

}
