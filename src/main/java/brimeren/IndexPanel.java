/*
 * Panel callback that stores and reports a selected index, besides cancel and confirm.
 */
package brimeren;

public interface IndexPanel extends OperationPanel {

  void setIndex(int index);

  int getIndex();
}
