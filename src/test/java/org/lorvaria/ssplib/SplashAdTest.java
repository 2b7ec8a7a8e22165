package org.lorvaria.ssplib;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import brimeren.AdErrorCode;
import brimeren.AdSource;
import brimeren.AdViewType;
import brimeren.SplashAdEventListener;
import brimeren.SplashAdListener;
import localserver.LocalServer;
import localserver.api.CreditEndpoints;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.MediationSplashAd;
import org.lorvaria.mediation.openapi.MediationSplashAdRequest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash ad as SplashHulkActivity drives it: the mediation splash loads it from the SSP server. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private LocalServer server;
    private Application app;
    private FrameLayout container;
    private final StringBuilder events = new StringBuilder();
    private MediationSplashAd loaded;
    private AdErrorCode failure;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MediationSplashAd load(String slot) throws Exception {
        MediationSplashAd ad = new MediationSplashAd(app, slot, "", container,
                new MediationSplashAdRequest.Builder(AdViewType.TYPE_FULL_SCREEN)
                        .setTimeoutMillis(3000L).build());
        ad.setLoadListener(new SplashAdListener() {
            @Override
            public void onAdFailed(AdErrorCode errorCode) {
                failure = errorCode;
            }

            @Override
            public void onAdLoaded(MediationSplashAd splashAd, boolean cached) {
                loaded = splashAd;
            }

            @Override
            public void onSourceFailed(AdSource source, AdErrorCode errorCode) {
            }
        });
        ad.load();
        await(() -> loaded != null || failure != null);
        return ad;
    }

    private boolean served(String path) {
        for (LocalServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One test: the library's settings (SspProp) are read through the first context it is given. */
    @Test
    public void splashAdFailsWithoutFillThenLoadsShowsOpensAndSkips() throws Exception {
        server.endpoints(CreditEndpoints.class).sspFill = false;
        load("splash-slot");
        assertNull(loaded);
        assertEquals(AdErrorCode.NO_FILL, failure);
        assertEquals(0, container.getChildCount());

        server.endpoints(CreditEndpoints.class).sspFill = true;
        failure = null;
        MediationSplashAd ad = load("splash-slot");
        assertNull(failure);
        LocalServer.Request offer = server.requests().get(1);
        assertEquals("/ssp/v1/ad/proxy", offer.path);
        assertEquals("splash-slot", new JSONObject(offer.bodyText()).getString("adpid"));

        ad.show();
        ad.setEventListener(new SplashAdEventListener() {
            @Override
            public void onAdSkipped() {
                events.append("skipped;");
            }

            @Override
            public void onAdFinished() {
                events.append("finished;");
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
                events.append("clicked;");
            }
        });
        assertNotNull(findText(container, CreditEndpoints.SSP_LABEL));
        await(() -> served("/ssp/track/imp"));

        // A tap opens the landing page and reports the click.
        container.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.baseUrl() + "ssp/landing", opened.getDataString());
        await(() -> served("/ssp/track/click"));

        findText(container, "Skip 5").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("clicked;skipped;", events.toString());
    }
}
