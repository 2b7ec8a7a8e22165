/*
 * Lists the beauty operations, each carrying an integer code from 1 to 9, which getValue returns,
 * and a text label kept alongside it.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal;

public enum BeautyType {

    INPAINT(1, "祛斑"),
    SMALLFACE(2, "瘦脸"),
    LONGLEG(3, "大长腿增高"),
    EYE(4, "眼睛放大"),
    BREST(5, "丰胸"),
    SMOOTH(6, "磨皮"),
    WHITE(7, "美白"),
    MAKEUP(8, "美妆"),
    SMALLBODY(9, "瘦身");

    private int value;
    private String label;

    BeautyType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
