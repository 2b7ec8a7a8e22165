/*
 * The contract a top-bar menu exposes: its entries, the current index and a way to change it,
 * selected and visible flags, stepping to the next entry, and a change callback. MenuBase
 * implements all of these.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuController;

import java.util.List;

public interface TopMenuItem {

    void setCurrentIndex(int index);

    void setChangeListener(MenuController.ItemCallback itemCallback);

    void setSelected(boolean selected);

    int getCurrentIndex();

    boolean isVisible();

    List<MenuOption> getItems();

    boolean isSelected();

    void advance();
}
