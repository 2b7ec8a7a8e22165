/*
 * Builds a menu with a single option that carries only a black and a white close icon; its type,
 * label and index are never set.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class CloseMenu extends MenuBase {
    public CloseMenu(MenuActionListener menuView, MenuController.MenuItemListener viewCallback) {
        this.menuView = menuView;
        this.viewCallback = viewCallback;
        this.items = new ArrayList();

        MenuOption item = new MenuOption();
        item.setBlackIcon(R.drawable.camera_menu_close_b);
        item.setWhiteIcon(R.drawable.camera_menu_close_w);
        items.add(item);
    }

    @Override
    public void bindListener(MenuListener listener) {
        // A null listener is skipped; otherwise only isEnabled is called on it.
        if (listener != null) {
            listener.isEnabled();
        }
    }
}
