/*
 * Callback that receives a chosen background asset together with its operate flag.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import brimeren.StickerInfo;

public interface AssetSelectListener {
    void onAssetSelected(StickerInfo info, boolean operate);
}
