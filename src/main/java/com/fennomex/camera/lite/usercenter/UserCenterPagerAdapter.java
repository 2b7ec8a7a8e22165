package com.fennomex.camera.lite.usercenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.materialugc.views.MineMomentListFragment;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import brimeren.BaseListFragment;
import brimeren.PreloadArtifactFragment;

/**
 * Tabs of the account page: my moments (only while the square is enabled) and my materials. The
 * first tab loads at once; each tab reports its loads so the page can show its count.
 */
public class UserCenterPagerAdapter extends FragmentPagerAdapter {

    /** Index of the my-moments tab, or -1 when the square is off. */
    public final int artifactTabIndex;
    public final int materialTabIndex;

    private final Context context;
    private final UserCenterHelper helper;
    private TabCountListener tabCountListener;
    /** Fragments currently attached, so onMessage reaches only live pages. */
    private final List<BaseListFragment> fragments = new ArrayList<>();

    public UserCenterPagerAdapter(FragmentManager fragmentManager, Context context,
                                  UserCenterHelper helper) {
        super(fragmentManager);
        this.context = context.getApplicationContext();
        this.helper = helper;
        boolean squareEnabled = SquareManager.isSquareEnabled();
        artifactTabIndex = squareEnabled ? 0 : -1;
        materialTabIndex = squareEnabled ? 1 : 0;
    }

    public void setTabCountListener(TabCountListener tabCountListener) {
        this.tabCountListener = tabCountListener;
    }

    @Override
    public int getCount() {
        return artifactTabIndex >= 0 ? 2 : 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == artifactTabIndex) {
            // No mission: the server answers all of my moments.
            return PreloadArtifactFragment.newInstance(-1, helper, position == 0);
        }
        return MineMomentListFragment.Companion.newInstance(helper, position == 0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == artifactTabIndex
                ? R.string.social_my_moments : R.string.social_my_materials);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The superclass may hand back a fragment it kept, so the listener is set here for both.
        Object object = super.instantiateItem(container, position);
        if (object instanceof BaseListFragment) {
            BaseListFragment fragment = (BaseListFragment) object;
            fragment.setListener(new BaseListFragment.LoadCallback() {
                @Override
                public void onLoaded() {
                    if (tabCountListener != null) {
                        tabCountListener.onTabCountChanged(position);
                    }
                }
            });
            if (!fragments.contains(fragment)) {
                fragments.add(fragment);
            }
        }
        return object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(object);
    }

    /**
     * Hands a bus event (likes, deletes, reloads) to every attached tab.
     */
    public void onMessage(EventBusUtils.ValueEvent event) {
        for (BaseListFragment fragment : fragments) {
            fragment.onEvent(event.getCode(), event.getData());
        }
    }

    public interface TabCountListener {
        void onTabCountChanged(int tabIndex);
    }
}
