package com.velvatra.promotion;

import android.content.Context;

/**
 * The file-manager promotion's module state: the application context its pages log with, set when
 * its scan screen opens.
 */
public final class FileManagerPromotion {

    public static Context appContext;

    private FileManagerPromotion() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        ImageAnalysisHolder.appContext = appContext;
    }
}
