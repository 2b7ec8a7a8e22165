package com.fennomex.camera.lite.edit.main;

import static com.fennomex.camera.lite.utils.Waits.await;
import static com.fennomex.camera.lite.utils.Waits.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.blur.BlurMaskView;
import com.fennomex.camera.lite.views.SeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /** Writes a 400x300 JPEG (PNG if so named) the editor can open: red on the left half, blue on the right. */
    public static String makePhoto(Context context, String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas right = new Canvas(photo);
        right.clipRect(200, 0, 400, 300);
        right.drawColor(Color.BLUE);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Writes a 400x300 PNG whose red grows from left to right. */
    static String makeRamp(Context context, String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 399, 0, 0));
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** How often the red level steps by 4 or more between neighbours along a row from x0 to x1. */
    static int steps(Bitmap picture, int y, int x0, int x1) {
        int steps = 0;
        for (int x = x0; x < x1 - 1; x++) {
            if (Math.abs(Color.red(picture.getPixel(x, y)) - Color.red(picture.getPixel(x + 1, y))) >= 4) {
                steps++;
            }
        }
        return steps;
    }

    /** Runs the main looper (and lets the background tasks work) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        await(condition, Duration.ofMillis(100));
    }

    /** Opens the editor in a mode on a 400x300 photo, as startEdit does, and waits for the view. */
    static Activity openEditor(int mode, int waitForId) throws Exception {
        return openEditor(mode, waitForId, makePhoto(RuntimeEnvironment.getApplication(), "photo" + mode + ".jpg"));
    }

    static Activity openEditor(int mode, int waitForId, String photo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, EditActivity.class)
                .putExtra("ImagePath", photo)
                .putExtra("EDIT_MODE", mode);
        Activity activity = Robolectric.buildActivity(EditActivity.class, start).setup().get();
        waitUntil(() -> activity.findViewById(waitForId) != null && activity.findViewById(waitForId).isShown());
        return activity;
    }

    static void click(Activity activity, int id) throws InterruptedException {
        pause();
        activity.findViewById(id).performClick();
    }

    /** Waits for the done page the save opens and gives the picture it was handed. */
    static String savedPicture(Activity activity, int moduleId) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(Collections.singletonList(moduleId), done.getIntegerArrayListExtra("edit_used_function"));
        String saved = done.getStringExtra("image_path");
        assertEquals(saved, shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
        return saved;
    }

    static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    @Test
    public void cropToSquareSavesJpegWithMediaRowAndOpensDonePage() throws Exception {
        Activity activity = openEditor(2, R.id.crop_1_1_parent);
        click(activity, R.id.crop_1_1_parent);
        click(activity, R.id.edit_individual_save);

        String saved = savedPicture(activity, 2);
        BitmapFactory.Options bounds = bounds(saved);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(bounds.outWidth > 0);
        assertEquals(bounds.outWidth, bounds.outHeight);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> saved.equals(s.getContentValues().getAsString(MediaStore.Images.Media.DATA))));
    }

    @Test
    public void rotateRightSavesPortraitPicture() throws Exception {
        Activity activity = openEditor(14, R.id.rotate_right);
        click(activity, R.id.rotate_right);
        click(activity, R.id.edit_individual_save);

        BitmapFactory.Options bounds = bounds(savedPicture(activity, 14));
        assertTrue(bounds.outHeight > bounds.outWidth);
    }

    @Test
    public void mirrorSavesSquarePictureMirroredAcross() throws Exception {
        Activity activity = openEditor(5, R.id.edit_individual_save);
        click(activity, R.id.edit_individual_save);

        Bitmap saved = BitmapFactory.decodeFile(savedPicture(activity, 5));
        assertEquals(saved.getWidth(), saved.getHeight());
        int y = saved.getHeight() / 2;
        int left = saved.getPixel(saved.getWidth() / 8, y);
        int right = saved.getPixel(saved.getWidth() * 7 / 8, y);
        assertTrue(Math.abs(Color.red(left) - Color.red(right)) < 30);
        assertTrue(Math.abs(Color.blue(left) - Color.blue(right)) < 30);
    }

    /** A finger drawn across the view at height y, from a tenth to nine tenths of its width. */
    static void drag(View canvas, float y) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, canvas.getWidth() * 0.1f, y, 0));
        for (int i = 2; i <= 9; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, canvas.getWidth() * i / 10f, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, canvas.getWidth() * 0.9f, y, 0));
    }

    @Test
    public void brushStrokeIsPaintedIntoTheSavedPicture() throws Exception {
        Activity activity = openEditor(12, R.id.brush_preview);
        View canvas = activity.findViewById(R.id.brush_preview);
        drag(canvas, canvas.getHeight() / 2f);
        click(activity, R.id.edit_individual_paint_save);

        Bitmap saved = BitmapFactory.decodeFile(savedPicture(activity, 12));
        // The stroke crosses the red half and the blue half of the photo in the default black.
        int onRed = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
        int onBlue = saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2);
        int untouched = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 8);
        assertTrue(Color.red(onRed) < 60 && Color.blue(onBlue) < 60);
        assertTrue(Color.red(untouched) > 200);
    }

    @Test
    public void mosaicStrokeCoarsensOnlyWhereItPasses() throws Exception {
        Activity activity = openEditor(8, R.id.mosaic_preview, makeRamp(RuntimeEnvironment.getApplication(), "mosaic.png"));
        View canvas = activity.findViewById(R.id.mosaic_preview);
        drag(canvas, canvas.getHeight() / 2f);
        click(activity, R.id.edit_individual_paint_save);

        Bitmap saved = BitmapFactory.decodeFile(savedPicture(activity, 8));
        int w = saved.getWidth();
        // The smooth ramp stays smooth beside the stroke and turns into cells of one level on it.
        assertTrue(steps(saved, saved.getHeight() / 8, w / 4, w * 3 / 4) < 3);
        assertTrue(steps(saved, saved.getHeight() / 2, w / 4, w * 3 / 4) > 10);
    }

    @Test
    public void circleBlurKeepsTheCentreSharpAndBlursTheEdges() throws Exception {
        // A 400x300 board of 2-pixel black and white squares: blurred, it turns grey.
        Bitmap board = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                board.setPixel(x, y, (x / 2 + y / 2) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            board.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = openEditor(7, R.id.blurCircle, file.getAbsolutePath());
        click(activity, R.id.blurCircle);
        // The view drops a result that lands within 600 ms (wall clock) of the shape change.
        Thread.sleep(700);
        BlurMaskView mask = activity.findViewById(R.id.blur_show_mask);
        waitUntil(() -> !mask.isEnable());
        click(activity, R.id.edit_blur_save);

        Bitmap saved = BitmapFactory.decodeFile(savedPicture(activity, 7));
        int w = saved.getWidth();
        int h = saved.getHeight();
        int centre = 0;
        int edge = 0;
        for (int x = 0; x < 40; x++) {
            centre = Math.max(centre, Math.abs(Color.red(saved.getPixel(w / 2 - 20 + x, h / 2)) - 128));
            edge = Math.max(edge, Math.abs(Color.red(saved.getPixel(x, h / 12)) - 128));
        }
        assertTrue("centre stays black and white: " + centre, centre > 100);
        assertTrue("edges turn grey: " + edge, edge < 60);
    }

    @Test
    public void adjustOpensSwitchesToContrastAndSavesBackToTheMenu() throws Exception {
        butterknife.internal.ClickDebounce.reset();
        Activity activity = openEditor(-1, R.id.edit_menu_list);
        RecyclerView menu = activity.findViewById(R.id.edit_menu_list);
        pause();
        menu.getChildAt(0).performClick();
        waitUntil(() -> activity.findViewById(R.id.enhance_control).isShown());
        SeekBarView slider = activity.findViewById(R.id.enhance_seekbar);
        // The panel opens on brightness (neutral 0); contrast brings its own neutral 1.
        assertEquals(0f, slider.getValue(), 0f);
        click(activity, R.id.contrastButton);
        assertEquals(1f, slider.getValue(), 0f);

        click(activity, R.id.edit_individual_save);
        waitUntil(() -> activity.findViewById(R.id.edit_main_root).isShown());
    }

    @Test
    public void circleBlurKeepsAPhotosColoursOutsideTheCircle() throws Exception {
        // A JPEG opens as an opaque bitmap: its blurred red corner stays red, not black.
        Activity activity = openEditor(7, R.id.blurCircle);
        click(activity, R.id.blurCircle);
        Thread.sleep(700);
        BlurMaskView mask = activity.findViewById(R.id.blur_show_mask);
        waitUntil(() -> !mask.isEnable());
        click(activity, R.id.edit_blur_save);

        int corner = BitmapFactory.decodeFile(savedPicture(activity, 7)).getPixel(4, 4);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 200 && Color.blue(corner) < 60);
    }

    @Test
    public void closingAfterAnEditAsksAndDiscards() throws Exception {
        Activity activity = openEditor(-1, R.id.edit_menu_list);
        RecyclerView menu = activity.findViewById(R.id.edit_menu_list);
        pause();
        // The full menu starts with Adjust, then Rotate.
        menu.getChildAt(1).performClick();
        waitUntil(() -> activity.findViewById(R.id.rotate_right).isShown());
        click(activity, R.id.rotate_right);
        click(activity, R.id.edit_individual_save);
        waitUntil(() -> activity.findViewById(R.id.edit_main_root).isShown());

        click(activity, R.id.close_btn);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("DiscardChangesDialog");
        dialog.getDialog().findViewById(R.id.btn_dialog_positive).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
