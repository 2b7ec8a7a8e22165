package com.fennomex.camera.lite.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.socialshare.ShareDialogActivityTest;
import com.fennomex.camera.lite.square.bean.Mission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The done page as the editor opens it: the share row sends the picture and the page's text. */
@RunWith(RobolectricTestRunner.class)
public class CommonShareActivityTest {

    @Test
    public void sharingFromTheEditorSendsThePictureTextAndCopiesTheTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = ShareDialogActivityTest.pictureForChatApp(app, "edited.jpg");

        Intent intent = CommonShareActivity.createIntent(app, picture.getAbsolutePath(), "edit_page");
        CommonShareActivity page = Robolectric.buildActivity(CommonShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.brimeren_def_tag),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView apps = page.findViewById(R.id.share_app_recycler_view);
        apps.getChildAt(0).findViewById(R.id.share_app_icon_view).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        assertEquals("Made on my phone, have a look:\nhttps://share.example/edit",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("edited.jpg"));
    }

    @Test
    public void aMissionsUploadPictureOutlivesARecreationAndGoesWhenThePageFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = ShareDialogActivityTest.pictureForChatApp(app, "cutout.jpg");
        File upload = ShareDialogActivityTest.pictureForChatApp(app, "upload.jpg");
        Mission mission = new Mission();
        mission.id = 101;
        Intent intent = CommonShareActivity.createIntent(app, picture.getAbsolutePath(), "cutout_edit_page")
                .putExtra("extra_b_b_m", mission).putExtra("extra_b_b_m_m_p", upload.getAbsolutePath());
        ActivityController<CommonShareActivity> page = Robolectric.buildActivity(CommonShareActivity.class, intent).setup();

        page.recreate();
        assertTrue(upload.exists());
        page.get().finish();
        page.pause().stop().destroy();
        assertFalse(upload.exists());
    }
}
