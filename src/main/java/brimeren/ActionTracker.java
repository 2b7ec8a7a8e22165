package brimeren;

import android.content.Context;
import android.util.Log;

/**
 * Tracks the pages that carry an interstitial ad place (18 edit, 30 cutout, 32 sticker, 38
 * status, 39 face swap, 40 camera, ...). Entering a page opens an ad session for its place with
 * AdManager; leaving it shows the ad of that session once, if one is open. Both are logged under
 * the tag "ActionTracker".
 */
public final class ActionTracker {
    private static final String TAG = "ActionTracker";

    private final Context context;

    private ActionTracker(Context context) {
        this.context = context;
    }

    /**
     * The tracker for calls made on behalf of this context; the sessions it opens belong to it.
     */
    public static ActionTracker getInstance(Context context) {
        return new ActionTracker(context);
    }

    /**
     * Opens the ad session of a place. With reload false an open session is kept as it is; with
     * true the open one is dropped and a fresh one opened.
     */
    public void onPageEnter(int place, boolean reload) {
        if (reload) {
            AdManager.take(place);
        } else if (AdManager.isHeld(place)) {
            return;
        }
        AdManager.hold(context, place);
        Log.i(TAG, "enter " + place);
    }

    /**
     * Shows the ad of the place's open session and closes it. Nothing happens without one.
     */
    public void onPageExit(int place) {
        if (AdManager.take(place)) {
            Log.i(TAG, "show " + place);
        }
    }
}
