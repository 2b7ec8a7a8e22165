package com.fennomex.camera.lite.model;

/**
 * An entry of a filter list: the drawable resource its bundled icon or thumbnail comes from.
 */
public class AdapterItem {
    public int iconRes;
}
