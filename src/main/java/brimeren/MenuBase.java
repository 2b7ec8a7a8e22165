/*
 * Shared state and behavior for top-bar menus. Subclass constructors fill items and set menuView
 * and viewCallback, and currentIndex selects one entry. advance cycles through the entries with
 * wrap-around and setCurrentIndex jumps to one; both report through notifyChanged, which tells
 * menuView first and then the optional changeListener.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;

import java.util.List;

public abstract class MenuBase implements TopMenuItem, MenuBinder {
    protected List<MenuOption> items;
    protected int currentIndex;
    protected boolean selected;
    protected MenuActionListener menuView;
    protected MenuController.MenuItemListener viewCallback;
    /**
     * This field is package-private, set only through setChangeListener, and may be null.
     */
    MenuController.ItemCallback changeListener;
    protected boolean visible = true;

    /**
     * The listener argument is ignored.
     */
    public MenuBase(MenuListener listener) {
    }

    protected MenuBase() {
    }

    @Override
    public void setChangeListener(MenuController.ItemCallback changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public List<MenuOption> getItems() {
        return this.items;
    }

    @Override
    public int getCurrentIndex() {
        return this.currentIndex;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void advance() {
        // The hook runs before the index moves, so an override still sees the old entry.
        onAdvance();
        currentIndex++;
        // With 4 items, index 3 steps to 4 and wraps to 0. This requires items and menuView to be
        // set, as the subclass constructors do.
        if (currentIndex >= items.size()) {
            currentIndex = 0;
        }
        notifyChanged();
        menuView.onMenuRefresh();
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        // Setting the index already in place returns early, so no callbacks fire.
        if (this.currentIndex == currentIndex) {
            return;
        }
        this.currentIndex = currentIndex;
        // The menu view is collapsed before the select callbacks run.
        menuView.onMenuCollapse(this);
        notifyChanged();
    }

    public void notifyChanged() {
        menuView.onMenuSelect(this);
        // The listener is read into a local once, so the null check and the call use the same
        // reference.
        MenuController.ItemCallback changeListener = this.changeListener;
        if (changeListener != null) {
            changeListener.onItemSelected(this);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        // This only stores the flag; no callback is fired.
        this.selected = selected;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The hook is empty by default; advance calls it just before moving the index.
     */
    public void onAdvance() {

    }
}
