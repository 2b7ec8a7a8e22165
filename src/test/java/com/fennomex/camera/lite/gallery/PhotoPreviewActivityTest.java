package com.fennomex.camera.lite.gallery;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The multi-picker's preview: the picture it is opened on can be chosen and comes back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void theChosenPictureComesBackInTheChoice() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File first = store.addImage(camera + "/a.jpg", 100);
        File picked = store.addImage(camera + "/b.jpg", 200);

        Intent intent = PhotoPreviewActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(first.getPath())), 9, "ALLPICTURE", 0, picked.getPath());
        ActivityController<PhotoPreviewActivity> controller =
                Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup();
        PhotoPreviewActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.preview_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        assertEquals(2, pager.getAdapter().getCount());

        // Taps closer than the click filter's interval to the last accepted one are dropped.
        Thread.sleep(600);
        activity.findViewById(R.id.select_btn).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.preview_count)).getText().toString());
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(first.getPath(), picked.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("extra_data"));
    }
}
