package com.fennomex.camera.lite.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareInTest {

    @Test
    public void sharedPictureOpensTheEditorOrTheCutoutEditorOnIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        String path = picture.getAbsolutePath();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Activity share = Robolectric.buildActivity(ShareEditActivity.class, send).setup().get();

        Intent edit = shadowOf(share).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.edit.main.EditActivity", edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("ImagePath"));
        assertEquals(-1, edit.getIntExtra("EDIT_MODE", 0));
        assertTrue(share.isFinishing());

        Activity shareCutout = Robolectric.buildActivity(ShareCutoutActivity.class, send).setup().get();
        Intent cut = shadowOf(shareCutout).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.cutout.CutEditActivity", cut.getComponent().getClassName());
        assertEquals(path, cut.getStringExtra("image_path"));
    }
}
