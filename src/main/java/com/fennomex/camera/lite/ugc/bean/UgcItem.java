package com.fennomex.camera.lite.ugc.bean;

/**
 * A user-made item of the square or the material upload (a moment or a material), known by its
 * server id.
 */
public interface UgcItem {
    long getId();
}
