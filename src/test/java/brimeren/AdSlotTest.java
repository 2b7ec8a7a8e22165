package brimeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.ShotWhiteAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.NativeAd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    private Activity activity;
    private ShotWhiteAdView adView;
    private final List<NativeAd> received = new ArrayList<>();
    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onAdReceived(NativeAd ad) {
            received.add(ad);
            adView.setNativeAd(ad);
        }

        @Override
        public void onAdFailed() {
        }

        @Override
        public void onAdStart() {
        }
    };

    @Before
    public void setUp() {
        AdConfigInit.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new ShotWhiteAdView(activity);
        activity.setContentView(adView);
    }

    @Test
    public void theScreenshotSlotShowsTheAdAndTheCloseMarkRemovesIt() {
        new SingleAdLoader(activity, 37, "CCC-ScreenShotEdit-Top-Native-0037", callback);
        shadowOf(Looper.getMainLooper()).idle();

        NativeAd ad = received.get(0);
        assertEquals(ad.getTitle(), ((TextView) adView.findViewById(R.id.card_title)).getText().toString());
        assertEquals(ad.getCallToAction(), ((TextView) adView.findViewById(R.id.card_footer_btn)).getText().toString());
        View card = adView.findViewById(R.id.pop_ad_root);
        assertEquals(View.VISIBLE, card.getVisibility());

        ((ViewGroup) adView.findViewById(R.id.ads_choice)).getChildAt(0).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void theCapsStopASecondAdWithinTheRequestInterval() {
        new SingleAdLoader(activity, 37, "CCC-ScreenShotEdit-Top-Native-0037", callback);
        shadowOf(Looper.getMainLooper()).idle();
        new SingleAdLoader(activity, 37, "CCC-ScreenShotEdit-Top-Native-0037", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
    }

    @Test
    public void aPhotoPagesAdCardWithNoAdLoadedBindsNothing() {
        NativeAdCardView card = new NativeAdCardView(activity);
        int cardVisibility = card.findViewById(R.id.pop_ad_root).getVisibility();
        card.bindAd(null);
        assertEquals(cardVisibility, card.findViewById(R.id.pop_ad_root).getVisibility());
    }
}
