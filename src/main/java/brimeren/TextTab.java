package brimeren;

import com.fennomex.camera.lite.cutout.ui.MenuPageView;

/**
 * The text tab (105): its tools (text, status) in a row; a tool chosen goes to the listener the
 * board registered for the tab. The menu item is set after construction.
 */
public class TextTab extends MenuPageView {

    public TextTab(CutoutToolManager manager) {
        super(null, manager);
    }
}
