package com.fennomex.camera.lite.store;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.okdownload.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import brimeren.DownloadCallback;
import brimeren.MaterialDatabase;
import brimeren.MaterialDbBean;
import brimeren.ResultCallback;
import brimeren.ResponseCode;
import brimeren.SolidCategoryInfo;
import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.StickerMaterial;
import brimeren.StoreDataLoader;
import brimeren.StoreDownloadHelper;
import localserver.LocalServer;
import localserver.api.StoreEndpoints;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's download stack and the face-swap lists, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {
    private LocalServer server;
    private Application app;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server = LocalServer.startAll(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onStoreChanged(StoreChangedEvent event) {
        results.add(event);
    }

    private StickerMaterial material(int id, int topic, String file) throws Exception {
        JSONObject json = new JSONObject().put("materialId", id).put("materialTypeId", topic)
                .put("title", "m" + id).put("origin", server.baseUrl() + "store/files/" + file)
                .put("classifyList", topic + "," + (topic / 100 + 1) + ",1");
        return new StickerMaterial(json);
    }

    private DownloadCallback recorder() {
        return new DownloadCallback() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onSuccess(String filePath) {
                results.add(filePath);
            }

            public void onError(DownloadInfo info) {
                results.add(info);
            }
        };
    }

    @Test
    public void facePackDownloadUnpacksRecordsAndAnnounces() throws Exception {
        StoreDownloadHelper.INSTANCE.download(app, material(401, 1100000, "o401.7z"), "test", recorder());
        await(() -> results.size() >= 2);

        String path = (String) results.get(results.size() - 1);
        assertTrue(path.endsWith("solid_face_swap/401.7z"));
        assertTrue(new File(path.replace(".7z", ""), "faceres/face_info.json").isFile());
        MaterialDbBean row = MaterialDatabase.queryMaterial(app, "401");
        assertEquals(path, row.filePath);
        assertEquals(1100000, ((StoreChangedEvent) results.get(0)).classifyId);
    }

    @Test
    public void refusedDownloadReportsItsStatusAndRecordsNothing() throws Exception {
        server.endpoints(StoreEndpoints.class).failDownloads = true;
        StoreDownloadHelper.INSTANCE.download(app, material(101, 800000, "o101.png"), "test", recorder());
        await(() -> !results.isEmpty());

        assertEquals(500, ((DownloadInfo) results.get(0)).mStatus);
        assertNull(MaterialDatabase.queryMaterial(app, "101"));
    }

    @Test
    public void faceSwapCategoriesAndGroupsComeFromTheStore() throws Exception {
        StoreDataLoader.INSTANCE.loadCategoryList(app, 6, callback());
        await(() -> !results.isEmpty());
        assertEquals("Heroes", ((SolidCategoryInfo) ((List<?>) results.remove(0)).get(0)).getClassifyName());

        StoreDataLoader.INSTANCE.loadResourceList(app, 6, 0, 7, 11001, callback());
        await(() -> !results.isEmpty());
        StickerGroup group = (StickerGroup) ((List<?>) results.remove(0)).get(0);
        StickerInfo knight = group.getStickers().get(0);
        assertEquals("Knight", knight.getTitle());
        assertTrue(knight.getDownloadUrl().endsWith("o401.7z"));
    }

    @Test
    public void aMaterialWithoutClassifyListKeepsEveryMaterialOfThePage() throws Exception {
        // Pirate comes without its classifyList.
        JSONArray materials = new JSONArray()
                .put(new JSONObject().put("materialId", 401).put("title", "Knight").put("classifyList", "1100000,11001,110011"))
                .put(new JSONObject().put("materialId", 402).put("title", "Pirate"));
        JSONArray groups = new JSONArray().put(new JSONObject().put("classifyId", 110011)
                .put("classifyName", "Classic").put("list", materials));
        server.route("store/v1/classify/groups", req -> page(groups));
        server.route("store/v1/material/list", req -> page(materials));

        StoreDataLoader.INSTANCE.loadResourceList(app, 6, 0, 7, 11001, callback());
        await(() -> !results.isEmpty());
        assertEquals(2, ((StickerGroup) ((List<?>) results.remove(0)).get(0)).getStickers().size());

        StoreDataLoader.INSTANCE.loadStickers(app, 110011, 0, 20, 6, callback());
        await(() -> !results.isEmpty());
        assertEquals("Pirate", ((StickerInfo) ((List<?>) results.remove(0)).get(1)).getTitle());
    }

    /** The store's answer holding list as its one page. */
    private static LocalServer.Response page(JSONArray list) throws Exception {
        return LocalServer.Response.json(new JSONObject().put("code", 1)
                .put("data", new JSONObject().put("dataList", list).put("totalCount", list.length())));
    }

    private <T> ResultCallback<T> callback() {
        return new ResultCallback<T>() {
            public void onResult(T result, boolean fromCache) {
                results.add(result);
            }

            public void onError(ResponseCode cause) {
                results.add(cause);
            }
        };
    }
}
