package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.lorvaria.mediation.openapi.InterstitialAd;

/**
 * Tracks the pages that carry an interstitial ad place (18 edit, 30 cutout, 32 sticker, 38
 * status, 39 face swap, 40 camera, ...). Entering a page loads the place's interstitial with the
 * pid and strategy of InterstitialAdConfig and AdManager holds it; leaving it shows that ad once,
 * if one is held. Closing the ad posts a ValueHolder with the place (the done page's handler).
 * Both are logged under the tag "ActionTracker".
 */
public final class ActionTracker {
    private static final String TAG = "ActionTracker";

    private final Context context;

    private ActionTracker(Context context) {
        this.context = context;
    }

    /**
     * The tracker for calls made on behalf of this context; the ads it loads belong to it.
     */
    public static ActionTracker getInstance(Context context) {
        return new ActionTracker(context);
    }

    /**
     * Loads the ad of a place, unless its pid is empty. With reload false a held ad is kept as it
     * is; with true the held one is dropped and a fresh one loaded.
     */
    public void onPageEnter(int place, boolean reload) {
        if (reload) {
            InterstitialAd old = AdManager.take(place);
            if (old != null) {
                old.destroy();
            }
        } else if (AdManager.isHeld(place)) {
            return;
        }
        InterstitialAdConfig config = InterstitialAdConfig.getInstance(context);
        String pid = config.getAdPid(place);
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        InterstitialAd ad = new InterstitialAd(context, pid, config.getAdStrategy(place));
        ad.setListener(() -> EventBus.getDefault().post(new ValueHolder(place)));
        ad.load();
        AdManager.hold(context, place, ad);
        Log.i(TAG, "enter " + place);
    }

    /**
     * Shows the place's held ad and lets it go. Nothing happens without one.
     */
    public void onPageExit(int place) {
        InterstitialAd ad = AdManager.take(place);
        if (ad != null) {
            ad.show();
            Log.i(TAG, "show " + place);
        }
    }
}
