package com.fennomex.camera.lite.utils;

import android.content.Context;

import brimeren.PrefUtils;

/**
 * The arrow over the cutout canvas that hints the background, import and sticker panels hold
 * more pages: it shows until the user first turns to a page other than the first.
 */
public final class ArrowHintHelper {
    private static final String PREFS = "cut_config";
    private static final String KEY_PAGE_TURNED = "arrow_hint_page_turned";

    private ArrowHintHelper() {
    }

    public static boolean shouldShowHint(Context context) {
        return !PrefUtils.getBoolean(PREFS, context, KEY_PAGE_TURNED, false);
    }

    /** A panel turned to the page at position. */
    public static void onPageSelected(Context context, int position) {
        if (position > 0) {
            PrefUtils.putBoolean(PREFS, context, KEY_PAGE_TURNED, true);
        }
    }
}
