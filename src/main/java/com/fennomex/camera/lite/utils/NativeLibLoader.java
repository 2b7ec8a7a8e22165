package com.fennomex.camera.lite.utils;

import android.content.Context;

import java.io.File;

/**
 * Loads one of the app's native libraries: from the app's own library folder when it was unpacked
 * there, otherwise by name from the system's search path.
 */
public final class NativeLibLoader {

    private NativeLibLoader() {
    }

    public static void loadLibrary(Context context, String name) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
        if (file.exists()) {
            System.load(file.getAbsolutePath());
        } else {
            System.loadLibrary(name);
        }
    }
}
