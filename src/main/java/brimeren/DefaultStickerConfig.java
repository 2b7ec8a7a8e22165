package brimeren;

import com.pribetix.camera.sticker.StickerConfig;

/**
 * An empty StickerConfig that adds nothing beyond what the interface itself defines.
 */
public final class DefaultStickerConfig implements StickerConfig {
}
