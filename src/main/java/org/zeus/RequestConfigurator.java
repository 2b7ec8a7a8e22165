package org.zeus;

import android.content.Context;

import java.util.Locale;

import okhttp3.Request;

/**
 * Sets the headers every request of the app carries: the package that sends it and the user's
 * language.
 */
public final class RequestConfigurator {

    private RequestConfigurator() {
    }

    public static void configure(Context context, Request.Builder builder) {
        if (context != null) {
            builder.header("X-Package", context.getPackageName());
        }
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
    }
}
