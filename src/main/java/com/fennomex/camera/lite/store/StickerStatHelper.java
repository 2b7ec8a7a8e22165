package com.fennomex.camera.lite.store;

import brimeren.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what one editing session did with store resources (where it came from, which page,
 * the resources applied and deleted) and reports it with the save, and again when the saved
 * picture is shared. Types: 0 cutout, 1 sticker page, 2 status page, 3 face swap.
 */
public final class StickerStatHelper {
    private static String fromSource;
    private static int type;
    private static String resourceId;
    private static String backgroundId;
    private static int saveTag;
    private static final List<String> applied = new ArrayList<>();
    private static final List<String> deleted = new ArrayList<>();
    private static boolean saved;

    private StickerStatHelper() {
    }

    /** Starts a new session, forgetting the last one. */
    public static synchronized void reset() {
        fromSource = null;
        type = 0;
        resourceId = null;
        backgroundId = null;
        saveTag = 0;
        applied.clear();
        deleted.clear();
        saved = false;
    }

    public static synchronized void setFromSource(String source) {
        fromSource = source;
    }

    public static synchronized void setType(int pageType) {
        type = pageType;
    }

    public static synchronized void setResourceId(String id) {
        resourceId = id;
    }

    public static synchronized void setBackgroundId(String id) {
        backgroundId = id;
    }

    /** Which save control the cutout editor saved with. */
    public static synchronized void setSaveTag(int tag) {
        saveTag = tag;
    }

    public static synchronized void logStickerApply(String id) {
        applied.add("sticker:" + id);
    }

    public static synchronized void logStatusApply(String id) {
        applied.add("status:" + id);
    }

    public static synchronized void logStickerDelete(String id) {
        deleted.add("sticker:" + id);
    }

    public static synchronized void logStatusDelete(String id) {
        deleted.add("status:" + id);
    }

    /** An imported cutout (tag type 1) was added to the cutout editor. */
    public static synchronized void onTagTypeOneAdded(String id) {
        applied.add("import:" + id);
    }

    /** A store sticker (tag type 2) was added to the cutout editor. */
    public static synchronized void onTagTypeTwoAdded(String id) {
        applied.add("sticker:" + id);
    }

    /** A store material (tag type 3) was added to the cutout editor. */
    public static synchronized void onTagTypeThreeAdded(String id) {
        applied.add("material:" + id);
    }

    /** Reports the session with its save. */
    public static synchronized void reportSave() {
        saved = true;
        StatsReporter.logEvent("store_resource_save", fromSource, type, resourceId, backgroundId, saveTag,
                String.join(",", applied), String.join(",", deleted));
    }

    /** Reports that the saved picture of the session was shared. */
    public static synchronized void markShared() {
        if (saved) {
            StatsReporter.logEvent("store_resource_share", fromSource, type, resourceId, backgroundId);
        }
    }
}
