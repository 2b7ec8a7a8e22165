/*
 * A four-entry capture timer menu: off, 3s, 5s and 10s. The constructor does not read any stored
 * setting, so the starting entry is 0. Each call to getCurrentIndex writes the matching delay into
 * CameraSettings, so the stored delay follows the menu whenever its index is read. bindListener
 * does nothing.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

import java.util.ArrayList;

public class TimerMenu extends MenuBase {

    public TimerMenu(MenuActionListener l, MenuController.MenuItemListener callback) {
        super(null);
        menuView = l;
        viewCallback = callback;
        items = new ArrayList<>();
        MenuOption menuItem = new MenuOption();
        menuItem.setType("timer");
        menuItem.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.close));
        menuItem.setIndex(0);
        menuItem.setBlackIcon(R.drawable.camera_menu_timer_0_b);
        menuItem.setWhiteIcon(R.drawable.camera_menu_timer_0_w);
        items.add(menuItem);

        MenuOption I = new MenuOption();
        I.setType("timer");
        // The timer labels after the first are literal strings, not string resources.
        I.setLabel("3s");
        I.setIndex(1);
        I.setBlackIcon(R.drawable.camera_menu_timer_1_b);
        I.setWhiteIcon(R.drawable.camera_menu_timer_1_w);
        items.add(I);

        MenuOption II = new MenuOption();
        II.setType("timer");
        II.setLabel("5s");
        II.setIndex(2);
        II.setBlackIcon(R.drawable.camera_menu_timer_2_b);
        II.setWhiteIcon(R.drawable.camera_menu_timer_2_w);
        items.add(II);

        MenuOption III = new MenuOption();
        III.setType("timer");
        III.setLabel("10s");
        III.setIndex(3);
        III.setBlackIcon(R.drawable.camera_menu_timer_3_b);
        III.setWhiteIcon(R.drawable.camera_menu_timer_3_w);
        items.add(III);
    }

    @Override
    public int getCurrentIndex() {
        // Index 0 stores 0, 1 stores 3, 2 stores 5 and 3 stores 10. Any other index matches no
        // case and writes nothing.
        int currentIndex = super.getCurrentIndex();
        // Store the capture delay in seconds for the selected entry
        switch (currentIndex) {
            case 0:
                CameraSettings.getInstance().setCaptureDelaySound(0);
                break;
            case 1:
                CameraSettings.getInstance().setCaptureDelaySound(3);
                break;
            case 2:
                CameraSettings.getInstance().setCaptureDelaySound(5);
                break;
            case 3:
                CameraSettings.getInstance().setCaptureDelaySound(10);
                break;
        }
        // The returned index is the same as MenuBase's; the settings write is the only added
        // effect.
        return currentIndex;
    }

    /**
     * Binding has no effect for this menu.
     */
    @Override
    public void bindListener(MenuListener listener) {

    }
}
