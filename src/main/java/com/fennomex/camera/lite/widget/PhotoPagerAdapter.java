/*
 * Pages through image files by path in a ViewPager, with at most one native ad card placed where
 * the AD_INDEX_STR sentinel sits in the list. The path list is kept by reference, and the ad
 * helpers insert, remove and move the sentinel in it directly, so the caller's list changes too.
 * Each page either wraps the stored ad in a card or inflates a PhotoView layout and loads the file
 * with Glide. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds every
 * page, since moving the sentinel shifts positions.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.fennomex.camera.lite.R;

import brimeren.NativeAdCardView;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context = null;
    private List<String> paths;
    private PhotoView.OnTapListener listener = null;
    private org.lorvaria.mediation.openapi.NativeAd adObject;

    public PhotoPagerAdapter(Context context) {
        super();
        this.context = context;
        // The tap listener comes only from a context that implements OnTapListener; otherwise
        // every PhotoView gets null.
        if (context instanceof PhotoView.OnTapListener) {
            listener = (PhotoView.OnTapListener) context;
        }
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A sentinel entry becomes a card bound to the last ad given to insertAd; every other
        // entry is treated as a file path.
        if (AD_INDEX_STR.equals(paths.get(position))) {
            NativeAdCardView nativeAdCard = new NativeAdCardView(context);
            nativeAdCard.bindAd(adObject);
            container.addView(nativeAdCard);
            return nativeAdCard;
        } else {
            View parent = LayoutInflater.from(context).inflate(R.layout.layout_loadimage_view, container, false);
            container.addView(parent);
            final PhotoView photoView = parent.findViewById(R.id.photoview);
            final View viewLoadImageLayout = parent.findViewById(R.id.load_image_layout);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setScaleEnabled(true);
            photoView.setListener(listener);
            // The loading layout is shown by loadImage and hidden once Glide delivers the bitmap.
            loadImage(photoView, position, viewLoadImageLayout);
            photoView.setVisibility(View.VISIBLE);
            return parent;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View photo = ((View) object).findViewById(R.id.photoview);
        // Ad cards have no photoview child, and instanceof is false for null, so they are simply
        // removed; photo pages first release their PhotoView and drop its listener.
        if (photo instanceof PhotoView) {
            PhotoView view = (PhotoView) photo;
            view.release();
            view.setListener(null);
            container.removeView((View) object);
        } else {
            container.removeView((View) object);
        }
    }

    private static final String AD_INDEX_STR = "ad_index";

    public int getAdIndex() {
        if (paths == null) {
            return -1;
        }
        for (int i = 0; i < paths.size(); i++) {
            if (AD_INDEX_STR.equals(paths.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public void insertAd(org.lorvaria.mediation.openapi.NativeAd adObject, int position) {
        // A null ad changes nothing. The sentinel goes right after the given position, so position
        // 2 puts it at index 3. With no paths, the ad is only stored and setPaths places it later.
        if (adObject == null) {
            return;
        }
        this.adObject = adObject;
        if (this.paths != null && this.paths.size() > 0) {
            this.paths.add(position + 1, AD_INDEX_STR);
        }
        notifyDataSetChanged();
    }

    public void setPaths(List<String> paths, int position) {
        this.paths = paths;
        if (adObject == null || this.paths == null) {
            notifyDataSetChanged();
            return;
        }
        if (this.paths.contains(AD_INDEX_STR)) {
            // remove(Object) drops only the first sentinel found.
            this.paths.remove(AD_INDEX_STR);
        }
        // No ad slot is added when the list is empty or the position is the last entry or beyond.
        // For example, with 5 paths, position 3 inserts at index 4, while position 4 inserts
        // nothing.
        if (this.paths.size() == 0 || position >= this.paths.size() - 1) {
            notifyDataSetChanged();
            return;
        }
        this.paths.add(position + 1, AD_INDEX_STR);
        notifyDataSetChanged();

    }


    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * Moves a sentinel found at the given index one step. When a later entry exists it moves
     * forward: [a,AD,b,c] with position 1 becomes [a,b,AD,c]. At the last index it moves back:
     * [a,b,AD] with position 2 becomes [a,AD,b]. When position equals the size, a sentinel at the
     * last index moves back the same way.
     */
    public void reinsertAd(List<String> paths, int position) {
        this.paths = paths;
        if (this.paths.size() == position + 1) {
            if (AD_INDEX_STR.equals(this.paths.get(position))) {
                if (this.paths.size() > 1) {
                    this.paths.remove(position);
                    this.paths.add(position - 1, AD_INDEX_STR);
                }
            }
        } else if (this.paths.size() > position + 1) {
            if (AD_INDEX_STR.equals(this.paths.get(position))) {
                this.paths.remove(position);
                this.paths.add(position + 1, AD_INDEX_STR);
            }
        } else if (this.paths.size() == position) {
            if (this.paths.size() >= 2 && AD_INDEX_STR.equals(this.paths.get(position - 1))) {
                this.paths.remove(position - 1);
                this.paths.add(position - 2, AD_INDEX_STR);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (this.paths != null) {
            // The list object itself is emptied before the reference is dropped, so the caller's
            // list ends up empty too.
            this.paths.clear();
            this.paths = null;
            notifyDataSetChanged();
        }
    }

    private void loadImage(final PhotoView photoView, int position, final View viewLoadImageLayout) {
        String path = paths.get(position);
        final File file = new File(path);
        // Using the file's modification time as the Glide signature makes a rewritten file count
        // as a new image. With the disk cache off, each page reads the current file. The
        // application context keeps the request from being tied to the activity.
        String signature = String.valueOf(file.lastModified());
        viewLoadImageLayout.setVisibility(View.VISIBLE);
        Glide.with(context.getApplicationContext()).load(file).asBitmap().priority(Priority.IMMEDIATE).signature(new StringSignature(signature)).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().into(new BitmapImageViewTarget(photoView) {
            @Override
            protected void setResource(final Bitmap resource) {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setPhoto(resource);
                // The position is stored both as the plain tag and under the R.id.photoview key.
                photoView.setTag(position);
                photoView.setTag(R.id.photoview, position);
                viewLoadImageLayout.setVisibility(View.GONE);
            }
        });
    }

}
