/*
 * Builds a blur menu with three options of type "blur", at indices 0, 1 and 2. They are stored in
 * the items list inherited from MenuBase, together with the two callbacks.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;

//模糊菜单
public class BlurMenu extends MenuBase {

    public BlurMenu(MenuActionListener menuView, MenuController.MenuItemListener viewCallback) {
        this.menuView = menuView;
        this.viewCallback = viewCallback;
        this.items = new ArrayList();

        // Each option uses the same drawable for its black and its white icon, so the theme does
        // not change its look. Its index matches its position in items.
        MenuOption blur = new MenuOption();
        blur.setType("blur");
        blur.setLabel("模糊");
        blur.setIndex(0);
        blur.setBlackIcon(R.drawable.camera_menu_blur_0);
        blur.setWhiteIcon(R.drawable.camera_menu_blur_0);
        items.add(blur);
        MenuOption blurOne = new MenuOption();
        blurOne.setType("blur");
        blurOne.setLabel("圆形");
        blurOne.setIndex(1);
        blurOne.setBlackIcon(R.drawable.camera_menu_blur_1);
        blurOne.setWhiteIcon(R.drawable.camera_menu_blur_1);
        items.add(blurOne);
        MenuOption blurTwo = new MenuOption();
        blurTwo.setType("blur");
        blurTwo.setLabel("矩形");
        blurTwo.setIndex(2);
        blurTwo.setBlackIcon(R.drawable.camera_menu_blur_2);
        blurTwo.setWhiteIcon(R.drawable.camera_menu_blur_2);
        items.add(blurTwo);
    }


    /**
     * Does nothing with the listener, so binding reports no state for this menu.
     */
    @Override
    public void bindListener(MenuListener listener) {

    }
}
