package com.fennomex.camera.lite.cutout.ui.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.store.view.EditStoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import brimeren.StickerInfo;
import brimeren.TabPanel;
import brimeren.TabResourceAdapter;
import brimeren.TabStrengthListener;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background tab: its panel opens on the store's background categories, and a tapped
 * background is downloaded and handed to the board as its file.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelTest {

    private static void await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500 && !check.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.call());
    }

    @Test
    public void onlineBackgroundPickReachesTheBoardAsAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LocalServer server = LocalServer.startAll(app);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            List<Object> board = new ArrayList<>();
            TabPanel panel = new TabPanel(0);
            panel.setData(new TabStrengthListener() {
                public void onTabSelected(int state) {
                }

                public void onItemPicked(StickerInfo info, boolean operate) {
                    board.add(info);
                    board.add(operate);
                }

                public void onTabUnselected(int type) {
                    board.add("tab " + type);
                }

                public void onStrengthChanged(int state, float offset, int percent) {
                }

                public void onConfirm() {
                }

                public void onCancel() {
                }
            });
            activity.setContentView(panel.createView(LayoutInflater.from(activity)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tab 0", board.remove(0));

            Fragment online = activity.getSupportFragmentManager().getFragments().get(0);
            assertTrue(online instanceof OnlineFragment);
            EditStoreView store = online.getView().findViewById(R.id.edit_store_view);
            await(() -> store.getCategoriesList() != null);
            assertEquals("Nature", store.getCategoriesList().get(0).getClassifyName());

            // The first category's groups load with its page; its first background is tapped.
            RecyclerView grid = online.getChildFragmentManager().getFragments().get(0)
                    .getView().findViewById(R.id.recyclerView);
            TabResourceAdapter adapter = (TabResourceAdapter) grid.getAdapter();
            await(() -> adapter.getItemCount() > 1);
            int first = 0;
            while (!(adapter.getItem(first) instanceof StickerInfo)) {
                first++;
            }
            int tile = first;
            await(() -> grid.findViewHolderForAdapterPosition(tile) != null);
            grid.findViewHolderForAdapterPosition(tile).itemView.performClick();

            await(() -> !board.isEmpty());
            StickerInfo picked = (StickerInfo) board.get(0);
            assertEquals("101", picked.getStickerId());
            assertTrue(new File(picked.getFilePath()).isFile());
            assertEquals(true, board.get(1));
        } finally {
            server.stop();
        }
    }
}
