/*
 * Stand-in for the locker SDK's device figures: the battery temperature (from the sticky battery
 * broadcast), memory in use (ActivityManager), the app's own cache as cleanable junk and the data
 * partition's use (StatFs), and the tools behind them. The SDK's cooler and boost pages are not
 * here, so those open the system's battery and memory settings; junk clean deletes the cache.
 */
package com.taldario.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;

import java.io.File;

public class BatteryMetrics {
    static final float HIGH_TEMPERATURE = 40f;
    static final float HIGH_MEMORY_USAGE = 80f;
    static final long JUNK_THRESHOLD = 10L * 1024 * 1024;

    private final Context context;

    BatteryMetrics(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Degrees Celsius; NaN when the battery reports none. */
    public float getCpuTemperature() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return Float.NaN;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public boolean isTemperatureHigh(float temperature) {
        return temperature >= HIGH_TEMPERATURE;
    }

    /** Percent of memory in use. */
    public float getMemoryUsage() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return Float.NaN;
        }
        return (info.totalMem - info.availMem) * 100f / info.totalMem;
    }

    public boolean isMemoryUsageHigh(float usage) {
        return usage >= HIGH_MEMORY_USAGE;
    }

    /** Bytes in the app's cache folders. */
    public long getJunkSize() {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    public String formatJunkSize(long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    public boolean hasJunk(long size) {
        return size >= JUNK_THRESHOLD;
    }

    /** Percent of the data partition in use. */
    public float getDiskUsage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        if (total <= 0) {
            return Float.NaN;
        }
        return (total - stat.getAvailableBytes()) * 100f / total;
    }

    public void openCpuCooler(Context context) {
        open(context, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
    }

    public void openBoost(Context context) {
        open(context, new Intent(Settings.ACTION_APPLICATION_SETTINGS));
    }

    public void openJunkClean(Context context) {
        delete(this.context.getCacheDir(), false);
        delete(this.context.getExternalCacheDir(), false);
    }

    private static void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static void delete(File file, boolean self) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
