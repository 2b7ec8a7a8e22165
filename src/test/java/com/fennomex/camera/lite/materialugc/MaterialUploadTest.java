package com.fennomex.camera.lite.materialugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fennomex.camera.lite.materialugc.activities.MaterialReportActivity;
import com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import localserver.LocalServer;
import localserver.api.SocialEndpoints;
import org.ellalor.account.core.AccountSdk;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialUploadTest {
    private LocalServer server;
    private SocialEndpoints social;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        social = server.endpoints(SocialEndpoints.class);
        AccountSdk.getInstance().logout(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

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
