/*
 * A menu entry identified by its menu id, with a group, title resource, flags, selection state,
 * and sub-entries that CutoutToolManager builds for that id.
 */
package brimeren;

import java.util.List;

public class MenuItem {

  public int menuId;
  public int groupId;
  public int titleRes;
  public int flags;
  public List<MenuItem> subMenus;
  public boolean selected = false;

  public MenuItem(int menuId) {
    this.menuId = menuId;
    subMenus = CutoutToolManager.buildItemList(menuId);
  }

  /**
   * Maps 201 to "all", 202 to "background" and any id of 10000 or more to "foreground"; any other
   * id gives null.
   */
  public String getCategoryName() {
    String name = null;
    if (201 == menuId) {
      name = "all";
    } else if (202 == menuId) {
      name = "background";
    } else if (menuId >= 10000) {
      name = "foreground";
    }
    return name;
  }

  @Override
  public String toString() {
    return "menu:" + menuId + ";subMenus=" + subMenus;
  }
}
