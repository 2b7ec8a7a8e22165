package brimeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreDataLoaderTest {
    private LocalServer server;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(List<?> box) throws InterruptedException {
        for (int i = 0; i < 200 && box.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void faceSwapCategoriesAndGroupsComeFromTheStore() throws Exception {
        final List<Object> box = new ArrayList<>();
        StoreDataLoader.INSTANCE.loadCategoryList(context, 6, new ResultCallback<List<? extends SolidCategoryInfo>>() {
            public void onResult(List<? extends SolidCategoryInfo> result, boolean fromCache) { box.add(result); }
            public void onError(ResponseCode cause) { box.add(cause); }
        });
        await(box);
        List<?> categories = (List<?>) box.get(0);
        assertEquals("Heroes", ((SolidCategoryInfo) categories.get(0)).getClassifyName());
        box.clear();
        StoreDataLoader.INSTANCE.loadResourceList(context, 6, 0, 7, 11001, new ResultCallback<List<? extends StickerGroup>>() {
            public void onResult(List<? extends StickerGroup> result, boolean fromCache) { box.add(result); }
            public void onError(ResponseCode cause) { box.add(cause); }
        });
        await(box);
        StickerGroup group = (StickerGroup) ((List<?>) box.get(0)).get(0);
        assertEquals(2, group.getStickers().size());
    }
}
