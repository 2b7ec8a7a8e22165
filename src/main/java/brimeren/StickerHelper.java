/*
 * Configures the sticker manager with the default config, a callback bound to the given context
 * and an analytics watcher, and finishes the builder chain with validate.
 */
package brimeren;

import android.content.Context;

import com.pribetix.camera.sticker.StickerManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * 贴纸Module
 */
public final class StickerHelper {
    public static final StickerHelper INSTANCE = new StickerHelper();

    private StickerHelper() {

    }


    public final void showSticker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each call creates a fresh callback tied to the context passed in.
        StickerManager.INSTANCE
                .initBuilder(context)
                .setConfiguration(new DefaultStickerConfig())
                .setCallback(new StickerCallback(context))
                .setWatcher(
                        new AnalyticsDelegate()
                )
                .validate();
    }

}
