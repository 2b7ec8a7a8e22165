/*
 * Implemented by views whose stroke color can be set as an int.
 */
package brimeren;

public interface StrokeColorable {

    void setStrokeColor(int color);
}
