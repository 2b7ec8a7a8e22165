/*
 * Holds a mutable int and a String side by side, with public fields and no equality or hashing of
 * its own.
 */
package com.fennomex.camera.lite.square.bean;

public class IntStringPair {
    public int number;
    public String text;

    public IntStringPair(int number, String text) {
        this.number = number;
        this.text = text;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
