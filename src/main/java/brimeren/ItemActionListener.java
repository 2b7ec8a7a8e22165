/*
 * Panel callback told when a menu page is added or removed, besides cancel and confirm.
 */
package brimeren;

public interface ItemActionListener extends OperationPanel {

  void onAdd(MenuPage page);

  void onRemove(MenuPage page);
}
