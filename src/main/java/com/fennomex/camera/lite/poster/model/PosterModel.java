package com.fennomex.camera.lite.poster.model;

/**
 * One poster template offered on the camera's poster list. fromSource 0 means bundled (preview is
 * an asset path), 1 downloaded (preview is a file path or URL).
 */
public class PosterModel {
    public int id;
    public String name;
    public String preview;
    public int fromSource;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True only for the "no poster" entry.
     */
    public boolean isEmptyPoster() {
        return false;
    }
}
