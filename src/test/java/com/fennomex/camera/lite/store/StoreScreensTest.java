package com.fennomex.camera.lite.store;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.activites.DeepLinkActivity;
import com.fennomex.camera.lite.store.activity.SolidStoreActivity;
import com.fennomex.camera.lite.store.activity.SolidStoreTopicMoreActivity;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;
import com.fennomex.camera.lite.store.view.LargeProgressButton;

import brimeren.DeepLinkInit;
import brimeren.MaterialDatabase;
import brimeren.SolidStoreTopicAdapter;
import brimeren.AdConfigInit;
import brimeren.StickerMaterial;
import localserver.LocalServer;
import localserver.api.StoreEndpoints;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The store screens as the app opens them, against the local server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server = LocalServer.startAll(app);
        // What the app's start sets up for every screen: the ad conditions the download dialog asks.
        AdConfigInit.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first shown view whose text is text, or null. */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Starts a screen the way its callers do, from another activity, and opens what it started. */
    private Intent started(java.util.function.Consumer<Activity> launcher) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    private SolidStoreActivity openStore() {
        Intent started = started(host -> SolidStoreActivity.launch(host, "home_page"));
        ActivityController<SolidStoreActivity> controller = Robolectric.buildActivity(SolidStoreActivity.class, started);
        return controller.setup().get();
    }

    private StoreResDetailActivity openDetail(StickerMaterial material) {
        Intent started = started(host -> StoreResDetailActivity.start(host, "store_list_page", "Heroes", material));
        return Robolectric.buildActivity(StoreResDetailActivity.class, started).setup().get();
    }

    private StickerMaterial knight() throws Exception {
        return new StickerMaterial(new JSONObject().put("materialId", 401).put("materialTypeId", 1100000)
                .put("title", "Knight").put("author", "Mask Shop").put("classifyList", "1100000,11001,110011")
                .put("origin", server.baseUrl() + "store/files/o401.7z"));
    }

    @Test
    public void browseListsTheCatalogueAndAListDownloadShowsDownloaded() throws Exception {
        SolidStoreActivity store = openStore();
        ViewPager pager = store.findViewById(R.id.store_view_pager);
        await(() -> pager.getAdapter() != null && findText(root(store), "Sky") != null);

        // 1200000 is hidden: backgrounds, stickers, status and face swap remain.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Backgrounds", ((TextView) store.findViewById(R.id.titlebar_text)).getText().toString());
        assertNotNull(findText(root(store), "Nature"));

        pager.setCurrentItem(3);
        await(() -> findText(root(store), "Classic") != null);
        assertEquals("Face swap", ((TextView) store.findViewById(R.id.titlebar_text)).getText().toString());

        // A face pack downloads from the list; when it is recorded the list shows it downloaded.
        knightDownloadView(store).performClick();
        await(() -> MaterialDatabase.queryMaterial(app, "401") != null && knightDownloadView(store).isSelected());
    }

    @Test
    public void aCategoryPageWhoseViewWasRebuiltOffscreenLoadsItsTabsWhenShown() throws Exception {
        SolidStoreActivity store = openStore();
        ViewPager pager = store.findViewById(R.id.store_view_pager);
        await(() -> pager.getAdapter() != null && findText(root(store), "Sky") != null);
        // The stickers page, not shown yet, loses its view and gets it back.
        Fragment stickers = store.getCategoryFragments().get(1);
        store.getSupportFragmentManager().beginTransaction().detach(stickers).commitNow();
        store.getSupportFragmentManager().beginTransaction().attach(stickers).commitNow();
        pager.setCurrentItem(1);
        await(() -> findText(root(store), "Cute") != null);
    }

    @Test
    public void anUploadBannerSetAboveTheGroupsIsReportedAsAnInsertedRow() {
        SolidStoreTopicAdapter adapter = new SolidStoreTopicAdapter(app, 1100000, 11001, "Heroes", "store_list_page");
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("+" + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("-" + positionStart);
            }
        });
        adapter.setFooterView(new View(app));
        assertEquals(Arrays.asList("+0"), changes);
    }

    /** The download mark of the first material (Knight) in the "Classic" group row. */
    private static View knightDownloadView(Activity store) {
        View row = (View) findText(root(store), "Classic").getParent().getParent();
        RecyclerView materials = row.findViewById(R.id.recycler_view);
        return materials.getChildAt(0).findViewById(R.id.img_download);
    }

    @Test
    public void searchFindsPhotosByTextInPagesOfTwenty() throws Exception {
        SolidStoreActivity store = openStore();
        store.findViewById(R.id.search_icon_view).performClick();
        ((EditText) store.findViewById(R.id.search_box_edit_view)).setText("ocean");
        store.findViewById(R.id.search_box_icon_view).performClick();
        RecyclerView results = store.findViewById(R.id.search_box_content_view);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 20);

        // Scrolling to the end asks for page 2; its one photo is a short page, which ends paging.
        scrollToEnd(results);
        await(() -> results.getAdapter().getItemCount() == 21);
        scrollToEnd(results);
        assertEquals(2, server.requests().stream().filter(r -> r.path.endsWith("unsplash/search/photos")).count());
    }

    @Test
    public void facePackDownloadFromTheDetailFlipsItToApply() throws Exception {
        StoreResDetailActivity detail = openDetail(knight());
        LargeProgressButton button = detail.findViewById(R.id.store_detail_download_progress);
        detail.findViewById(R.id.store_detail_download).performClick();
        await(() -> MaterialDatabase.queryMaterial(app, "401") != null && button.getStatus() == 2);

        assertTrue(MaterialDatabase.queryMaterial(app, "401").filePath.endsWith("401.7z"));
        assertEquals(app.getString(R.string.store_apply),
                ((TextView) button.findViewById(R.id.apply)).getText().toString());
    }

    @Test
    public void refusedDownloadShowsTheFailedState() throws Exception {
        server.endpoints(StoreEndpoints.class).failDownloads = true;
        StoreResDetailActivity detail = openDetail(knight());
        LargeProgressButton button = detail.findViewById(R.id.store_detail_download_progress);
        detail.findViewById(R.id.store_detail_download).performClick();
        await(() -> button.getStatus() == 6);

        assertEquals(null, MaterialDatabase.queryMaterial(app, "401"));
    }

    @Test
    public void storeLinkWithATopicReopensAsTheTopicPageKeepingItsParameters() {
        DeepLinkInit.init(app); // AppStartup's deep-link step
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xapplink://com.fennomex.camera.lite/store?topic=5&from=/store_home"));
        DeepLinkActivity entry = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        SolidStoreActivity store = Robolectric.buildActivity(SolidStoreActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();

        Intent reopened = shadowOf(store).getNextStartedActivity();
        assertEquals(SolidStoreTopicMoreActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("/store_topic", reopened.getData().getPath());
        assertEquals("5", reopened.getStringExtra("topic"));
        assertEquals("/store_home", reopened.getStringExtra("from"));
    }
}
