package com.fennomex.camera.lite.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

import brimeren.AdConfigInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screenshot page as ScreenShotActivity.start opens it: edit it, or turn the feature off. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {

    /**
     * ButterKnife's clicks pass one at a time: a click disarms them until the main looper runs
     * the re-arm it posted. A test that ends right after a click leaves them disarmed (the looper
     * is reset), so arm them first and let ours re-arm after.
     */
    @Before
    public void armClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void rearmClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ScreenShotActivity open(String path) {
        butterknife.internal.ClickDebounce.reset();
        Application app = RuntimeEnvironment.getApplication();
        AdConfigInit.init(app); // AppStartup's ad config step: the ad settings the page's ad reads
        ScreenShotActivity.start(app, path);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
    }

    @Test
    public void editOpensTheEditorOnTheScreenshot() {
        ScreenShotActivity page = open("/sdcard/Pictures/Screenshots/shot.png");
        page.findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("com.fennomex.camera.lite.edit.main.EditActivity", edit.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/Screenshots/shot.png", edit.getStringExtra("ImagePath"));
        assertEquals(-2, edit.getIntExtra("EDIT_MODE", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void disablingTurnsTheScreenshotSettingOff() {
        CameraSettings.getInstance().setScreenshotsEnabled(true);
        ScreenShotActivity page = open("/sdcard/Pictures/Screenshots/shot.png");
        page.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                f.getView().findViewById(R.id.btn_dialog_positive).performClick();
            }
        }
        assertFalse(CameraSettings.getInstance().isScreenshotsEnabled());
        assertTrue(page.isFinishing());
    }
}
