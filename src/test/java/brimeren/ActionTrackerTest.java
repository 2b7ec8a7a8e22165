package brimeren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionTrackerTest {

    @Test
    public void pageSessionIsShownOnceOnExitAndDroppedWithItsActivity() {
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
