/*
 * Panel callback that receives the chosen crop type, besides cancel and confirm.
 */
package brimeren;

public interface PickListener extends OperationPanel {

  void onPick(CropType type);
}
