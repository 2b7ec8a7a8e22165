package brimeren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ActionTrackerTest {

    @Test
    public void pageSessionIsShownOnceOnExitAndDroppedWithItsActivity() throws Exception {
        LocalServer.writeCloudFile(RuntimeEnvironment.getApplication(), "hulk_inter_pid.prop",
                "acecam_take_photo_ad_pid=camera-inter");
        // The config keeps the application of the test that first read it: this test's reads the override.
        Field config = InterstitialAdConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        Activity camera = Robolectric.buildActivity(Activity.class).create().get();
        ActionTracker.getInstance(camera).onPageEnter(40, false);
        assertTrue(AdManager.isHeld(40));
        ActionTracker.getInstance(camera).onPageExit(40);
        assertFalse(AdManager.isHeld(40));

        ActionTracker.getInstance(camera).onPageEnter(40, false);
        AdManager.release(camera);
        assertFalse(AdManager.isHeld(40));
    }
}
