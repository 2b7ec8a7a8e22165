package com.fennomex.camera.lite.edit.main;

import static com.fennomex.camera.lite.edit.main.EditActivityTest.click;
import static com.fennomex.camera.lite.edit.main.EditActivityTest.savedPicture;
import static com.fennomex.camera.lite.edit.main.EditActivityTest.waitUntil;
import static com.fennomex.camera.lite.utils.Waits.pause;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.globalprop.ArtFilterCache;
import com.fennomex.camera.lite.utils.ArtFilterProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtFilterTest {

    private static final int PLAIN = Color.rgb(200, 120, 40);

    /** Opens the art filter on a plain picture, picks the filter at pos, confirms and saves. */
    static int styleAndSave(int pos) throws Exception {
        Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(PLAIN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = EditActivityTest.openEditor(-1, R.id.edit_menu_list, file.getAbsolutePath());
        RecyclerView menu = activity.findViewById(R.id.edit_menu_list);
        int artFilter = menu.getAdapter().getItemCount() - 1;
        menu.scrollToPosition(artFilter);
        pause();
        menu.findViewHolderForAdapterPosition(artFilter).itemView.performClick();
        waitUntil(() -> activity.findViewById(R.id.filterList).isShown());
        pause();
        ((RecyclerView) activity.findViewById(R.id.filterList)).getChildAt(pos).performClick();
        waitUntil(() -> activity.findViewById(R.id.seekbar_alpha).isShown());
        click(activity, R.id.edit_individual_save);
        click(activity, R.id.save_btn);
        Bitmap saved = BitmapFactory.decodeFile(savedPicture(activity, 10));
        return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
    }

    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void smoothIsStyledByTheServer() throws Exception {
        LocalServer server = LocalServer.startAll(RuntimeEnvironment.getApplication());
        try {
            // The downloaded art_filter_prop.p2 switches the server path on and points it here.
            ArtFilterCache.reloadIfChanged("art_filter_prop.p2");
            // Smooth (an odd id): four levels a channel, red and blue swapped.
            assertNear(Color.rgb(0, 85, 170), styleAndSave(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void softIsStyledOnADeviceWithEnoughMemory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Bitmap plain = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        plain.eraseColor(PLAIN);
        // Soft is filter 200050; its model is the processor's built-in one.
        int soft = new ArtFilterProcessor(app).apply(plain, "art_filter_200050.model", false).getPixel(0, 0);
        assertTrue(soft != PLAIN);
        assertNear(soft, styleAndSave(0));
    }
}
