/*
 * Stand-in for the consent SDK: consent is kept per feature and data module in SharedPreferences.
 * isAllowed reads it; request grants it (there is no dialog), records it and answers the callback
 * at once; record keeps the last detail noted for a source.
 */
package brimeren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fantasy.manager.api.ManagerItem;

import java.util.ArrayList;

public final class GdprManager {

    static final String PREFS = "fantasy_consent";

    private GdprManager() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isAllowed(Context context, String featureId, String moduleId) {
        return prefs(context).getBoolean(featureId + "_" + moduleId, false);
    }

    /** extras would go to the consent dialog; this stand-in shows none. */
    public static void request(Context context, Bundle extras, String source, String featureId,
                               String moduleId, GdprCallback callback) {
        prefs(context).edit().putBoolean(featureId + "_" + moduleId, true).apply();
        ArrayList<ManagerItem> items = new ArrayList<>();
        items.add(new ManagerItem(featureId, moduleId));
        callback.onGranted(true, items);
    }

    public static void record(Context context, String source, String detail) {
        prefs(context).edit().putString("record_" + source, detail).apply();
    }
}
