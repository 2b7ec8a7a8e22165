package brimeren;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per resource category: each page is the category's TabResourceFragment. The pages get
 * the user-visible hint as they are shown, which is what lets a LazyFragment load on first view.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    private final List<TabResourceFragment> fragments;
    private TabResourceFragment current;

    public StickerPagerAdapter(List<TabResourceFragment> fragments, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        current = (TabResourceFragment) object;
    }

    /**
     * The panel holding the pager has come into view: the page on show is told it is visible
     * again, so it reports what it shows.
     */
    public void fragmentDisplayed() {
        if (current != null && current.isAdded()) {
            current.setUserVisibleHint(true);
        }
    }

    /** Rebinds every page's items, e.g. after the member state changed their price tags. */
    public void refresh() {
        for (TabResourceFragment fragment : fragments) {
            TabResourceAdapter adapter = fragment.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
