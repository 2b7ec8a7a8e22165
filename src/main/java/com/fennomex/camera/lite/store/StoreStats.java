package com.fennomex.camera.lite.store;

import brimeren.StatsReporter;

/**
 * Statistics of the resources put on and taken off the cutout editor's canvas: store stickers,
 * store materials and imported cutouts, each by its resource id.
 */
public final class StoreStats {

    private StoreStats() {
    }

    public static void logStickerSelected(String id) {
        StatsReporter.logEvent("cutout_resource_select", "sticker", id);
    }

    public static void logMaterialSelected(String id) {
        StatsReporter.logEvent("cutout_resource_select", "material", id);
    }

    public static void logImportSelected(String id) {
        StatsReporter.logEvent("cutout_resource_select", "import", id);
    }

    public static void logStickerDeleted(String id) {
        StatsReporter.logEvent("cutout_resource_delete", "sticker", id);
    }

    public static void logMaterialDeleted(String id) {
        StatsReporter.logEvent("cutout_resource_delete", "material", id);
    }

    public static void logImportDeleted(String id) {
        StatsReporter.logEvent("cutout_resource_delete", "import", id);
    }
}
