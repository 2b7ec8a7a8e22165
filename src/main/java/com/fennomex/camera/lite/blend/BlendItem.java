/*
 * Holds one blend background's asset path, whether it loads from app assets, and its selection
 * flag for the list.
 */
package com.fennomex.camera.lite.blend;

public class BlendItem {
    public String assetPath;
    public boolean fromAsset = true;
    public boolean selected = false;

    public BlendItem(String asserPath) {
        this.assetPath = asserPath;
    }

    public void setSelected(boolean select){
        this.selected = select;
    }
    public boolean getSelected(){
        return selected;
    }
}
