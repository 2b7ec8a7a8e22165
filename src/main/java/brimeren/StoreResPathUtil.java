/*
 * Resolves on-disk folders for store resources. getRootPath picks a "store" folder once, remembers
 * it in default shared preferences under key_store_res_root_path and makes sure it exists on each
 * call; getResPath appends a per-topic subfolder, and appendResSuffix picks the file extension by
 * topic.
 */
package brimeren;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fennomex.camera.lite.utils.FileUtils;

import java.io.File;

public class StoreResPathUtil {
    /**
     * Synchronized so the choose-and-save step and the directory creation run for one caller at a
     * time.
     */
    private static synchronized String getRootPath(Context context) {
        String path = getSavedRootPath(context);
        // An empty saved value means no root has been chosen yet; once saved, later calls reuse it
        // even if the storage state changes.
        if ("".equals(path)) {
            // Prefer non-removable external storage, fall back to the internal files dir
            if (Environment.getExternalStorageState().equals("mounted") && !Environment.isExternalStorageRemovable()) {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    path = externalFilesDir.getPath();
                }
            }
            if ("".equals(path)) {
                path = context.getFilesDir().getPath();
            }
            // Example: an external files dir of ext/files gives the root ext/files/store.
            path = path + File.separator + "store";
            saveRootPath(context, path);
        }
        if (!FileUtils.exists(path)) {
            FileUtils.makeDirs(path);
        }
        return path;
    }

    /**
     * Topic 1100000 gets ".7z" and every other id ".img".
     */
    public static String appendResSuffix(String str, int storeId) {
        if (storeId == 1100000) {
            return str + ".7z";
        }
        return str + ".img";
    }

    public static String getResPath(Context context, int storeId) {
        String path = "";
        switch (storeId) {
            case 800000:
                path = getRootPath(context) + File.separator + "solid_cut";
                break;
            case 900000:
                path = getRootPath(context) + File.separator + "solid_sticker";
                break;
            case 1000000:
                path = getRootPath(context) + File.separator + "solid_status";
                break;
            case 1100000:
                path = getRootPath(context) + File.separator + "solid_face_swap";
                break;
            case 2000000:
                path = getRootPath(context) + File.separator + "unsplash_res";
                break;
        }
        // Unknown ids return an empty string and never touch the root folder.
        return path;
    }

    private static String getSavedRootPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("key_store_res_root_path", "");
    }

    private static void saveRootPath(Context context, String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_store_res_root_path", path).apply();
    }
}
