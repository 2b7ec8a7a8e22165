package com.fennomex.camera.lite.cutout.ui;

import com.fennomex.camera.lite.sticker.ImageSticker;

import brimeren.CutoutToolManager;
import brimeren.MenuItem;

/**
 * A sticker layer's page in the edit tab: the tools its menu item (an id from 10000) lists, and
 * the sticker on the canvas it stands for.
 */
public class StickerMenuPage extends MenuPageView {

    private final ImageSticker sticker;

    public StickerMenuPage(MenuItem menuItem, CutoutToolManager manager, ImageSticker sticker) {
        super(menuItem, manager);
        this.sticker = sticker;
    }

    public ImageSticker getSticker() {
        return sticker;
    }
}
