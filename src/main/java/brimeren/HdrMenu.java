/*
 * A two-entry HDR menu (close and open), with labels and icons, whose starting entry is 1 when the
 * stored HDR mode is 1. Both the constructor and bindListener set the static Config.mirrored to
 * true exactly when entry 1 is current, so each binding brings the flag back in line with the
 * menu.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

import java.util.ArrayList;

public class HdrMenu extends MenuBase {
    public HdrMenu(MenuActionListener l, MenuController.MenuItemListener callback) {
        super(null);
        menuView = l;
        viewCallback = callback;
        items = new ArrayList<MenuOption>();
        MenuOption menuItem = new MenuOption();
        menuItem.setType("hdr");
        menuItem.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.close));
        menuItem.setIndex(0);
        menuItem.setBlackIcon(R.drawable.camera_menu_hdr_0_b);
        menuItem.setWhiteIcon(R.drawable.camera_menu_hdr_0_w);
        items.add(menuItem);

        MenuOption I = new MenuOption();
        I.setType("hdr");
        I.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.open));
        I.setIndex(1);
        I.setBlackIcon(R.drawable.camera_menu_hdr_1_b);
        I.setWhiteIcon(R.drawable.camera_menu_hdr_1_w);
        items.add(I);

        // Any stored mode other than 1 leaves currentIndex at its default of 0.
        if (CameraSettings.getInstance().getHdrMode() == 1) {
            currentIndex = 1;
        }

        if(currentIndex == 1){
            Config.mirrored = true;
        } else {
            Config.mirrored = false;
        }
    }

    @Override
    public void bindListener(MenuListener listener) {
        if (listener != null) {
            // The boolean returned by onIndexChanged is not used.
            listener.onIndexChanged(currentIndex);
        }

        // This repeats the constructor's sync, because advance or setCurrentIndex may have changed
        // the index since construction.
        if(currentIndex == 1){
            Config.mirrored = true;
        } else {
            Config.mirrored = false;
        }
    }
}
