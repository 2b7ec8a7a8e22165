package com.pribetix.camera.sticker.ui;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.sticker.StickerView;
import com.pribetix.camera.sticker.R;
import com.pribetix.camera.sticker.StickerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import brimeren.AnalyticsDelegate;
import brimeren.DefaultStickerConfig;
import localserver.LocalServer;

/**
 * The sticker page as the editor opens it: the store's sticker categories load, a tapped sticker
 * downloads from the store and lands on the picture, and save writes the picture with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    private LocalServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As AppStartup's StickerHelper starts the module.
        StickerManager.INSTANCE.initBuilder(app).setConfiguration(new DefaultStickerConfig())
                .setWatcher(new AnalyticsDelegate()).validate();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappedStickerDownloadsAndIsSavedOnThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File background = new File(app.getCacheDir(), "background.png");
        Bitmap blue = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(background)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = StickerActivity.Companion.createIntent(app, "edit_page", true,
                background.getPath(), null, true);
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        StickerActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.sticker_list);
        StickerView canvas = activity.findViewById(R.id.sticker_view);

        await(() -> grid.getAdapter().getItemCount() > 0 && canvas.getDrawable() != null);
        layout(activity);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(canvas::hasStickers);

        activity.findViewById(R.id.sticker_save).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("o201.png")));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(300, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(5, 5));
        assertNotEquals(Color.BLUE, saved.getPixel(150, 150));
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
