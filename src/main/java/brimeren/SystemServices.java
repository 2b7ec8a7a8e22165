package brimeren;

import android.content.Context;

/**
 * System services by name, also those the SDK has no constant for (such as "statusbar").
 */
public class SystemServices {
    public static Object get(Context context, String name) {
        return context.getSystemService(name);
    }
}
