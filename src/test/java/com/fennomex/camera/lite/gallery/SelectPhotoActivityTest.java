package com.fennomex.camera.lite.gallery;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.CommonSelectablePhotoView;
import com.fennomex.camera.lite.gallery.view.PhotoPreviewActivity;
import com.fennomex.camera.lite.gallery.view.SelectPhotoActivity;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brimeren.AlbumItem;
import brimeren.PhotoGroup;

/** The multi-picker: a tapped photo opens the preview, and Done returns what the preview chose. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {

    @Test
    public void aPhotoChosenInThePreviewComesBackOnDone() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        store.addImage(camera + "/a.jpg", 100);
        File newest = store.addImage(camera + "/b.jpg", 200);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra("extra_arg1", "2");
        ActivityController<SelectPhotoActivity> controller =
                Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup();
        SelectPhotoActivity activity = controller.get();
        await(() -> firstPhoto(activity.findViewById(R.id.selection_list_view)) != null);
        View photo = firstPhoto(activity.findViewById(R.id.selection_list_view));

        // The click filter drops taps close to the last accepted one, in this or an earlier test.
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        photo.findViewById(R.id.imageThumb).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getPath(), preview.getStringExtra("imagepath"));

        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_data", new ArrayList<>(Arrays.asList(newest.getPath()))));
        controller.pause().resume();
        activity.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(newest.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("extra_data"));
    }

    @Test
    public void eachAlbumHeaderCountsAndListsOnlyItsOwnPhotos() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File other = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Other");
        File a = store.addImage(camera + "/a.jpg", 100);
        File b = store.addImage(other + "/b.jpg", 200);
        File c = store.addImage(camera + "/c.jpg", 300);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.selection_list_view);
        await(() -> list.getAdapter().getCount() > 0);

        // All photos, newest first, under one header per album: the rows after a header are its photos.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PhotoGroup group = (PhotoGroup) list.getAdapter().getItem(i);
            if (group.getTitle() != null) {
                shown.add(group.getTitle() + " (" + group.getCount() + ")");
            } else {
                for (AlbumItem photo : group.getPhotos()) {
                    shown.add(photo.getPath());
                }
            }
        }
        assertEquals(Arrays.asList("Camera (2)", c.getPath(), a.getPath(), "Other (1)", b.getPath()), shown);
    }

    private static View firstPhoto(View view) {
        if (view instanceof CommonSelectablePhotoView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstPhoto(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
