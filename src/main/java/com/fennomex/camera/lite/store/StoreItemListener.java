package com.fennomex.camera.lite.store;

import android.content.Context;

import brimeren.StickerMaterial;

/**
 * Told when the user applies a store material; type says which tool takes it (see
 * StoreNavigator.openStore).
 */
public interface StoreItemListener {
    void onItemSelected(Context context, StickerMaterial material, int type, String from);
}
