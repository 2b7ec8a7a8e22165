package com.pribetix.camera.view.menu;

import brimeren.TopMenuItem;

/**
 * Callbacks from menu items to the layout that shows them.
 */
public interface MenuActionListener {
    void onMenuSelect(TopMenuItem item);
    void onMenuRefresh();
    void onMenuCollapse(TopMenuItem item);
}
