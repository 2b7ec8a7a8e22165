/*
 * Builds a three-entry crop menu (1:1, 3:4 and full), each entry with a localized label and black
 * and white icons. The starting entry comes from the stored crop setting. When bound, the menu
 * reports its current entry to the listener shifted up by one.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

import java.util.ArrayList;

public class CropMenu extends MenuBase {

    public CropMenu(MenuActionListener l, MenuController.MenuItemListener callback) {
        // The MenuBase constructor ignores its argument, so the inherited fields are assigned
        // directly afterward.
        super(null);
        menuView = l;
        viewCallback = callback;
        items = new ArrayList<>();

        MenuOption I = new MenuOption();
        // All three crop entries use an empty type string.
        I.setType("");
        I.setLabel(
                CameraApp.getGlobalContext().getResources().getString(R.string.crop_1_1));
        I.setIndex(0);
        I.setBlackIcon(R.drawable.camera_square_black);
        I.setWhiteIcon(R.drawable.camera_square_white);
        items.add(I);

        MenuOption II = new MenuOption();
        II.setType("");
        II.setLabel(
                CameraApp.getGlobalContext().getResources().getString(R.string.crop_3_4));
        II.setIndex(1);
        II.setBlackIcon(R.drawable.camera_photo_black);
        II.setWhiteIcon(R.drawable.camera_photo_white);
        items.add(II);

        MenuOption III = new MenuOption();
        III.setType("");
        III.setLabel(
                CameraApp.getGlobalContext().getResources().getString(R.string.full));
        III.setIndex(2);
        III.setBlackIcon(R.drawable.camera_full_black);
        III.setWhiteIcon(R.drawable.camera_full_white);
        items.add(III);

        // CROP_TYPE_1_1 maps to 0, CROP_TYPE_4_3 to 1 and CROP_TYPE_16_9 to 2. Any other value
        // leaves currentIndex at its default of 0, and calling equals on the constant means a null
        // setting does not throw.
        CropType cropType = CameraSettings.getInstance().getCropSetting();
        if (CropType.CROP_TYPE_1_1.equals(cropType)) {
            currentIndex = 0;
        } else if (CropType.CROP_TYPE_4_3.equals(cropType)) {
            currentIndex = 1;
        } else if (CropType.CROP_TYPE_16_9.equals(cropType)) {
            currentIndex = 2;
        }

    }

    @Override
    public void bindListener(MenuListener listener) {
        if (listener != null) {
            // Entries 0, 1 and 2 arrive at onSelectIndex as 1, 2 and 3.
            listener.onSelectIndex(getCurrentIndex() + 1);
        }
    }
}
