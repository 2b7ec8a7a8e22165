/*
 * Maps a few codes to ad place numbers and reports a page entry for them to ActionTracker.
 */
package brimeren;

import android.content.Context;

public class PromoTrigger {

    /**
     * The codes map as -1 to 18, 10 to 10, 15 to 31, 6 to 20 and 9 to 19. Any other code returns
     * without calling ActionTracker. The code -1 is itself mapped to 18, so it never reaches the
     * -1 "no match" check.
     */
    public static void showPromoForCode(Context context, int code) {
        int adPlace = -1;
        switch (code) {
            case -1:
                adPlace = 18;
                break;
            case 10:
                adPlace = 10;
                break;
            case 15:
                adPlace = 31;
                break;
            case 6:
                adPlace = 20;
                break;
            case 9:
                adPlace = 19;
                break;
        }

        if (adPlace == -1) { // not in the list
            return;
        }

        ActionTracker.getInstance(context).onPageEnter(adPlace, false);
    }
}
