/*
 * Keeps the flash menu's option list in one of two layouts. The full layout has four entries
 * (auto, off, on, always) and is used when the camera settings report high resolution. The compact
 * layout has two entries (off, always) and is used otherwise, or when flash is forced. onAdvance
 * rebuilds the list only when the layout changes or the list is empty. getDisplayIndex translates
 * a compact index back to the four-entry numbering that bindListener reports, and notifyChanged
 * updates the forced flag that the next onAdvance reads.
 */
package brimeren;

import com.pribetix.camera.view.menu.MenuActionListener;
import com.pribetix.camera.view.menu.MenuController;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

import java.util.ArrayList;

public class FlashMenu extends MenuBase {

    /**
     * Layout currently held in items. It starts false, so the constructor's first onAdvance always
     * builds, because items is still empty.
     */
    boolean compact;
    boolean flashForced = false;

    public FlashMenu(MenuActionListener menuView, MenuController.MenuItemListener viewCallback) {
        this.menuView = menuView;
        this.viewCallback = viewCallback;
        this.items = new ArrayList();
        onAdvance();
    }

    public void setFlashForced(boolean forced) {
        flashForced = forced;
    }

    @Override
    public void onAdvance() {

        // This local value shadows the field and is compared with it below.
        boolean compact = !CameraSettings.getInstance().isHighResolution();
        if (flashForced) {
            compact = true;
        }
        // The items already match the requested mode
        if (this.compact == compact && compact && items.size() > 0)
            return;

        if (this.compact == compact && !compact && items.size() > 0)
            return;

        // Reached on the first call or when the layout flips. For example, high resolution turning
        // off moves the list from four entries to two.
        items.clear();
        if (!compact) {
            MenuOption auto = new MenuOption();
            auto.setType("flash");
            auto.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.auto));
            auto.setIndex(0);
            auto.setBlackIcon(R.drawable.camera_menu_flash_0_b);
            auto.setWhiteIcon(R.drawable.camera_menu_flash_0_w);
            items.add(auto);
            MenuOption off = new MenuOption();
            off.setType("flash");
            off.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.close));
            off.setIndex(1);
            off.setBlackIcon(R.drawable.camera_menu_flash_1_b);
            off.setWhiteIcon(R.drawable.camera_menu_flash_1_w);
            items.add(off);
            MenuOption on = new MenuOption();
            on.setType("flash");
            on.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.open));
            on.setIndex(2);
            on.setBlackIcon(R.drawable.camera_menu_flash_2_b);
            on.setWhiteIcon(R.drawable.camera_menu_flash_2_w);
            items.add(on);

            MenuOption torch = new MenuOption();
            torch.setType("flash");
            torch.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.always_flash));
            torch.setIndex(3);
            torch.setBlackIcon(R.drawable.camera_menu_flash_3_b);
            torch.setWhiteIcon(R.drawable.camera_menu_flash_3_w);
            items.add(torch);
        } else {
            // The compact entries reuse the off and always-flash icons and labels but are
            // renumbered 0 and 1.
            MenuOption off = new MenuOption();
            off.setType("flash");
            off.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.close));
            off.setIndex(0);
            off.setBlackIcon(R.drawable.camera_menu_flash_1_b);
            off.setWhiteIcon(R.drawable.camera_menu_flash_1_w);
            items.add(off);
            MenuOption torch = new MenuOption();
            torch.setType("flash");
            torch.setLabel(CameraApp.getGlobalContext().getResources().getString(R.string.always_flash));
            torch.setIndex(1);
            torch.setBlackIcon(R.drawable.camera_menu_flash_3_b);
            torch.setWhiteIcon(R.drawable.camera_menu_flash_3_w);
            items.add(torch);
        }
        this.compact = compact;
        // Switching to compact resets the selection to off; switching to the full list leaves
        // currentIndex as it was.
        if (this.compact) {
            currentIndex = 0;
        }
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
        // Set after super.notifyChanged. The forced flag only takes effect at the next onAdvance:
        // with no camera view to take the flash mode, the list falls back to the two entries.
        setFlashForced(ResourceHolder.getInstance().getResource() == null);
    }

    @Override
    public void bindListener(MenuListener listener) {
        if (listener != null) {
            // Reports the four-entry index, so listeners see the same numbering in both layouts.
            listener.isIndexAvailable(getDisplayIndex());
        }
    }

    @Override
    public int getCurrentIndex() {
        // An index outside the list falls back by display index. For example, compact with
        // currentIndex 3 gives display index 3, so 1 (always flash) is returned; every other case
        // returns 0.
        if (currentIndex < items.size()) {
            return currentIndex;
        }
        if (getDisplayIndex() == 3) {
            return 1;
        } else {
            return 0;
        }
    }

    // Maps the compact menu's index onto the four-option flash mode
    public int getDisplayIndex() {
        // Example: compact index 0 gives 1 (off), and index 1 gives 3 (always flash).
        if (compact) {
            if (currentIndex == 0) {
                return 1;
            } else {
                return 3;
            }
        }
        return currentIndex;
    }

}
