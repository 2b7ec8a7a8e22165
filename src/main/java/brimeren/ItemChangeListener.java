/*
 * Panel callback told when the current menu page changes, besides cancel and confirm.
 */
package brimeren;

public interface ItemChangeListener extends OperationPanel {

  void onItemChanged(MenuPage page);
}
