/*
 * Panel callback that receives a changed menu page, besides cancel and confirm.
 */
package brimeren;

public interface ItemSelectListener extends OperationPanel {

  void onItemChanged(MenuPage page);
}
