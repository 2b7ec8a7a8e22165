package com.fennomex.camera.lite.model;

import android.content.Context;

/**
 * One mounted storage volume as StorageUtils finds it.
 */
public class StorageVolume {
    public final String path;
    /**
     * 0 built-in storage, 1 removable storage (an SD card).
     */
    public final int type;
    public final long totalSpace;
    public final long availableSpace;

    public StorageVolume(Context context, String path, int type, long totalSpace, long availableSpace) {
        this.path = path;
        this.type = type;
        this.totalSpace = totalSpace;
        this.availableSpace = availableSpace;
    }
}
