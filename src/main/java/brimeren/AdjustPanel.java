/*
 * Callback for the adjust slider panel: it selects an adjustment by type and menu id, then sets
 * and reads its value.
 */
package brimeren;

public interface AdjustPanel extends OperationPanel {

  void onAdjust(int type, int menuId);

  void setValue(float value);

  float getValue();
}
