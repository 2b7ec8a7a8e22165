package com.fennomex.camera.lite.guide;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.GuideBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import brimeren.GuideLauncher;
import localserver.LocalServer;
import localserver.api.ShellEndpoints;

/**
 * The tutorial and activity list: the type-2 promotions from the promotion server, an error view
 * that retries, and an item opening its page in the guide browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDisplayListActivityTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        // AppStartup's guide step: items open in the guide browser.
        GuideLauncher.show(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void itemOpensItsPageInTheGuideBrowser() {
        GuideDisplayListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_listView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(server.requests().stream().anyMatch(r ->
                r.path.equals("/ace/getBannerInfo") && "2".equals(r.query.get("type"))));

        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("extra_url").endsWith("/shell/pages/cutout.html"));
    }

    @Test
    public void failedLoadShowsTheErrorViewAndItsTapRetries() {
        server.endpoints(ShellEndpoints.class).failPromotions = true;
        GuideDisplayListActivity activity = open();
        View error = activity.findViewById(R.id.rl_error_view);
        await(() -> error.getVisibility() == View.VISIBLE);

        server.endpoints(ShellEndpoints.class).failPromotions = false;
        error.performClick();
        RecyclerView list = activity.findViewById(R.id.rv_listView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, error.getVisibility());
    }

    private GuideDisplayListActivity open() {
        Intent intent = new Intent(app, GuideDisplayListActivity.class).putExtra("fromSource", "home_page");
        return Robolectric.buildActivity(GuideDisplayListActivity.class, intent).setup().get();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
