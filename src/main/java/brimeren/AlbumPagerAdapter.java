/*
 * Supplies the gallery's view-pager pages: a single album page, or three pages for photos,
 * portraits and albums, each with a matching title. The adapter records fragments by position when
 * the pager instantiates them and forgets them when it destroys them, so getFragmentAt returns
 * only live pages.
 */
package brimeren;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennomex.camera.lite.gallery.view.AlbumFragment;
import com.fennomex.camera.lite.gallery.view.BaseGalleryFragment;
import com.fennomex.camera.lite.gallery.view.PhotosFragment;
import com.fennomex.camera.lite.gallery.view.PortraitFragment;

public class AlbumPagerAdapter extends FragmentPagerAdapter {

	private Context context = null;
	/**
	 * Live page fragments keyed by position; a position with no entry yields null from
	 * getFragmentAt.
	 */
	private SparseArray<BaseGalleryFragment> fragments = new SparseArray<>();
	private boolean albumOnly;

	public AlbumPagerAdapter(Context context, FragmentManager fm, boolean albumOnly) {
		super(fm);
		this.context = context;
		this.albumOnly = albumOnly;
	}

	@Override
	public int getCount() {
		return albumOnly ? 1 : 3;
	}

	@Override
	public Fragment getItem(int position) {
		if (albumOnly) {
			return new AlbumFragment();
		}
		switch (position) {
			case 0:
				return new PhotosFragment();
			case 1:
				return new PortraitFragment();
			case 2:
				return new AlbumFragment();
			default:
				break;
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Recording here rather than in getItem also catches fragments the FragmentManager
		// restored, since the base class reuses an existing fragment and calls getItem only when
		// none is found. The cast requires every page fragment to extend BaseGalleryFragment.
		BaseGalleryFragment fragment = (BaseGalleryFragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (albumOnly) {
			return AlbumFragment.getAlbumTitle(context);
		}
		switch (position) {
			case 0:
				return PhotosFragment.getTitle(context);
			case 1:
				return PortraitFragment.getPortraitTitle(context);
			case 2:
				return AlbumFragment.getAlbumTitle(context);
			default:
				break;
		}
		return "";
	}

	public BaseGalleryFragment getFragmentAt(int position) {
		return fragments.get(position);
	}
}
