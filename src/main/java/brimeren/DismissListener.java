/*
 * Callback interface with a single onDismiss notification, no arguments.
 */
package brimeren;

public interface DismissListener {
    void onDismiss();
}
