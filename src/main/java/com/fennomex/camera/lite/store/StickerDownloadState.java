package com.fennomex.camera.lite.store;

import brimeren.StickerInfo;

/**
 * A sticker download in progress in a resource list: the row it was started from, the sticker
 * and its progress so far.
 */
public final class StickerDownloadState {
    private final int position;
    private final StickerInfo sticker;
    private int progress;

    public StickerDownloadState(int position, StickerInfo sticker, int progress) {
        this.position = position;
        this.sticker = sticker;
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public StickerInfo getSticker() {
        return sticker;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
