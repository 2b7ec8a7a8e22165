package com.fennomex.camera.lite.cutout;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.graffiti.MaskGraffitiView;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;


/** The smart crop step the cutout editor opens on a picture: what the brush marks is cut out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartCropTest {

    @Test
    public void doneCutsOutTheBrushedRegion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A picture red on the left, blue on the right.
        Bitmap picture = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 160; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // As the gallery opens it in cutout mode (EDIT_MODE 21).
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        CutEditActivity.startWithPath(gallery, photo.getPath(), "test");
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        CutEditActivity activity = Robolectric.buildActivity(CutEditActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        await(() -> find(decor, MaskGraffitiView.class) != null && find(decor, MaskGraffitiView.class).getGraffitiBitmap() != null);
        MaskGraffitiView graffiti = find(decor, MaskGraffitiView.class);
        idleFor(300);

        // A stroke across the red half, well inside it.
        int imageWidth = graffiti.getGraffitiBitmap().getWidth();
        float y = graffiti.imageToViewY(graffiti.getGraffitiBitmap().getHeight() / 2f);
        float x0 = graffiti.imageToViewX(imageWidth * 0.1f);
        float x1 = graffiti.imageToViewX(imageWidth * 0.35f);
        long down = SystemClock.uptimeMillis();
        graffiti.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = x0 + (x1 - x0) * step / 10f;
            graffiti.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        graffiti.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, x1, y, 0));
        View undo = activity.findViewById(R.id.smart_crop_undo);
        await(() -> undo.getAlpha() >= 1f);
        assertEquals("the brushed region became a mask step", 1f, undo.getAlpha(), 0f);

        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        butterknife.internal.ClickDebounce.reset();
        View page = graffiti;
        while (page.findViewById(R.id.save_button) == null) {
            page = (View) page.getParent();   // the board has a save button of its own
        }
        page.findViewById(R.id.save_button).performClick();
        File cut = new File(app.getCacheDir(), "cut_paste.png");
        await(cut::isFile);
        idleFor(200);

        Bitmap result = BitmapFactory.decodeFile(cut.getPath());
        assertTrue("the cutout is the brushed part, not the picture", result.getWidth() < imageWidth / 2);
        int kept = 0;
        for (int py = 0; py < result.getHeight(); py++) {
            for (int px = 0; px < result.getWidth(); px++) {
                int c = result.getPixel(px, py);
                if (Color.alpha(c) > 0) {
                    kept++;
                    assertEquals("only the red half is kept", Color.RED, c | 0xFF000000);
                }
            }
        }
        assertTrue(kept > 0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            idle();
        }
    }
}
