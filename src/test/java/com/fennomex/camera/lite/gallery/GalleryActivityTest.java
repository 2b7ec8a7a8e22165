package com.fennomex.camera.lite.gallery;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.GalleryActivity;
import com.fennomex.camera.lite.gallery.view.ImageDetailActivity;
import com.fennomex.camera.lite.gallery.view.SelectablePhotoView;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import brimeren.EditorNavigator;
import brimeren.UgcConfigHolder;

/**
 * The gallery over the pictures in MediaStore: a tapped photo opens or goes back to the app that
 * asked for one; a chooser returns its list.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private FakeMediaStore store;
    private File camera;

    @Before
    public void setUp() {
        butterknife.internal.ClickDebounce.reset();
        store = FakeMediaStore.install();
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Test
    public void aTappedPhotoOpensItsDetail() throws Exception {
        store.addImage(camera + "/a.jpg", 100);
        File newest = store.addImage(camera + "/b.jpg", 200);

        EditorNavigator.openGallery(RuntimeEnvironment.getApplication(), new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        tap(waitForPhoto(gallery, 0));

        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.getPath(), detail.getStringExtra("imagePath"));
    }

    @Test
    public void anotherAppsPickGetsTheTappedPhoto() throws Exception {
        store.addImage(camera + "/a.jpg", 100);
        File newest = store.addImage(camera + "/b.jpg", 200);

        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*")
                .setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        tap(waitForPhoto(gallery, 0));

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Uri picked = shadowOf(gallery).getResultIntent().getData();
        try (Cursor row = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns._ID + "=?",
                new String[]{String.valueOf(ContentUris.parseId(picked))}, null)) {
            row.moveToFirst();
            assertEquals(newest.getPath(), row.getString(0));
        }
    }

    @Test
    public void theChooserReturnsWhatWasChosenUpToItsLimit() throws Exception {
        File a = store.addImage(camera + "/a.jpg", 100);
        File b = store.addImage(camera + "/b.jpg", 200);
        store.addImage(camera + "/c.jpg", 300);

        // The upload screen's picker, as the app registers it: a chooser of at most two pictures.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UgcConfigHolder.Companion.getConfig().openPicker(caller, 7, "test",
                new ArrayList<>(Arrays.asList(a.getPath())), 2);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();

        await(() -> gallery.findViewById(R.id.album_grid_view) != null
                && ((ViewGroup) gallery.findViewById(R.id.album_grid_view)).getChildCount() > 0);
        tap(((ViewGroup) gallery.findViewById(R.id.album_grid_view)).getChildAt(0));
        tap(waitForPhoto(gallery, 1));   // b: chosen with a
        tap(waitForPhoto(gallery, 0));   // c: refused, the limit is two
        tap(gallery.findViewById(R.id.fl_done_layout));

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList(a.getPath(), b.getPath()),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("chooser_result_picture_list"));
    }

    @Test
    public void aLongPressEntersSelectionWithThePressedPhotoChecked() throws Exception {
        store.addImage(camera + "/a.jpg", 100);
        store.addImage(camera + "/b.jpg", 200);

        EditorNavigator.openGallery(RuntimeEnvironment.getApplication(), new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        View photo = waitForPhoto(gallery, 0);
        CheckBox check = photo.findViewById(R.id.checkBox);

        // The finger lifts as soon as the long press has checked the photo, before the next frame
        // lays the list out again (frames wait while the choreographer is paused).
        ShadowChoreographer.setPaused(true);
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int ms = 0; ms < 2 * ViewConfiguration.getLongPressTimeout() && !check.isChecked(); ms++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue("the pressed photo stays checked", check.isChecked());
        assertTrue("selection mode shows the check boxes", check.isShown());
    }

    /** The index-th photo tile shown (newest first), once the pages have listed the pictures. */
    private static View waitForPhoto(Activity activity, int index) {
        ArrayList<View> photos = new ArrayList<>();
        await(() -> {
            photos.clear();
            collectPhotos(activity.getWindow().getDecorView(), photos);
            return photos.size() > index;
        });
        return photos.get(index);
    }

    private static void collectPhotos(View view, ArrayList<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof SelectablePhotoView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPhotos(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a user would after a pause: the shared click filters let it through first. */
    private static void tap(View view) throws InterruptedException {
        assertNotNull(view);
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        butterknife.internal.ClickDebounce.reset();
        view.performClick();
        idle();
    }
}
