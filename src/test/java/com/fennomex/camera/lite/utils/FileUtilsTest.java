package com.fennomex.camera.lite.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.fennomex.camera.common.CommonModule;
import com.fennomex.camera.common.SettingsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** The SD card switch and granted tree, as the app's CameraSettings keeps them. */
    private boolean saveInSdCard;
    private String treeUri = "";
    private File sdCard;

    @Before
    public void setUp() {
        sdCard = new File(context.getCacheDir(), "storage/1A2B-3C4D");
        sdCard.mkdirs();
        StorageUtils.secondaryStorage = sdCard.getAbsolutePath();
        // registered the way AccountInit hands CameraSettings to the common module
        CommonModule.init(context).setSettingsProvider(new SettingsProvider() {
            public String getBaseUri() { return treeUri; }
            public boolean isSaveInSdCard() { return saveInSdCard; }
            public void setBaseUri(String uri) { treeUri = uri; }
            public void setSaveInSdCard(boolean isSet) { saveInSdCard = isSet; }
        }).apply();
    }

    @After
    public void tearDown() {
        StorageUtils.secondaryStorage = "";
    }

    private String appFolder() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Test
    public void photosGoToPrimaryDcimUntilTheSdCardIsChosenAndGranted() {
        File primary = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appFolder());
        assertEquals(primary, new File(FileUtils.createFilePath(context, ".jpg")).getParentFile());
        assertEquals(FileUtils.SAVE_LOCATION_OK, FileUtils.getSaveLocationState());

        saveInSdCard = true;
        assertEquals(FileUtils.SAVE_LOCATION_UNCONFIRMED, FileUtils.getSaveLocationState());
        assertEquals(primary, new File(FileUtils.createFilePath(context, ".jpg")).getParentFile());

        FileUtils.saveSdCardTreeUri("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        String path = FileUtils.createFilePath(context, ".png");
        assertEquals(new File(new File(sdCard, "DCIM"), appFolder()), new File(path).getParentFile());
        assertTrue(path.endsWith(".png"));
        assertEquals(FileUtils.SAVE_LOCATION_OK, FileUtils.getSaveLocationState());
    }

    @Test
    public void sdCardProbeWithoutGrantAsksForAccess() throws Exception {
        saveInSdCard = true;
        File trace = new File(context.getCacheDir(), "trace.txt");
        trace.createNewFile();
        try {
            FileUtils.copyFileToSdCard(context, trace.getAbsolutePath(), new File(sdCard, "trace.txt").getAbsolutePath());
            fail("copied without SD card access");
        } catch (StorageAccessException expected) {
            // the settings pages show the SD card permission dialog here
        }
    }

    @Test
    public void onlyTheSdCardRootIsAcceptedAsTree() {
        String tree = "content://com.android.externalstorage.documents/tree/";
        assertTrue(FileUtils.isSdCardTreeUri(Uri.parse(tree + "1A2B-3C4D%3A")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse(tree + "primary%3A")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse(tree + "1A2B-3C4D%3ADCIM")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse(tree + "9999-0000%3A")));
        assertFalse(FileUtils.isSdCardTreeUri(Uri.parse("content://com.android.providers.downloads.documents/tree/downloads")));
        assertFalse(FileUtils.isSdCardTreeUri(null));
    }

    @Test
    public void feedCacheFilesAreKeptByName() {
        FileUtils.writeFile(context, "1:1;2:0", "feed_moment_like.cache");
        assertEquals("1:1;2", FileUtils.readFile(context, "feed_moment_like.cache", 5));
        assertTrue(FileUtils.deleteFile(context, "feed_moment_like.cache"));
        assertNull(FileUtils.readFile(context, "feed_moment_like.cache", 10L * 1024 * 1024));
    }
}
