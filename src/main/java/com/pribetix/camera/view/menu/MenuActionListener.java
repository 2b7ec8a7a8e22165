package com.pribetix.camera.view.menu;

import brimeren.TopMenuItem;

/**
 * Callbacks from menu items to the layout that shows them.
 */
public interface MenuActionListener {
    void onMenuSelect(TopMenuItem item);
    void onMenuRefresh();
    void onMenuCollapse(TopMenuItem item);

    /**
     * Opens the options of the item at index, or closes them for 0.
     */
    void select(int index);
}
