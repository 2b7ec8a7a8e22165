/*
 * Callback interface with a single onCancel notification, no arguments.
 */
package brimeren;

public interface CancelListener {
    void onCancel();
}
