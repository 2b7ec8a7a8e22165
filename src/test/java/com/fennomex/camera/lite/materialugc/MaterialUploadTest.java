package com.fennomex.camera.lite.materialugc;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fennomex.camera.lite.materialugc.activities.MaterialReportActivity;
import com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity;
import com.fennomex.camera.lite.square.SocialServerBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.ellalor.account.core.AccountSdk;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialUploadTest extends SocialServerBase {

    @Test
    public void pickedPictureIsUploadedAsAStickerOfTheUser() throws Exception {
        AccountSdk.getInstance().login(app, 3);
        File picture = new File(app.getCacheDir(), "sticker.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        MaterialUploadActivity.start(app, "settings", 900000L);
        Intent started = shadowOf(app).getNextStartedActivity();
        MaterialUploadActivity upload = Robolectric.buildActivity(MaterialUploadActivity.class, started).setup().get();
        upload.onAddClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        upload.findViewById(R.id.upload_btn).performClick();

        await(() -> social.materials.values().stream().anyMatch(m -> m.optInt("isMine") == 1));
        JSONObject mine = social.materials.values().stream().filter(m -> m.optInt("isMine") == 1).findFirst().get();
        assertEquals(900000, mine.optInt("topicId"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/cut/v2/material/finish")));
    }

    @Test
    public void materialReportSendsReasonIndexPlusOne() throws Exception {
        Intent intent = new Intent(app, MaterialReportActivity.class).putExtra("extra_material_id", 5001L);
        MaterialReportActivity report = Robolectric.buildActivity(MaterialReportActivity.class, intent).setup().get();
        report.onSubmit(0, "not mine");
        await(report::isFinishing);
        assertEquals("material:5001:1", social.reports.get(0));
    }
}
