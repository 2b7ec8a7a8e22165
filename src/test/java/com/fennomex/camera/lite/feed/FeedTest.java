package com.fennomex.camera.lite.feed;

import static com.fennomex.camera.lite.utils.Waits.await;
import static com.fennomex.camera.lite.utils.Waits.pause;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.feed.views.MaterialCardView;
import com.fennomex.camera.lite.materialugc.activities.MaterialReportActivity;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.SocialServerBase;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brimeren.AdConfigInit;
import brimeren.RecyclerAdapter;
import localserver.LocalServer;
import org.ellalor.account.core.AccountSdk;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends SocialServerBase {
    @Before
    public void initAds() {
        // The ad settings the feed's ad slots read, as the app start sets them.
        AdConfigInit.init(app);
    }

    /** The feed as the home screen hosts it: the controller's view fills an activity. */
    private FeedController open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedController feed = new FeedController(activity, loggedIn -> { });
        activity.setContentView(feed.getFeedView());
        return feed;
    }

    private static RecyclerView list(FeedController feed) {
        return (RecyclerView) feed.getFeedView().getRecyclerView();
    }

    /** The ids of the material cards the list holds, in order. */
    private static List<Long> materialIds(FeedController feed) {
        RecyclerAdapter adapter = (RecyclerAdapter) list(feed).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getDataItemCount(); i++) {
            if (adapter.getItem(i).getData() instanceof MaterialBean) {
                ids.add(((MaterialBean) adapter.getItem(i).getData()).getId());
            }
        }
        return ids;
    }

    /** Brings the card of a material on screen. */
    private static MaterialCardView card(FeedController feed, long id) {
        RecyclerView list = list(feed);
        RecyclerAdapter adapter = (RecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getDataItemCount(); i++) {
            Object data = adapter.getItem(i).getData();
            if (data instanceof MaterialBean && ((MaterialBean) data).getId() == id) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return (MaterialCardView) list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card " + id);
    }

    private long pageRequests() {
        return server.requests().stream().filter(r -> r.path.equals("/feed/v1/getPage")).count();
    }

    @Test
    public void feedListsServerItemsPagesOnAndStopsAtTheEnd() throws Exception {
        LocalServer.writeCloudFile(app, "feed.prop", "f_h=" + server.baseUrl().replaceAll("/$", "") + "\np_s=1\n");
        FeedController feed = open();
        await(() -> materialIds(feed).equals(Arrays.asList(5001L)));

        list(feed).scrollBy(0, 100000);
        await(() -> materialIds(feed).equals(Arrays.asList(5001L, 5002L)));
        assertEquals(2, pageRequests());

        // The second page was the last: scrolling on asks for nothing more.
        list(feed).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pageRequests());
    }

    @Test
    public void cardsLikeReportDeleteAndOpenTheStoreDetail() throws Exception {
        AccountSdk.getInstance().login(app, 3);
        JSONObject mine = new JSONObject(social.materials.get(5002L).toString())
                .put("materialId", 5003).put("isMine", 1).put("topicId", 1100000).put("likeTimes", 0);
        social.materials.put(5003L, mine);
        FeedController feed = open();
        await(() -> materialIds(feed).equals(Arrays.asList(5001L, 5002L, 5003L)));

        pause();
        card(feed, 5001).findViewById(R.id.like_btn).performClick();
        await(() -> social.materials.get(5001L).optInt("iLike") == 1);

        // Report opens the report screen for the card's material.
        pause();
        card(feed, 5002).findViewById(R.id.more_btn).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        assertEquals(MaterialReportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A face-swap card's apply button opens its store detail.
        pause();
        card(feed, 5003).findViewById(R.id.apply_btn).performClick();
        assertEquals(StoreResDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Its owner deletes it from the menu, after confirming.
        pause();
        card(feed, 5003).findViewById(R.id.more_btn).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment)
                ((AppCompatActivity) feed.getActivity()).getSupportFragmentManager().getFragments().get(0);
        confirm.requireView().findViewById(R.id.btn_dialog_positive).performClick();
        await(() -> !social.materials.containsKey(5003L) && !materialIds(feed).contains(5003L));
    }

    @Test
    public void insertingNoItemReportsNoRow() throws Exception {
        FeedController feed = open();
        await(() -> materialIds(feed).equals(Arrays.asList(5001L, 5002L)));
        RecyclerAdapter adapter = (RecyclerAdapter) list(feed).getAdapter();
        int rows = adapter.getItemCount();
        List<String> inserted = insertedRanges(adapter);
        adapter.insertItem(null, 0);
        assertEquals(rows, adapter.getItemCount());
        assertEquals(0, inserted.size());
    }

    @Test
    public void cacheServesTheFirstPageOffline() throws Exception {
        FeedController first = open();
        await(() -> materialIds(first).equals(Arrays.asList(5001L, 5002L)));
        server.stop();

        FeedController feed = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(5001L, 5002L), materialIds(feed));
    }
}
