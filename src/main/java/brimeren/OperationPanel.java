package brimeren;

/**
 * Base callbacks shared by every operation panel: cancel and confirm.
 */
public interface OperationPanel {

  void onCancel();

  void onConfirm();
}
