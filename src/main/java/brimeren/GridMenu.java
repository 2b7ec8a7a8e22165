/*
 * Builds a two-option guide-line menu. Both options have type "gird", the same label and the same
 * icon, so only the index 0 or 1 tells them apart.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class GridMenu extends MenuBase {

    public GridMenu(MenuActionListener menuView, MenuController.MenuItemListener viewCallback) {
        this.menuView = menuView;
        this.viewCallback = viewCallback;
        items = new ArrayList();

        // The black and white icons are the same drawable, so the theme does not change the look.
        MenuOption off = new MenuOption();
        off.setType("gird");
        off.setLabel("参考线");
        off.setIndex(0);
        off.setBlackIcon(R.drawable.camera_menu_gird);
        off.setWhiteIcon(R.drawable.camera_menu_gird);
        items.add(off);
        MenuOption on = new MenuOption();
        on.setType("gird");
        on.setLabel("参考线");
        on.setIndex(1);
        on.setBlackIcon(R.drawable.camera_menu_gird);
        on.setWhiteIcon(R.drawable.camera_menu_gird);
        items.add(on);
    }


    /**
     * Leaves the listener untouched, so binding reports neither option.
     */
    @Override
    public void bindListener(MenuListener listener) {

    }

}
