package com.fennomex.camera.lite.store.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import brimeren.SolidCategoryInfo;
import brimeren.StickerInfo;
import brimeren.StoreActionListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editors' store panel: one titled tab and page per category; a page change is reported. */
@RunWith(RobolectricTestRunner.class)
public class EditStoreViewTest {

    @Test
    public void categoriesBecomeTitledTabsAndPageChangesAreReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditStoreView view = new EditStoreView(activity);
        activity.setContentView(view);
        final int[] selected = {-1};
        view.setTabChangedListener(position -> selected[0] = position);

        view.setCategories(Arrays.asList(new SolidCategoryInfo(801, "Portrait", new ArrayList<>()),
                new SolidCategoryInfo(802, "Scenery", new ArrayList<>())), false, new StoreActionListener() {
            @Override
            public void onCountChanged(int resourceType, int total) {
            }

            @Override
            public void onItemChanged(int resourceType, String oprType, StickerInfo resource) {
            }

            @Override
            public void onItemRemoved(int resourceType, String oprType, StickerInfo resource) {
            }

            @Override
            public void onNameChanged(String oprType, String action) {
            }
        }, "cutout", 2, activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = view.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Scenery", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_item_title)).getText().toString());
        ((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(1, selected[0]);
        assertEquals(802, view.getCurrentCategoryId());
    }
}
