package com.fennomex.camera.lite.store;

/**
 * Posted on the EventBus when a store material has been downloaded and recorded, so that the
 * screens showing downloaded state refresh. classifyId is the material's top-level category.
 */
public class StoreChangedEvent {
    public final int classifyId;

    public StoreChangedEvent(int classifyId) {
        this.classifyId = classifyId;
    }
}
