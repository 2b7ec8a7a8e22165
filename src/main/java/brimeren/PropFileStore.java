package brimeren;

import android.content.Context;

import org.cloud.library.CloudConfig;

/**
 * Reads the keys of one .prop config file. A key is taken from the downloaded copy under
 * files/cloud, else from the copy bundled in assets, else the caller's default (the lookup is
 * CloudConfig.FileLoader's). The file is read again on every call, so a newly downloaded copy
 * takes effect at once.
 */
public class PropFileStore {

    private final Context context;
    private final String fileName;

    protected PropFileStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public String getString(String key, String defaultValue) {
        return CloudConfig.FileLoader.getString(context, fileName, key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return CloudConfig.FileLoader.getInt(context, fileName, key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return CloudConfig.FileLoader.getLong(context, fileName, key, defaultValue);
    }

    /**
     * Which of count groups this installation falls in, 1 to count. It follows from the client id
     * and the salt, so it stays the same for an installation, and different salts split
     * installations differently.
     */
    public static int bucket(int count, int salt) {
        int hash = (AppContext.getClientId() + "#" + salt).hashCode();
        return (hash & 0x7fffffff) % count + 1;
    }
}
