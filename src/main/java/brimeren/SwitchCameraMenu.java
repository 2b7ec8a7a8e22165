/*
 * A single-entry menu for switching cameras, hidden when no front camera is found. Binding calls
 * listener.onSwitch instead of reporting an index.
 */
package brimeren;

import android.hardware.Camera;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraHelper;

import java.util.ArrayList;

public class SwitchCameraMenu extends MenuBase {

    public SwitchCameraMenu(MenuActionListener l, MenuController.MenuItemListener callback) {
        super(null);
        menuView = l;
        viewCallback = callback;
        items = new ArrayList<>();

        // Only the icons are set, so this entry's label and type stay null and its index stays 0.
        MenuOption I = new MenuOption();
        I.setBlackIcon(R.drawable.camera_menu_switch_b);
        I.setWhiteIcon(R.drawable.camera_menu_switch_w);
        items.add(I);

        // A fresh CameraInfo is handed to CameraHelper.hasFrontCamera. When a front camera exists,
        // visible keeps its default of true.
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (!CameraHelper.hasFrontCamera(info)) {
            setVisible(false);
        }
    }

    @Override
    public void bindListener(MenuListener listener) {
        if (listener != null) {
            listener.onSwitch();
        }
    }
}
