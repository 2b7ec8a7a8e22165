/*
 * Panel callback for switching mode by menu id and for applying a result given by path, uri and
 * type.
 */
package brimeren;

public interface ModeListener extends OperationPanel {

  void onModeChanged(int menuId);

  void onApply(String path, String uri, String type);

}
