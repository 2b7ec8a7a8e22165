/*
 * Single-method contract reporting a checked state as a boolean.
 */
package brimeren;

public interface Checkable {
    boolean isChecked();
}
