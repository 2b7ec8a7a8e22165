package com.fennomex.camera.lite.puzzle;

import static com.fennomex.camera.lite.edit.main.EditActivityTest.makePhoto;
import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.activites.GalleryActivity;
import com.fennomex.camera.lite.gallery.FakeMediaStore;
import com.fennomex.camera.lite.puzzle.lib.PuzzleView;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.GalleryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleEditActivityTest {

    private static boolean reddish(int color) {
        return Color.red(color) > 150 && Color.blue(color) < 100;
    }

    /** A 400x300 picture of one colour. */
    private static String makeSolid(Context context, String name, int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the collage editor on the photos in two pieces, straight theme 0 (top and bottom half). */
    private static PuzzleEditActivity openTwoPieces(String... photos) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PuzzleEditActivity.class)
                .putStringArrayListExtra("photo_path", new ArrayList<>(Arrays.asList(photos)))
                .putExtra("type", 1).putExtra("piece_size", 2).putExtra("theme_id", 0);
        PuzzleEditActivity activity = Robolectric.buildActivity(PuzzleEditActivity.class, start).setup().get();
        PuzzleView puzzle = activity.findViewById(R.id.puzzle_view);
        await(() -> puzzle.getPieces().size() >= 2, Duration.ofMillis(50));
        assertEquals(2, puzzle.getPieces().size());
        return activity;
    }

    @Test
    public void saveWritesTheCollageAndOpensTheDonePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PuzzleEditActivity activity = openTwoPieces(makeSolid(app, "red.png", Color.RED), makeSolid(app, "green.png", Color.GREEN));
        PuzzleView puzzle = activity.findViewById(R.id.puzzle_view);

        activity.findViewById(R.id.save_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), done.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(done.getStringExtra("image_path"));
        assertEquals(puzzle.getWidth(), saved.getWidth());
        assertEquals(puzzle.getHeight(), saved.getHeight());
        int top = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4);
        int bottom = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4);
        assertTrue(Color.red(top) > 200 && Color.green(top) < 60);
        assertTrue(Color.green(bottom) > 200 && Color.red(bottom) < 60);
    }

    @Test
    public void aCollageThatCannotBeWrittenShowsTheSaveErrorAndOpensNoDonePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PuzzleEditActivity activity = openTwoPieces(makeSolid(app, "red.png", Color.RED), makeSolid(app, "green.png", Color.GREEN));
        // A file where the save folder should be: no picture can be written into it.
        File folder = FileUtils.getSaveDirectory(app);
        assertTrue(folder.delete() && folder.createNewFile());

        activity.findViewById(R.id.save_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null, Duration.ofMillis(50));
        assertEquals(app.getString(R.string.save_error_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedCollageHasNoSelectionOutline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PuzzleEditActivity activity = openTwoPieces(makeSolid(app, "red.png", Color.RED), makeSolid(app, "green.png", Color.GREEN));

        activity.findViewById(R.id.save_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null, Duration.ofMillis(50));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
        // Across the left edge of the selected (top) piece: white border, then red, no teal.
        for (int x = 0; x < saved.getWidth() / 4; x++) {
            int color = saved.getPixel(x, saved.getHeight() / 4);
            assertFalse(Color.red(color) < 100 && Color.blue(color) > 130);
        }
    }

    @Test
    public void replacePicksFromTheGalleryAndChangesOnlyTheSelectedPiece() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        File green = new File(makeSolid(app, "green.png", Color.GREEN));
        // The gallery answers a pick with the picture's media store row, content://media/...
        Uri picked = GalleryUtils.insertImage(green, app, 400, 300, 0, false);
        PuzzleEditActivity activity = openTwoPieces(makePhoto(app, "top.png"), makePhoto(app, "bottom.png"));
        PuzzleView puzzle = activity.findViewById(R.id.puzzle_view);
        Bitmap before = ImagePathValidator.toBitmap(puzzle);

        activity.findViewById(R.id.btn_replace).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(picked));
        int w = before.getWidth();
        int h = before.getHeight();
        await(() -> Color.green(ImagePathValidator.toBitmap(puzzle).getPixel(w / 4, h / 4)) >= 200, Duration.ofMillis(50));
        Bitmap after = ImagePathValidator.toBitmap(puzzle);
        assertTrue(Color.green(after.getPixel(w / 4, h / 4)) > 200 && Color.green(after.getPixel(w * 3 / 4, h / 4)) > 200);
        assertEquals(before.getPixel(w / 4, h * 3 / 4), after.getPixel(w / 4, h * 3 / 4));
        assertEquals(before.getPixel(w * 3 / 4, h * 3 / 4), after.getPixel(w * 3 / 4, h * 3 / 4));
    }

    @Test
    public void rotateTurnsOnlyTheSelectedPiece() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PuzzleEditActivity activity = openTwoPieces(makePhoto(app, "top.png"), makePhoto(app, "bottom.png"));
        PuzzleView puzzle = activity.findViewById(R.id.puzzle_view);

        Bitmap before = ImagePathValidator.toBitmap(puzzle);
        int w = before.getWidth();
        int h = before.getHeight();
        assertTrue(reddish(before.getPixel(w / 4, h / 10)));
        assertTrue(!reddish(before.getPixel(w * 3 / 4, h / 10)));

        activity.findViewById(R.id.btn_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap after = ImagePathValidator.toBitmap(puzzle);

        // The top piece now has the photo's halves one above the other: its upper row is one colour.
        assertEquals(reddish(after.getPixel(w / 4, h / 10)), reddish(after.getPixel(w * 3 / 4, h / 10)));
        assertNotEquals(reddish(after.getPixel(w / 2, h / 10)), reddish(after.getPixel(w / 2, h * 4 / 10)));
        // The bottom piece is as it was.
        assertEquals(before.getPixel(w / 4, h * 6 / 10), after.getPixel(w / 4, h * 6 / 10));
        assertEquals(before.getPixel(w * 3 / 4, h * 9 / 10), after.getPixel(w * 3 / 4, h * 9 / 10));
    }

    @Test
    public void aMissingPhotoStillGivesTheCollageItsPieces() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String missing = new File(app.getCacheDir(), "deleted.png").getAbsolutePath();
        // openTwoPieces waits for, and checks, the two pieces of the collage.
        PuzzleEditActivity activity = openTwoPieces(makeSolid(app, "red.png", Color.RED), missing);
        PuzzleView puzzle = activity.findViewById(R.id.puzzle_view);

        // The slot of the missing photo is filled from the photo that did load.
        Bitmap shown = ImagePathValidator.toBitmap(puzzle);
        assertTrue(reddish(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)));
        assertTrue(reddish(shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4)));
    }
}
