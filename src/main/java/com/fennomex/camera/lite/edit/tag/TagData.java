/*
 * Serializable model for one tag: position, text, style, side, selection and scale.
 */
package com.fennomex.camera.lite.edit.tag;

import java.io.Serializable;

public class TagData implements Serializable {
    /**
     * Positions start at -1; TagView writes them as fractions of its image bounds, so a tag at the
     * centre holds 0.5, 0.5.
     */
    private float x = -1;
    private float y = -1;
    private String text = "";
    private int style = 2;
    private boolean isLeftSide = true;
    private boolean selected = false;
    /**
     * No setters exist for the scales, so they stay 1 unless a deserialized object carries other
     * values.
     */
    private float scaleX = 1.f, scaleY = 1.f;

    public void setStyle(int style) {
        this.style = style;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLeft() {
        return isLeftSide;
    }

    public void setLeft(boolean isLeft) {
        this.isLeftSide = isLeft;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
