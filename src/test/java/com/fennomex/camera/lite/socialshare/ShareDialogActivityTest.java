package com.fennomex.camera.lite.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.socialshare.common.ShareDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The share sheet as the gallery and the screenshot page open it (ShareHelper.share, for a
 * result): picking an app sends it the picture and the text, and tells the caller which app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {

    @Test
    public void pickedAppGetsThePictureAndTheText() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = pictureForChatApp(caller, "shot.jpg");

        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        ShareHelper.share(caller, paths, true, "Look at this", 2);
        Intent sheetIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ShareDialogActivity sheet = Robolectric.buildActivity(ShareDialogActivity.class, sheetIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView apps = sheet.findViewById(R.id.rv_share_apps);
        apps.getChildAt(0).findViewById(R.id.share_app_icon_view).performClick();

        Intent sent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.ShareActivity", sent.getComponent().getClassName());
        assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("shot.jpg"));
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals("com.example.chat", shadowOf(sheet).getResultIntent().getStringExtra("to_destination"));
    }

    /** Writes a small picture to share and installs a chat app that takes shared images. */
    public static File pictureForChatApp(Context context, String name) throws Exception {
        File picture = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        return picture;
    }
}
