/*
 * Stand-in for the update-check SDK's Glide-backed image loader: the one shared instance.
 */
package com.nox.glide;

import com.nox.ImageLoader;

public final class NoxGlide implements ImageLoader {

    private static final NoxGlide INSTANCE = new NoxGlide();

    private NoxGlide() {
    }

    public static NoxGlide getInstance() {
        return INSTANCE;
    }
}
