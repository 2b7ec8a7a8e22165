/*
 * Thin static wrappers over GdprManager for checking, requesting and recording consent;
 * checkOrShowGdpr combines the check and the request for one fixed feature and model pair.
 */
package com.fennomex.camera.lite.gdpr;

import android.content.Context;

import brimeren.GdprCallback;
import brimeren.GdprManager;

public class GdprUtils {

    public static boolean isGdprAllowed(Context ctx, String scene, String feature, String model) {
        return GdprManager.isAllowed(ctx, feature, model);
    }

    public static void requestConsent(Context ctx, String source, String scene, String feature, GdprCallback callback) {
        GdprManager.request(ctx, null, source, scene, feature, callback);
    }

    public static void recordConsent(Context ctx, String source, String detail) {
        GdprManager.record(ctx, source, detail);
    }

    /**
     * Returns the permission as read before any request; the consent request runs only when that
     * value is false, and its outcome is not reflected in the returned boolean.
     */
    public static boolean checkOrShowGdpr(Context ctx, GdprCallback callback) {
        boolean allowed = GdprManager.isAllowed(ctx, "FM_161", "MD_37");
        if (!allowed) {
            GdprManager.request(ctx, null, "gdpr_feature_share", "FM_161", "MD_37", callback);
        }
        return allowed;
    }
}
