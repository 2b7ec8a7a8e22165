package com.fennomex.camera.lite.store;

import brimeren.StickerMaterial;

/**
 * A store material chosen for the cutout editor, kept in CutoutState until the editor opens: the
 * page it came from, the material, and how the editor uses it (the StoreNavigator type).
 */
public class StoreRequest {
    public String fromSource;
    public StickerMaterial material;
    public int type;
}
