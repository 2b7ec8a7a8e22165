package com.fennomex.camera.lite.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;


import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Photo detail: edit opens the editor on the shown picture; delete removes file and row. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Test
    public void editOpensTheEditorAndDeleteRemovesFileAndRow() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        store.addImage(camera + "/a.jpg", 100);
        File shown = store.addImage(camera + "/b.jpg", 200);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("imagePath", shown.getPath())
                .putExtra("isFromDCIM", true);
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Taps closer than the click filter's interval to the last accepted one are dropped.
        Thread.sleep(600);
        activity.findViewById(R.id.editImage).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.edit.main.EditActivity", editor.getComponent().getClassName());
        assertEquals(shown.getPath(), editor.getStringExtra("ImagePath"));

        // ButterKnife's click debounce lets the next click through once the main looper has run;
        // the click filter, half a second of wall time later.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        activity.findViewById(R.id.deleteImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        View confirm = activity.getSupportFragmentManager().findFragmentByTag("deletedialog")
                .requireView().findViewById(R.id.btn_dialog_positive);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(shown.exists());
        assertEquals(0, store.count(shown.getPath()));
    }
}
