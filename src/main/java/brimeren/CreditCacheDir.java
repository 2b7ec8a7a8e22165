/*
 * Resolves and clears a "credit" folder under the app's cache storage through one shared instance.
 * getInstance builds the instance on first use, and later calls return it and ignore their
 * context; clearCache resolves the folder, creating it if needed, and passes it to
 * FileUtils.clearDirectory.
 */
package brimeren;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import com.fennomex.camera.lite.utils.FileUtils;

public class CreditCacheDir {

    static CreditCacheDir instance;

    public static CreditCacheDir getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditCacheDir.class) {
                if (instance == null) {
                    instance = new CreditCacheDir(context);
                }
            }
        }
        return instance;
    }

    Context appContext;

    /**
     * Keeps only an application context, so the static instance does not keep an Activity
     * reachable.
     */
    private CreditCacheDir(Context ctx) {
        if (ctx != null) {
            if (ctx instanceof Application) {
                appContext = ctx;
            } else {
                appContext = ctx.getApplicationContext();
            }
        }
    }

    private boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Prefers external cache storage and falls back to internal cache when external storage is
     * absent or not mounted.
     */
    private File getCreditDir() {
        File baseCacheDir = appContext.getExternalCacheDir();
        if (baseCacheDir == null || !isStorageMounted()) {
            baseCacheDir = appContext.getCacheDir();
        }
        File creditDir = new File(baseCacheDir, "credit");
        if (!creditDir.exists()) {
            creditDir.mkdirs();
        }
        return creditDir;
    }

    public void clearCache() throws IOException {
        File dir = getCreditDir();
        FileUtils.clearDirectory(dir);
    }
}
