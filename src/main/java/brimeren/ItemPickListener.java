/*
 * Panel callback told which menu page was selected, besides cancel and confirm.
 */
package brimeren;

public interface ItemPickListener extends OperationPanel {

  void onItemSelected(MenuPage page);
}
