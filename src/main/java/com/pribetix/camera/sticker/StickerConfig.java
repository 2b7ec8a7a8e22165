/*
 * Empty type that StickerManager.Builder accepts and stores as its configuration.
 */
package com.pribetix.camera.sticker;

public interface StickerConfig {
}
