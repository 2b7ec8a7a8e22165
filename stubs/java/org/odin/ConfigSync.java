/*
 * Stand-in for the config-sync SDK's entry: start(app) starts it and installConfig(app,
 * configClass) installs the app's OdinConfig. No config is fetched from anywhere: the files the
 * app reads stay the bundled ones and any placed under <filesDir>/cloud (see
 * org.cloud.library.CloudConfig).
 */
package org.odin;

import android.app.Application;
import android.util.Log;

public class ConfigSync {

    private static OdinConfig config;

    public static void start(Application app) {
        Log.i("Odin", "config sync started for " + app.getPackageName() + "; nothing is fetched");
    }

    public static void installConfig(Application app, Class<? extends OdinConfig> configClass) {
        try {
            config = configClass.newInstance();
        } catch (ReflectiveOperationException e) {
            Log.w("Odin", "cannot create " + configClass.getName(), e);
        }
    }
}
