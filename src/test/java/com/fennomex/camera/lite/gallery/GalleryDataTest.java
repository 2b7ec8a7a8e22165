package com.fennomex.camera.lite.gallery;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brimeren.AlbumInfo;
import brimeren.AlbumItem;
import brimeren.GalleryManager;
import brimeren.ImageFileHelper;
import brimeren.PhotoSelector;

/**
 * The gallery's lists over MediaStore, its file work kept in step with MediaStore, and the
 * chooser's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryDataTest {
    private FakeMediaStore store;
    private File camera;

    @Before
    public void setUp() {
        store = FakeMediaStore.install();
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** Runs a load and waits on the main looper until the listeners heard it. */
    static void load(GalleryManager.LoadType type, long id) throws InterruptedException {
        List<GalleryManager.LoadType> heard = new ArrayList<>();
        GalleryManager.getInstance().registerListener("test", heard::add);
        GalleryManager.getInstance().load(type, id);
        await(() -> heard.contains(type));
        GalleryManager.getInstance().unregisterListener("test");
    }

    private static List<String> paths(List<AlbumItem> items) {
        List<String> paths = new ArrayList<>();
        for (AlbumItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Test
    public void photosAndAlbumsListTheStoredPicturesNewestFirst() throws Exception {
        File older = store.addImage(camera + "/a.jpg", 100);
        File newer = store.addImage(camera + "/b.jpg", 200);
        File trip = store.addImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/Trip/c.jpg", 150);

        load(GalleryManager.LoadType.PHOTO, 0);
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), paths(GalleryManager.getInstance().getPhotos()));

        load(GalleryManager.LoadType.ALBUMSET, 0);
        List<AlbumInfo> albums = GalleryManager.getInstance().getAlbums();
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).getName());
        assertEquals(2, albums.get(0).getCount());
        assertEquals(newer.getPath(), albums.get(0).getPath());
        assertEquals("Trip", albums.get(1).getName());

        load(GalleryManager.LoadType.ALBUMEPICTURE, albums.get(1).getTime());
        assertEquals(Arrays.asList(trip.getPath()), paths(GalleryManager.getInstance().getAlbumPhotos()));
    }

    @Test
    public void renameAndDeleteChangeTheFileAndItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = store.addImage(camera + "/old.jpg", 100);
        int[] retries = {0};
        ImageFileHelper helper = new ImageFileHelper(app);
        helper.setListener((ImageFileHelper.RetryListener) () -> retries[0]++);

        assertTrue(helper.rename(photo.getPath(), "new"));
        File renamed = new File(camera, "new.jpg");
        assertFalse(photo.exists());
        assertTrue(renamed.isFile());
        assertEquals(0, store.count(photo.getPath()));
        assertEquals(1, store.count(renamed.getPath()));
        assertEquals(1, retries[0]);
        assertFalse("a taken name is refused", helper.rename(renamed.getPath(), "new"));

        assertTrue(ImageFileHelper.delete(app, renamed.getPath()));
        assertFalse(renamed.exists());
        assertEquals(0, store.count(renamed.getPath()));
    }

    @Test
    public void chooserKeepsItsOrderAndRefusesPastItsLimit() {
        PhotoSelector selector = PhotoSelector.getInstance();
        List<Integer> counts = new ArrayList<>();
        selector.setLimit(2);
        selector.setListener(counts::add);
        selector.setPreSelected(Arrays.asList("/p/a.jpg"));

        assertTrue(selector.toggle("/p/b.jpg"));
        assertFalse(selector.toggle("/p/c.jpg"));
        assertEquals(Arrays.asList("/p/a.jpg", "/p/b.jpg"), selector.getSelectedPaths());
        assertTrue(selector.toggle("/p/a.jpg"));
        assertTrue(selector.toggle("/p/c.jpg"));
        assertEquals(Arrays.asList("/p/b.jpg", "/p/c.jpg"), selector.getSelectedPaths());
        assertEquals(Arrays.asList(1, 2, 1, 2), counts);
        selector.clear();
    }
}
