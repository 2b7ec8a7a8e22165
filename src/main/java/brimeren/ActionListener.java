/*
 * Callback pair notified when an action starts and when it stops.
 */
package brimeren;

public interface ActionListener {
    void onStart();
    void onStop();
}
