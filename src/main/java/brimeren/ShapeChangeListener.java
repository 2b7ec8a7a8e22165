/*
 * Notified by a shape when its drawn state changes, such as a new orientation.
 */
package brimeren;

public interface ShapeChangeListener {
    void onChanged();
}
