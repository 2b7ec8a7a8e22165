/*
 * Pages the square's list fragments: hottest and latest always, plus a mine page only for
 * logged-in users. All are created with the same source id and presenter. Fragments are tracked
 * from instantiateItem until destroyItem, and dispatchEvent sends an event to each one currently
 * tracked.
 */
package brimeren;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennomex.camera.lite.square.R;

import java.util.ArrayList;
import java.util.List;

public class SquarePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<BaseListFragment> fragments;
    private long timestamp;
    private boolean ready;

    private MissionDetailPresenter callback;

    public SquarePagerAdapter(Context applicationContext, MissionDetailPresenter callback, FragmentManager fragmentManager) {
        super(fragmentManager);
        context = applicationContext;
        this.callback = callback;
        fragments = new ArrayList<>();
    }

    /**
     * Until this first runs the pager reports no pages, so no fragment is created without a source
     * id.
     */
    public void setSourceId(long id) {
        ready = true;
        timestamp = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!ready) {
            return 0;
        }
        // the "mine" tab is only shown to logged-in users
        return AccountHelper.isLoggedIn(context.getApplicationContext()) ? 3 : 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class may return a fragment already held by the FragmentManager instead of
        // calling getItem. The presenter is therefore set again here, and the fragment is tracked
        // only once.
        Object object = super.instantiateItem(container, position);
        if (object instanceof BaseListFragment) {
            BaseListFragment fragment = (BaseListFragment) object;
            fragment.setPresenter(callback);
            if (!fragments.contains(fragment)) {
                fragments.add(fragment);
            }
        }
        return object;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return ArtifactListFragment.newInstance(timestamp, callback);
        } else if (position == 1) {
            return ArtifactDetailFragment.newInstance(timestamp, callback);
        } else if (position == 2) {
            return PreloadArtifactFragment.newInstance(timestamp, callback);
        }
        // Any other position gives null; getCount never exceeds 3, so no such position is
        // requested.
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getResources().getString(R.string.square_hottest);
        } else if (position == 1) {
            return context.getResources().getString(R.string.square_latest);
        } else if (position == 2) {
            return context.getResources().getString(R.string.square_mine);
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof BaseListFragment) {
            BaseListFragment fragment = (BaseListFragment) object;
            // Dropping the fragment here keeps dispatchEvent from reaching pages the pager has let
            // go.
            fragments.remove(fragment);
        }
    }

    /**
     * Delivered in the order the fragments were first tracked.
     */
    public void dispatchEvent(int code, Object args) {
        for (BaseListFragment fragment : fragments) {
            fragment.onEvent(code, args);
        }
    }
}
