/*
 * Offers two static entry points that take a Context and do no work.
 */
package brimeren;

import android.content.Context;

public class AdPreloader {

    public static void preloadAds(Context context) {
    }

    public static void prefetchAds(Context context) {
    }
}
