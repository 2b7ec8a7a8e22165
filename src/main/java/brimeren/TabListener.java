/*
 * Panel callback for a tabbed picker: tab selection and deselection by menu id, picked sticker
 * info and strength changes.
 */
package brimeren;

public interface TabListener extends OperationPanel {

  void onTabSelected(int menuId);

  void onItemPicked(StickerInfo stickerInfo);

  void onTabUnselected(int menuId);

  void onStrengthChanged(int progress, float max, int bySeekBar);
}
