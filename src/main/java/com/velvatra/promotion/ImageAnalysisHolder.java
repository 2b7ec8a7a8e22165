package com.velvatra.promotion;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ImageAnalysisHolder {

    /**
     * Never null. The scan screen reads it on close and empties it.
     */
    private static final Set<ImageAnalysisStateListener> stateListeners = new HashSet<>();

    public static Context appContext;

    static Set<ImageAnalysisStateListener> getStateListeners() {
        return stateListeners;
    }
}
