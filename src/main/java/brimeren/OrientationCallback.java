/*
 * Receives a device orientation value, in degrees, from a watcher.
 */
package brimeren;

public interface OrientationCallback {
    void setOrientation(int degree);
}
