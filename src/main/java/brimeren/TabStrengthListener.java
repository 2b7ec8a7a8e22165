/*
 * Same callbacks as TabListener, except that onItemPicked also receives a first flag.
 */
package brimeren;

public interface TabStrengthListener extends OperationPanel {

  void onTabSelected(int menuId);

  void onItemPicked(StickerInfo stickerInfo, boolean first);

  void onTabUnselected(int menuId);

  void onStrengthChanged(int progress, float max, int bySeekBar);
}
