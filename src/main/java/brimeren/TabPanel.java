package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.background.AssetSelectListener;
import com.fennomex.camera.lite.cutout.ui.background.BackgroundPagerAdapter;
import com.fennomex.camera.lite.cutout.ui.background.OnlineFragment;
import com.fennomex.camera.lite.cutout.ui.background.UnsplashFragment;
import com.fennomex.camera.lite.store.view.DragFrameLayout;
import com.fennomex.camera.lite.store.view.DragTabLayout;

/**
 * The cutout editor's bottom panel for the background (type 0), import (type 1) and sticker
 * (type 2) tabs: a panel that slides up over the canvas, holding the background pages (online
 * materials, Unsplash photos for backgrounds, the user's pictures) under a tab strip. Its listener
 * is the board's TabStrengthListener: each show reports the panel's type (onTabUnselected), a move
 * of the panel its state, offset and percent (onStrengthChanged), a change of state onTabSelected,
 * and a picked item onItemPicked with the page's operate flag.
 */
public class TabPanel extends MenuPage implements AssetSelectListener {
    private final int type;
    private DragFrameLayout dragLayout;
    private BackgroundPagerAdapter adapter;

    public TabPanel(int type) {
        this.type = type;
    }

    private TabStrengthListener getListener() {
        return (TabStrengthListener) getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cutout_tab_panel_layout;
    }

    @Override
    public void initView() {
        Context context = rootView.getContext();
        dragLayout = (DragFrameLayout) rootView.findViewById(R.id.drag_layout);
        DragTabLayout tabLayout = (DragTabLayout) rootView.findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The three panels each hold a pager of the activity's fragments, so each pager gets an id
        // of its own for the fragments to find it by.
        viewPager.setId(View.generateViewId());

        dragLayout.setOnStateChangeListener(new DragFrameLayout.OnStateChangeListener() {
            @Override
            public void onOffsetChanged(int state, float offset, int percent) {
                if (getListener() != null) {
                    getListener().onStrengthChanged(state, offset, percent);
                }
            }

            @Override
            public void onStateChanged(int state) {
                if (getListener() != null) {
                    getListener().onTabSelected(state);
                }
            }
        });

        // context must be a FragmentActivity.
        adapter = new BackgroundPagerAdapter(type, this, ((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment page = adapter.getItem(i);
            View customView = LayoutInflater.from(context).inflate(R.layout.view_tab_item_layout, tabLayout, false);
            TextView titleView = (TextView) customView.findViewById(R.id.tv_tab_item_title);
            if (page instanceof OnlineFragment) {
                titleView.setText(R.string.cutout_tab_online);
            } else if (page instanceof UnsplashFragment) {
                titleView.setText(R.string.cutout_tab_unsplash);
            } else {
                titleView.setText(R.string.photos);
            }
            tabLayout.getTabAt(i).setCustomView(customView);
        }
    }

    /** Tells the board which tab's picks follow, each time the panel is shown. */
    @Override
    public void onShow() {
        if (getListener() != null) {
            getListener().onTabUnselected(type);
        }
    }

    @Override
    public void onAssetSelected(StickerInfo info, boolean operate) {
        if (getListener() != null) {
            getListener().onItemPicked(info, operate);
        }
    }

    /** Lets the panel be dragged up, or holds it where it is. */
    public void setPanelEnabled(boolean enabled) {
        if (dragLayout != null) {
            dragLayout.setDragEnable(enabled);
        }
    }

    public void setPanelVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Slides the panel back down. */
    public void reset() {
        if (dragLayout != null) {
            dragLayout.slideTo(0, 0, 0);
        }
    }

    /** Clears the highlight of the picked item on every page. */
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }
}
