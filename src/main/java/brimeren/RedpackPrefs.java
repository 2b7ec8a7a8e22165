/*
 * Reads the redpack switch from the redpack_global.prop properties file through a lazily built
 * shared instance using the application context and the AccountConfig debug flag.
 */
package brimeren;

import android.content.Context;

import org.ellalor.account.core.AccountConfig;

public class RedpackPrefs extends BasePrefs {

    private static RedpackPrefs instance;

    public static RedpackPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (RedpackPrefs.class) {
                if (instance == null) {
                    instance = new RedpackPrefs(context.getApplicationContext(), AccountConfig.isDebug());
                }
            }
        }
        return instance;
    }

    public RedpackPrefs(Context context, boolean isDebug) {
        super(context, "redpack_global.prop", "UTF-8", isDebug);
    }



    public boolean isRedpackEnabled() {
        // Any non-zero value enables redpacks; 1 is the fallback passed to getIntProperty.
        final int switchVal = getIntProperty("redpack.enable", 1);
        return switchVal != 0;
    }
}
