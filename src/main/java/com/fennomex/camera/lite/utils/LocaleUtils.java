package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.fennomex.camera.lite.CameraApp;

import java.util.Locale;

/**
 * The locale the app's texts are shown in, used to pick localized texts out of the cloud files.
 */
public class LocaleUtils {

    /**
     * The first locale of the app's configuration, or the default locale before the app has a
     * context.
     */
    public static Locale getLocale() {
        Context context = CameraApp.getGlobalContext();
        if (context == null) {
            return Locale.getDefault();
        }
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().isEmpty() ? null : config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale != null ? locale : Locale.getDefault();
    }
}
