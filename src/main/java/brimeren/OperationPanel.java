package brimeren;

/**
 * Base callbacks shared by every operation panel: cancel and save.
 */
public interface OperationPanel {

  void onCancel();

  void onSave();
}
