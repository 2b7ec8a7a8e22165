package com.velvatra.promotion;

import android.content.Context;

import java.util.Set;

public class ImageAnalysisHolder {

    /**
     * May be null. The scan screen reads it on close and empties it.
     */
    private static Set<ImageAnalysisStateListener> stateListeners;

    public static Context appContext;

    static Set<ImageAnalysisStateListener> getStateListeners() {
        return stateListeners;
    }
}
