package com.fennomex.camera.lite.utils;

import java.io.IOException;

/**
 * Thrown when a file can't be written to the SD card because the app holds no granted access to
 * it; callers then ask the user for the SD card's document tree.
 */
public class StorageAccessException extends IOException {

    public StorageAccessException(String path) {
        super("No write access to " + path);
    }
}
