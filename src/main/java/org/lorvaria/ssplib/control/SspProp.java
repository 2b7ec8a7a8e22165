/*
 * Keeps SDK settings in the "sspsdk.prop" file through PropFileStore and supplies the ad request
 * endpoint. One lazily created instance is shared across the process, and getMainUrl reads the
 * "url" key with a built-in default.
 */
package org.lorvaria.ssplib.control;

import android.content.Context;

import brimeren.PropFileStore;

public class SspProp extends PropFileStore {

    private static final String FILE_NAME = "sspsdk.prop";
    private static final String URL = "url";
    private static volatile SspProp mInstance;

    private SspProp(Context context) {
        super(context, FILE_NAME);
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; the context from the
     * first call is kept, and later contexts are ignored.
     */
    public static SspProp getInstance(Context context) {
        if (null == mInstance) {
            synchronized (SspProp.class) {
                if (null == mInstance) {
                    mInstance = new SspProp(context);
                }
            }
        }
        return mInstance;
    }

  public String getMainUrl() {
    return getString(URL, "https://ad.apusbrowser.com/v1/ad/proxy");
  }
}
