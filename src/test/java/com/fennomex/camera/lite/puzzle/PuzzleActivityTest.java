package com.fennomex.camera.lite.puzzle;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.DeepLinkActivity;
import com.fennomex.camera.lite.gallery.FakeMediaStore;

import brimeren.DeepLinkInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The collage picker as its deep link opens it: two picked photos and a layout open the collage editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    @Test
    public void twoPickedPhotosAndALayoutOpenTheEditorWithThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore store = FakeMediaStore.install();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String a = store.addImage(camera + "/a.jpg", 100).getPath();
        String b = store.addImage(camera + "/b.jpg", 200).getPath();

        DeepLinkInit.init(app);
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xapplink://com.fennomex.camera.lite/collage"))).setup().get();
        PuzzleActivity picker = Robolectric.buildActivity(PuzzleActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        RecyclerView photos = picker.findViewById(R.id.recyclerView);
        await(() -> photos.getChildCount() == 2, Duration.ofMillis(50));
        photos.getChildAt(0).performClick();
        photos.getChildAt(1).performClick();
        RecyclerView layouts = picker.findViewById(R.id.puzzle_list);
        await(() -> layouts.getChildCount() > 0, Duration.ofMillis(50));
        layouts.getChildAt(0).performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PuzzleEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Set.of(a, b), new HashSet<>(editor.getStringArrayListExtra("photo_path")));
        assertEquals(2, editor.getIntExtra("piece_size", 0));
    }
}
