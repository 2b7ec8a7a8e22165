package com.fennomex.camera.lite.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.splash.SplashHulkActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import brimeren.HomeFunctionFragment;
import brimeren.AdConfigInit;

/** The launcher's way to the home screen, with and without the ad splash. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String HOME = "com.fennomex.camera.lite.activites.HomeActivity";

    /** Runs the launch splash through its logo timing and returns the screen it opened. */
    private Intent runSplash() {
        return runSplash(new Intent());
    }

    private Intent runSplash(Intent start) {
        ActivityController<CameraSplashActivity> splash =
                Robolectric.buildActivity(CameraSplashActivity.class, start).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /**
     * One test for both ways: the splash settings are read through a process-wide store that
     * keeps the first test's files directory.
     */
    @Test
    public void splashGoesHomeDirectlyOrAfterTheAdSplash() throws Exception {
        assertEquals(HOME, runSplash().getComponent().getClassName());
        // The gallery shortcut opens the gallery instead.
        assertEquals(GalleryActivity.class.getName(),
                runSplash(new Intent().putExtra("from", "gallery_shortcut")).getComponent().getClassName());

        // The ad splash asks the SSP server (the local one) for its placement.
        LocalServer server = LocalServer.startAll(RuntimeEnvironment.getApplication());
        try {
            adSplashGoesHome();
        } finally {
            server.stop();
        }
    }

    private void adSplashGoesHome() throws Exception {
        LocalServer.writeCloudFile(RuntimeEnvironment.getApplication(), "splash_ads_config.prop",
                "splash_enable=1\n");
        Intent next = runSplash();
        assertEquals(SplashHulkActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SplashHulkActivity> hulk =
                Robolectric.buildActivity(SplashHulkActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(hulk.get().isFinishing());
        // No ad comes for the empty placement: the request's time-out goes on to the home screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(hulk.get().isFinishing());
        assertEquals(HOME, shadowOf(hulk.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsItsFunctionPageAndTheBottomBarOpensTheCamera() {
        AdConfigInit.init(RuntimeEnvironment.getApplication()); // AppStartup's ad config step
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof HomeFunctionFragment);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen opened on its own
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.bottom_function_camera_tv).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("photograph_btn", camera.getStringExtra("from_source"));

    }

    @Test
    public void homeStoreRedDotShowsUntilTheStoreIsOpened() {
        AdConfigInit.init(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dot = home.findViewById(R.id.home_store_red_iv);
        assertEquals(View.VISIBLE, dot.getVisibility());
        home.findViewById(R.id.home_store_iv).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.home_store_red_iv).getVisibility());
    }
}
