package brimeren;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the interstitial ad sessions that pages open through ActionTracker, per activity (or
 * other context) that opened them. A session is taken when its page is left; release drops the
 * ones an activity still holds when it goes away.
 */
public final class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Weak keys, so a session never keeps its activity alive.
     */
    private static final Map<Context, Set<Integer>> SESSIONS = new WeakHashMap<>();

    private AdManager() {
    }

    /**
     * Opens a session for the ad place unless the context already holds one.
     */
    static synchronized void hold(Context context, int place) {
        Set<Integer> places = SESSIONS.get(context);
        if (places == null) {
            places = new HashSet<>();
            SESSIONS.put(context, places);
        }
        places.add(place);
    }

    /**
     * Removes the session for the ad place, whichever context holds it. Returns false when none
     * is open.
     */
    static synchronized boolean take(int place) {
        boolean found = false;
        for (Set<Integer> places : SESSIONS.values()) {
            found |= places.remove(place);
        }
        return found;
    }

    static synchronized boolean isHeld(int place) {
        for (Set<Integer> places : SESSIONS.values()) {
            if (places.contains(place)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every session the activity still holds. Called from the activities' onDestroy.
     */
    public static synchronized void release(Context activity) {
        Set<Integer> places = SESSIONS.remove(activity);
        if (places != null && !places.isEmpty()) {
            Log.i(TAG, "released ad places " + places);
        }
    }
}
