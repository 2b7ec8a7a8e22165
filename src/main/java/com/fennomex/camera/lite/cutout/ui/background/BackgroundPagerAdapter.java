/*
 * Builds the pages of the background picker and keeps one selection across them. The constructor
 * fills a fixed list in this order: an online page, then an Unsplash page only when the source
 * type is 0 and the Unsplash config is enabled, then a gallery page. That gives two or three
 * pages. Each page reports picks back through onSelect. onSelect forwards each pick to the
 * AssetSelectListener and resets the page that held the previous pick. When a page is
 * instantiated, resetPageCount passes it the source type.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennomex.camera.lite.gallery.view.BaseGalleryFragment;
import com.fennomex.camera.lite.globalprop.UnsplashConfig;

import brimeren.StickerInfo;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPagerAdapter extends FragmentStatePagerAdapter implements BackgroundView.SelectListener {

    private AssetSelectListener listener;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Page that made the last pick. It is null before any pick and after clearSelection.
     */
    private BackgroundView selectedFragment;
    private int sourceType;

    public BackgroundPagerAdapter(int type, AssetSelectListener assetSelectListener, FragmentManager fm) {
        super(fm);
        listener = assetSelectListener;
        sourceType = type;
        OnlineFragment frag = new OnlineFragment();
        frag.setListener(this);
        fragments.add(frag);
        // Example: type 0 with Unsplash enabled gives the pages online, Unsplash, gallery. Any
        // other type gives online, gallery.
        if (type == 0 && UnsplashConfig.INSTANCE.isEnabled()) {
            UnsplashFragment unsplashFragment = new UnsplashFragment();
            unsplashFragment.setListener(this);
            fragments.add(unsplashFragment);
        }

        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.setListener(this);
        fragments.add(galleryFragment);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public void refreshFragments() {
        for (Fragment f : fragments) {
            if (f instanceof BackgroundView) {
                BackgroundView fragment = (BackgroundView) f;
                fragment.refresh();
            }
        }
    }

    public void clearSelection() {
        selectedFragment = null;
        for (Fragment f : fragments) {
            if (f instanceof BackgroundView) {
                BackgroundView fragment = (BackgroundView) f;
                fragment.setState(-1, "");
            }
        }
    }

    @Override
    public void onSelect(boolean operate, StickerInfo info, BackgroundView view) {
        if (listener != null) {
            listener.onAssetSelected(info, operate);
        }
        // The previous page is reset only when the new pick comes from a different page. That way
        // the old page drops its highlight once another page takes over.
        if (selectedFragment != null && view != selectedFragment) {
            selectedFragment.setState(-1, "");
        }
        selectedFragment = view;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end of the list returns null instead of throwing.
        if (position < fragments.size())
            return fragments.get(position);
        return null;
    }

    /**
     * The body is empty, so saved state is ignored and the superclass restore does not run. Pages
     * come from the list built in the constructor.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Every page must extend BaseGalleryFragment, or this cast throws ClassCastException.
        BaseGalleryFragment f = (BaseGalleryFragment) super.instantiateItem(container, position);
        if (f instanceof BackgroundView) {
            ((BackgroundView) f).resetPageCount(sourceType);
        }
        return f;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

}
