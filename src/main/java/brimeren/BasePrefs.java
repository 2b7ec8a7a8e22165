package brimeren;

import android.content.Context;
import android.text.TextUtils;

import org.cloud.library.CloudConfig;

/**
 * Settings of an SDK module read from its .prop file (a downloaded copy first, then the bundled
 * one). In debug builds a key may have a debug value under "<key>.debug".
 */
public class BasePrefs {
    private final Context context;
    private final String fileName;
    private final boolean debug;

    public BasePrefs(Context context, String fileName, String charset, boolean debug) {
        this.context = context;
        this.fileName = fileName;
        this.debug = debug;
    }

    /** The value, or null when the file lacks the key. */
    public String getProperty(String key) {
        return CloudConfig.FileLoader.getString(context, fileName, key, null);
    }

    public int getIntProperty(String key, int def) {
        return CloudConfig.FileLoader.getInt(context, fileName, key, def);
    }

    /**
     * The value for a server mode: in debug builds the "<key>.debug" value when there is one,
     * else the key's own. This build has one server per mode, so the mode picks nothing else.
     */
    public String getPropertyByMode(String key, int mode) {
        if (debug) {
            String debugValue = getProperty(key + ".debug");
            if (!TextUtils.isEmpty(debugValue)) {
                return debugValue;
            }
        }
        return getProperty(key);
    }
}
