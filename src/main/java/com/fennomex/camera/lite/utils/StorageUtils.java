/*
 * Finds the mounted storage directories and remembers the primary and secondary ones in public
 * static fields. getStoragePaths first uses the volume list from getStorageVolumes, which calls
 * StorageManager's getVolumePaths and getVolumeState through reflection resolved once per process.
 * Without that list it falls back to the EXTERNAL_STORAGE and SECONDARY_STORAGE environment
 * variables, and then to the external storage directory. Results stay cached in cachedStoragePaths
 * until resetStoragePaths clears them, as initStorage does before an optional rescan.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.fennomex.camera.lite.model.StorageVolume;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Last list built by getStorageVolumes; each successful call refills it in place.
     */
    private static List<StorageVolume> storageVolumes = new ArrayList<>();

    public static String primaryStorage = "";
    public static String secondaryStorage = "";

    /**
     * Null means not yet computed; once it is set, getStoragePaths returns this same list object,
     * so callers share it.
     */
    private static ArrayList<String> cachedStoragePaths;
    /**
     * Set after the first resolution attempt even when that attempt failed, so the reflection
     * lookup is not retried and the Method fields may stay null.
     */
    private static boolean volumeMethodsResolved;
    private static Method getVolumePathsMethod;
    private static Method getVolumeStateMethod;

    public static ArrayList<String> getStoragePaths(Context context) {
        if (cachedStoragePaths != null) {
            return cachedStoragePaths;
        } else if (cachedStoragePaths != null && !cachedStoragePaths.isEmpty()) {
            return new ArrayList<>(cachedStoragePaths);
        }
        ArrayList<String> paths = new ArrayList<String>();
        List<StorageVolume> list = getStorageVolumes(context);
        if (list == null || list.isEmpty()) {

            String primaryPath = System.getenv("EXTERNAL_STORAGE");
            if (isValidDirectory(primaryPath)) {
                paths.add(primaryPath);
                primaryStorage = primaryPath;
            }

            String secondaryPathList = System.getenv("SECONDARY_STORAGE");
            if (!TextUtils.isEmpty(secondaryPathList)) {
                // Only the first entry of the colon-separated list is used.
                String[] secondaryPathArray = secondaryPathList.split(":");
                if (secondaryPathArray.length > 0) {
                    String secondaryPath = secondaryPathArray[0];
                    // The entry must be an existing directory with nonzero total space and must
                    // differ from the primary path.
                    if (isValidDirectory(secondaryPath)
                            && getTotalSpace(secondaryPath) > 0
                            && !TextUtils.equals(primaryPath, secondaryPath)) {
                        paths.add(secondaryPath);
                        secondaryStorage = secondaryPath;
                    }
                }
            }

            // Neither variable gave a usable path, so the mounted external storage directory is
            // used.
            if (paths.size() <= 0) {
                if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                    primaryStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
                    paths.add(primaryStorage);
                }
            }
        } else {
            for (StorageVolume s : list) {
                // Type 0 marks built-in volumes and type 1 removable ones. Every such volume goes
                // into the list, but if several share a type, only the last stays in
                // primaryStorage or secondaryStorage.
                if (s.type == 0) {
                    String path = s.path;
                    if (!TextUtils.isEmpty(path)) {
                        primaryStorage = path;
                        paths.add(path);
                    }
                } else if (s.type == 1) {
                    String path = s.path;
                    if (!TextUtils.isEmpty(path)) {
                        secondaryStorage = s.path;
                        paths.add(path);
                    }
                }
            }
        }
        // The first computed list is copied into a new cache; later calls refill the existing list
        // object in place.
        if (cachedStoragePaths == null) {
            cachedStoragePaths = new ArrayList<>(paths);
        } else {
            cachedStoragePaths.clear();
            cachedStoragePaths.addAll(paths);
        }
        return paths;
    }

    public static long getTotalSpace(String s) {
        long total = 0;
        try {
            StatFs statFs = new StatFs(s);
            // Both factors are widened to long before they are multiplied, so 4,000,000 blocks of
            // 4096 bytes give 16,384,000,000 instead of overflowing an int.
            total = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
        } catch (Exception exception) {
            total = 0;
        }
        return total;
    }

    public static long getAvailableSpace(String s) {
        long available = 0;
        try {
            StatFs statFs = new StatFs(s);
            available = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        } catch (Exception exception) {
            available = 0;
        }
        return available;
    }

    /**
     * An unset environment variable gives a null path, which is no directory.
     */
    private static boolean isValidDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File directory = new File(path);
        return directory.exists() && directory.isDirectory();
    }

    public static List<StorageVolume> getStorageVolumes(Context context) {

        if (context == null) {
            return null;
        }

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) {
            return null;
        }
        // The class lock keeps the one-time resolution to a single thread. The getVolumeList
        // lookup only checks that the method exists, and if it is missing, the other two methods
        // are never resolved.
        synchronized (StorageUtils.class) {
            if (!volumeMethodsResolved) {
                try {
                    sm.getClass().getMethod("getVolumeList").setAccessible(true);
                    getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
                    getVolumePathsMethod.setAccessible(true);
                    getVolumeStateMethod = sm.getClass().getMethod("getVolumeState", String.class);
                    getVolumeStateMethod.setAccessible(true);
                } catch (Exception e) {
                }
                volumeMethodsResolved = true;
            }
        }
        // A missing getVolumePaths or getVolumeState method, or a failed invoke, returns null,
        // which sends getStoragePaths to its fallback.
        Method getVolumePaths = getVolumePathsMethod;
        if (getVolumePaths == null) {
            return null;
        }
        String[] volumePaths = null;
        try {
            volumePaths = (String[]) getVolumePaths.invoke(sm);
        } catch (Exception e) {
        }
        if (volumePaths == null) {
            return null;
        }
        for (int i = 0; i < volumePaths.length; i++) {
        }
        Method getVolumeState = getVolumeStateMethod;
        if (getVolumeState == null) {
            return null;
        }

        // The mounted external storage directory identifies the built-in volume when the removable
        // check is unavailable.
        String primaryVolume = null;
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                primaryVolume = file.getAbsolutePath();
            }
        }
        List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        for (int i = 0; i < volumePaths.length; i++) {
            String volumePath = volumePaths[i];

            if (TextUtils.isEmpty(volumePath)) {
                continue;
            }
            try {
                String state = (String) getVolumeState.invoke(sm, volumePath);
                // Volumes not in the MEDIA_MOUNTED state are skipped.
                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    continue;
                }
                // 0: built-in storage, 1: removable storage
                int type = 1;
                // The type defaults to 1; without DeviceUtils support, only the path equal to
                // primaryVolume gets type 0.
                if (DeviceUtils.supportsRemovableCheck()) {
                    if (Environment.isExternalStorageRemovable(new File(volumePath))) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                } else {
                    if (TextUtils.equals(volumePath, primaryVolume)) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                }

                StatFs stat = new StatFs(volumePath);
                long total = (long) stat.getBlockSize() * (long) stat.getBlockCount();
                long available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

                StorageVolume volume = new StorageVolume(context, volumePath, type, total, available);
                volumes.add(volume);
            } catch (Exception e) {
                continue;
            }

        }
        storageVolumes.clear();
        storageVolumes.addAll(volumes);
        return volumes;
    }

    public static void initStorage(Context context) {
        resetStoragePaths();
        // Without a scan, primaryStorage and secondaryStorage stay null until the first
        // getStoragePaths call.
        if (DeviceUtils.scanStorageOnInit) {
            getStoragePaths(context);
        }
    }

    public static void resetStoragePaths() {
        primaryStorage = null;
        secondaryStorage = null;
        cachedStoragePaths = null;
    }

}
