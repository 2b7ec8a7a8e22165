/*
 * Stand-in for the consent SDK's core: adds each consent the user has given (feature_module, as
 * GdprManager keeps it) to the analytics user properties.
 */
package com.fantasy.core;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public final class FantasyCore {

    private FantasyCore() {
    }

    public static void putUserProperties(Bundle bundle, Context context) {
        Map<String, ?> all = context.getSharedPreferences("fantasy_consent", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                bundle.putBoolean(entry.getKey() + "_b", (Boolean) entry.getValue());
            }
        }
    }
}
