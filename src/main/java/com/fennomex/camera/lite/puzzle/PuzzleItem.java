/*
 * Holds a named entry with an offset and length fixed at construction, plus a selection flag; only
 * the name and the selection flag can be read back.
 */
package com.fennomex.camera.lite.puzzle;

public class PuzzleItem {

    private String name;
    private long offset;
    private long length;
    private boolean selected;

    public PuzzleItem(String name, long offset, long length) {
        this.name = name;
        this.offset = offset;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
