package com.fennomex.camera.lite.gallery;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;


import butterknife.internal.DebouncingOnClickListener;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.ImageDetailActivity;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Photo detail: the photo shows; edit opens the editor on the shown picture; delete removes file and row. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Test
    public void editOpensTheEditorAndDeleteRemovesFileAndRow() throws Exception {
        butterknife.internal.ClickDebounce.reset();
        FakeMediaStore store = FakeMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        store.addImage(camera + "/a.jpg", 100);
        File shown = store.addImage(camera + "/b.jpg", 200);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("imagePath", shown.getPath())
                .putExtra("isFromDCIM", true);
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.load_image_layout);
        // The loaded photo shows once its loading layer is gone.
        await(() -> loading.getVisibility() == View.GONE);
        assertTrue(activity.findViewById(R.id.photoview).isShown());

        tap(activity.findViewById(R.id.editImage));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.edit.main.EditActivity", editor.getComponent().getClassName());
        assertEquals(shown.getPath(), editor.getStringExtra("ImagePath"));

        tap(activity.findViewById(R.id.deleteImage));
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        View confirm = activity.getSupportFragmentManager().findFragmentByTag("deletedialog")
                .requireView().findViewById(R.id.btn_dialog_positive);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(shown.exists());
        assertEquals(0, store.count(shown.getPath()));
    }

    /**
     * Clicks a bound view as a user would after a pause: the click filter and ButterKnife's
     * debounce are shared by all screens (and tests), so both are let through first.
     */
    private static void tap(View view) {
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
    }
}
