/*
 * A two-entry vignette toggle whose entries share one type and label and differ only in icon. Each
 * entry uses the same drawable for its black and white variants. The starting index is 0, and
 * bindListener does nothing, so changes reach other code only through MenuBase's notify path.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class VignetteMenu extends MenuBase {
    public VignetteMenu(MenuActionListener l, MenuController.MenuItemListener callback) {
        super(null);
        menuView = l;
        viewCallback = callback;
        items = new ArrayList<>();
        MenuOption menuItem = new MenuOption();
        menuItem.setType("vignette");
        // Both entries carry this same label, so only the icon shows which entry is current.
        menuItem.setLabel("暗角");
        menuItem.setIndex(0);
        // The same drawable serves both color variants, so this icon does not change with the
        // background.
        menuItem.setBlackIcon(R.drawable.camera_menu_vignette_0);
        menuItem.setWhiteIcon(R.drawable.camera_menu_vignette_0);
        items.add(menuItem);

        MenuOption I = new MenuOption();
        I.setType("vignette");
        I.setLabel("暗角");
        I.setIndex(1);
        I.setBlackIcon(R.drawable.camera_menu_vignette_1);
        I.setWhiteIcon(R.drawable.camera_menu_vignette_1);
        items.add(I);
    }

    @Override
    public void bindListener(MenuListener listener) {

    }
}
