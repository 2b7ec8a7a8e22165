package com.fennomex.camera.lite.utils;

import android.content.Context;

import brimeren.PrefUtils;

/**
 * The arrow over the cutout canvas that hints the bottom panel of the background, import and
 * sticker tabs can be pulled up: it shows until the panel first reports a state other than its
 * first (0).
 */
public final class ArrowHintHelper {
    private static final String PREFS = "cut_config";
    private static final String KEY_PAGE_TURNED = "arrow_hint_panel_moved";

    private ArrowHintHelper() {
    }

    public static boolean shouldShowHint(Context context) {
        return !PrefUtils.getBoolean(PREFS, context, KEY_PAGE_TURNED, false);
    }

    /** A panel reported the state (or page) at position. */
    public static void onPageSelected(Context context, int position) {
        if (position > 0) {
            PrefUtils.putBoolean(PREFS, context, KEY_PAGE_TURNED, true);
        }
    }
}
