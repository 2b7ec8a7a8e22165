/*
 * Shows a swipeable pager of photo paths and returns the one on screen to the caller as the
 * "imagepath" result extra. Each onResume starts a background load; sourceType and bucketId decide
 * whether it reads the DCIM images or one bucket picked on the gallery screen. onActivityResult
 * from that gallery screen updates those fields and selectedPath before the next onResume reloads.
 * Only the newest load's result is applied, on the UI thread, where showPhotos rebuilds the
 * adapter and opens at selectedPath. Page changes keep the counter, selectedPath and toolbar in
 * step, and edgeAt serves as the pager's intercept-touch listener, reporting which photo edges a
 * touch has reached.
 */
package com.fennomex.camera.lite.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.widget.PhotoView;
import com.fennomex.camera.lite.widget.PhotoViewPager;
import com.fennomex.camera.lite.widget.PhotoViewPager.EdgeType;
import com.fennomex.camera.lite.widget.PhotoPagerAdapter;

import brimeren.DepthPageTransformer;
import brimeren.ImageListLoader;
import brimeren.StatsReporter;

import java.util.List;

public class PhotoChooser extends BaseActivity
        implements ViewPager.OnPageChangeListener, PhotoViewPager.OnInterceptTouchListener {
    /**
     * The view fields are filled in by PhotoChooser_ViewBinding, whose unbind sets them back to
     * null.
     */
    @BindView(R.id.chooser_pager)
    PhotoViewPager mPhotoChooserPager;
    @BindView(R.id.choose_back)
    ImageView mChooseBackButton;
    @BindView(R.id.choose_pager_title)
    TextView mChooserTitle;
    @BindView(R.id.chooser_image_count)
    TextView mChooserImageCount;
    @BindView(R.id.toolBarLayout)
    RelativeLayout mToolBarLayout;
    @BindView(R.id.no_photo_gallery_layout)
    View mNoPhotoLayout;

    /**
     * Replaced on the UI thread when the latest load started by loadPhotoList finishes; null
     * until the first load finishes.
     */
    private List<String> photoPaths = null;
    /**
     * Bumped by each loadPhotoList call. A finished load whose captured number no longer matches
     * is dropped, so if two loads overlap only the later list is shown.
     */
    private int loadGeneration = 0;
    private PhotoPagerAdapter pagerAdapter = null;
    /**
     * The path to reopen the pager at. It is set from the gallery result and on every page change,
     * then looked up by showPhotos; a path not found in the new list starts the pager at 0.
     */
    private String selectedPath = null;
    private int currentIndex = 0;
    private String fromSource;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_chooser;
    }

    @OnClick(R.id.choose_back)
    void onBackButtonPress() {
        finish();
    }

    /**
     * Does nothing when no list has loaded or the list is empty, so no result is set and the
     * screen stays open.
     */
    @OnClick(R.id.choose_done)
    void onDoneButtonClick() {
        if (getCurrentPhotoPath() != null) {
            returnSelectedPhoto();
        }
    }

    /**
     * Request code 2304 is the one onActivityResult matches to read the gallery's choice. The
     * extras name this screen as the source and set the CHOOSEIMAGE flag for the gallery screen.
     */
    @OnClick(R.id.choose_gallery)
    void onChooseGallery() {
        Intent i = new Intent(this, GalleryActivity.class);
        i.putExtra("from_source", "photo_chooser");
        i.putExtra("CHOOSEIMAGE", true);
        startActivityForResult(i, 2304);
    }

    @OnClick(R.id.no_photo_gallery_layout)
    void onNoPhotoIconClick() {
        // ClickFilter decides whether this click goes through; when it refuses, no camera screen
        // opens.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        startActivity(new Intent(this, CameraActivity.class));
    }

    /**
     * Select what loadPhotoList fetches: sourceType 0 reads the DCIM images, and 1 reads the
     * images of bucketId, with bucketName as the title. All three are set in onActivityResult.
     */
    private String bucketName = "";
    private long bucketId = 0;
    private int sourceType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window lay out under the system bars on devices where DeviceUtils asks for it.
        if (DeviceUtils.needsImmersiveFlags()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        fromSource = getIntent().getStringExtra("from_source");
        // The stats event is sent only when the caller passed a non-empty source extra.
        if (fromSource != null && fromSource.length() > 0) {
            StatsReporter.logEvent("photos_page", fromSource);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the gallery or camera screens shows the
        // current images and any source chosen in onActivityResult.
        loadPhotoList();
    }


    @Override
    public void onDestroy() {
        // Detaches the adapter before clearing it and the path list, then removes both pager
        // listeners so the pager keeps no callbacks into this activity.
        mPhotoChooserPager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        pagerAdapter = null;
        if (photoPaths != null) {
            photoPaths.clear();
        }
        mPhotoChooserPager.removeOnPageChangeListener(this);
        mPhotoChooserPager.setOnInterceptTouchListener(null);
        super.onDestroy();
    }

    private void loadPhotoList() {
        // The generation, source type and bucket are captured now because the fields can change
        // while the thread runs. For example, after two quick calls the first thread carries 1
        // while loadGeneration is 2, so its result is ignored.
        final int generation = ++loadGeneration;
        final int type = sourceType;
        final long bucket = bucketId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths = null;
                // A sourceType other than 0 or 1 leaves paths null.
                if (type == 0) {
                    paths = ImageListLoader.loadDcimImages(PhotoChooser.this, true);
                } else if (type == 1) {
                    paths = ImageListLoader.loadBucketImages(PhotoChooser.this, bucket);
                }
                final List<String> loaded = paths;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result of a load that a later call has superseded.
                        if (generation != loadGeneration) {
                            return;
                        }
                        // A null result keeps the previous list instead of replacing it.
                        if (loaded != null) {
                            photoPaths = loaded;
                        }
                        // An empty list shows the no-photo layout and does not touch the pager.
                        if (photoPaths.size() == 0) {
                            mNoPhotoLayout.setVisibility(View.VISIBLE);
                        } else {
                            showPhotos();
                        }
                    }
                });
            }
        }, "Gallery Fetch Image List").start();
    }

    private void showPhotos() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaching and nulling the adapter makes setupPagerAdapter build a new one,
                // register the listeners and attach it again.
                mPhotoChooserPager.setAdapter(null);
                pagerAdapter = null;
                setupPagerAdapter();
                // Starts at the index of selectedPath. indexOf gives -1 when that path is absent
                // from the new list, which falls back to the first photo.
                int startIndex = 0;
                if (selectedPath != null && photoPaths != null) {
                    startIndex = photoPaths.indexOf(selectedPath);
                }
                if (startIndex == -1) {
                    startIndex = 0;
                }
                if (photoPaths != null && photoPaths.size() > 0) {
                    mNoPhotoLayout.setVisibility(View.GONE);
                    mChooserImageCount.setText((currentIndex + 1) + "/" + photoPaths.size());
                } else {
                    mNoPhotoLayout.setVisibility(View.VISIBLE);
                }
                pagerAdapter.setPaths(photoPaths, startIndex);
                // The title is the fixed "photos" string for the DCIM list and the bucket name for
                // a bucket list.
                if (sourceType == 0) {
                    mChooserTitle.setText(getString(R.string.photos));
                } else if (sourceType == 1) {
                    mChooserTitle.setText(bucketName);
                }
                showPhotoAt(startIndex);
            }
        });
    }

    private void setupPagerAdapter() {
        // Listeners and the depth page transformer are set only when a new adapter is built, while
        // the adapter is attached whenever the pager has none.
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(this);
            mPhotoChooserPager.addOnPageChangeListener(this);
            mPhotoChooserPager.setOnInterceptTouchListener(this);
            DepthPageTransformer pageTransformer = new DepthPageTransformer();
            mPhotoChooserPager.setPageTransformer(true, pageTransformer);
        }
        if (mPhotoChooserPager.getAdapter() == null) {
            mPhotoChooserPager.setAdapter(pagerAdapter);
        }

    }

    private String getCurrentPhotoPath() {
        // Returns null when no list has loaded or the list is empty. Otherwise it clamps the
        // pager's current item to the last list index; with 5 paths, an item of 6 returns the path
        // at index 4.
        if (photoPaths == null || photoPaths.size() == 0) {
            return null;
        }
        int current = mPhotoChooserPager.getCurrentItem();
        current = current >= photoPaths.size() ? (photoPaths.size() - 1) : current;
        return photoPaths.get(current);
    }

    private void returnSelectedPhoto() {
        // Sends back the on-screen path in the imagepath extra with RESULT_OK and then closes.
        Intent data = new Intent();
        data.putExtra("imagepath", getCurrentPhotoPath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are used, and a null imagepath keeps the old selectedPath. A
        // fromtype of DCIM switches to the DCIM list, ALBUM switches to the bucket given in
        // bucketID and bucketName, and any other value keeps the current source. The reload
        // happens in the onResume that follows.
        if (requestCode == 2304) {
            if (resultCode == Activity.RESULT_OK) {
                String s = data.getStringExtra("fromtype");
                String photopath = data.getStringExtra("imagepath");
                if (photopath != null) {
                    selectedPath = photopath;
                }
                if (s.equals("DCIM")) {
                    sourceType = 0;
                } else if (s.equals("ALBUM")) {
                    bucketId = data.getLongExtra("bucketID", 0);
                    bucketName = data.getStringExtra("bucketName");
                    sourceType = 1;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPhotoAt(int index) {
        // Sets the counter as the one-based position over the list size; index 2 of 10 shows
        // "3/10". The toolbar is hidden on the page at the adapter's ad index and shown on every
        // other page.
        mPhotoChooserPager.setCurrentItem(index);
        mChooserImageCount.setText((index + 1) + "/" + photoPaths.size());
        if (pagerAdapter.getAdIndex() == index) {
            hideToolBar();
        } else {
            showToolBar();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // selectedPath follows the page on screen, so the next reload in onResume reopens at the
        // same photo. The counter and toolbar follow the same rules as showPhotoAt.
        selectedPath = getCurrentPhotoPath();
        mChooserImageCount.setText((position + 1) + "/" + photoPaths.size());
        if (pagerAdapter.getAdIndex() == position) {
            hideToolBar();
        } else {
            showToolBar();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void hideToolBar() {
        mToolBarLayout.setVisibility(View.INVISIBLE);
    }

    private void showToolBar() {
        mToolBarLayout.setVisibility(View.VISIBLE);
    }

    // Reports which edges of the current photo are reached at the given point.
    @Override
    public EdgeType edgeAt(float rawX, float rawY) {
        // Answers NONE when no list, adapter or page view exists.
        EdgeType result = EdgeType.NONE;
        if (photoPaths == null || photoPaths.size() == 0) {
            return result;
        }
        if (pagerAdapter == null) {
            return result;
        }
        int index = mPhotoChooserPager.getCurrentItem();
        // Finds the current page's PhotoView by a tag equal to its position.
        PhotoView imageView = (PhotoView) mPhotoChooserPager.findViewWithTag(index);
        if (imageView == null) {
            return result;
        }
        boolean atLeftEdge = imageView.isAtLeftEdge(rawX, rawY);
        boolean atRightEdge = imageView.isAtRightEdge(rawX, rawY);
        // If both edge checks are true the answer is BOTH, if only one is true it is LEFT or
        // RIGHT, and if neither it stays NONE.
        if (atLeftEdge) {
            if (atRightEdge) {
                result = EdgeType.BOTH;
            } else {
                result = EdgeType.LEFT;
            }
        } else if (atRightEdge) {
            result = EdgeType.RIGHT;
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so every close, including back, done and the back button,
        // uses these animations.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
