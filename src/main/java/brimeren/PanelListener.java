/*
 * The cancel and confirm actions that a panel's controls send back.
 */
package brimeren;

public interface PanelListener {
    void onCancel();
    void onConfirm();
}
