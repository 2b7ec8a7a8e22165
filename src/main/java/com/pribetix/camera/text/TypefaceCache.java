/*
 * Caches typefaces loaded from the app's assets, keyed by asset name, in one LruCache shared
 * through the static field. Repeated requests for the same font return the cached instance instead
 * of reading the asset again.
 */
package com.pribetix.camera.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TypefaceCache {
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);
    /**
     * An LruCache with default sizing counts entries, so at most 16 typefaces are kept and the
     * least recently used is dropped first.
     */
    private static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static final LruCache getCache() {
        return cache;
    }

    public static final class Companion {

        // Returns null when the font asset can't be loaded
        public final Typeface loadTypeface(Context context, String name) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Typeface typeface = (Typeface)TypefaceCache.getCache().get(name);
            if (typeface == null) {
                // A failed load returns null without caching anything, so the next call for that
                // name tries the asset again.
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), name);
                } catch (Exception e) {
                    return null;
                }

                TypefaceCache.getCache().put(name, typeface);
            }

            return typeface;
        }

        public final void clearCache() {
            // Empties the single shared cache, so every later request reloads from assets.
            TypefaceCache.getCache().evictAll();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
