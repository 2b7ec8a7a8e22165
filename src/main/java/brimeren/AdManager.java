package brimeren;

import android.content.Context;
import android.util.Log;

import org.lorvaria.mediation.openapi.InterstitialAd;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the interstitial ads that pages load through ActionTracker, per activity (or other
 * context) that loaded them and per ad place. An ad is taken when its page is left; release
 * destroys the ones an activity still holds when it goes away.
 */
public final class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Weak keys, so an ad never keeps its activity alive.
     */
    private static final Map<Context, Map<Integer, InterstitialAd>> SESSIONS = new WeakHashMap<>();

    private AdManager() {
    }

    /**
     * Keeps the ad loaded for the place under the context.
     */
    static synchronized void hold(Context context, int place, InterstitialAd ad) {
        Map<Integer, InterstitialAd> places = SESSIONS.get(context);
        if (places == null) {
            places = new HashMap<>();
            SESSIONS.put(context, places);
        }
        places.put(place, ad);
    }

    /**
     * Removes the ad of the place, whichever context holds it (one at most: ActionTracker loads
     * one per place). Returns null when none is held.
     */
    static synchronized InterstitialAd take(int place) {
        for (Map<Integer, InterstitialAd> places : SESSIONS.values()) {
            InterstitialAd ad = places.remove(place);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    static synchronized boolean isHeld(int place) {
        for (Map<Integer, InterstitialAd> places : SESSIONS.values()) {
            if (places.containsKey(place)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Destroys every ad the activity still holds. Called from the activities' onDestroy.
     */
    public static synchronized void release(Context activity) {
        Map<Integer, InterstitialAd> places = SESSIONS.remove(activity);
        if (places != null && !places.isEmpty()) {
            for (InterstitialAd ad : places.values()) {
                ad.destroy();
            }
            Log.i(TAG, "released ad places " + places.keySet());
        }
    }
}
