/*
 * Builds the top-menu items from the device's camera features and exposes them as a main row and a
 * second list, and each visibility or state change ends with a refresh call to the listener. The
 * main row holds a close item first, then flash, HDR, timer, crop and camera switch, where flash,
 * HDR and switch are added only when their CameraHelper check passes; the second list holds blur,
 * vignette and grid in every case. Each main-row item receives itemCallback as its change
 * listener, which binds the given MenuBinder to the resource from ResourceHolder.
 */
package com.pribetix.camera.view.menu;

import android.hardware.Camera;

import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraSettings;

import brimeren.BlurMenu;
import brimeren.CloseMenu;
import brimeren.CropMenu;
import brimeren.FlashMenu;
import brimeren.GridMenu;
import brimeren.HdrMenu;
import brimeren.MenuBinder;
import brimeren.ResourceHolder;
import brimeren.SwitchCameraMenu;
import brimeren.TimerMenu;
import brimeren.TopMenuItem;
import brimeren.VignetteMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuController {

    private TopMenuItem defaultItem;
    private TimerMenu timerItem;
    /**
     * Holds the HdrMenu, created only when CameraHelper.isDeviceUnsupported() is true; flashItem
     * is likewise null without a flash, and the null checks below cover both.
     */
    private HdrMenu filterItem;
    private VignetteMenu exposureItem;
    private CropMenu ratioItem;
    private FlashMenu flashItem;
    private SwitchCameraMenu frontItem;
    private BlurMenu gridItem;
    private GridMenu modeItem;

    private List<TopMenuItem> items;
    private List<TopMenuItem> secondItems;
    private MenuActionListener listener;

    /**
     * An empty implementation passed to every item's constructor.
     */
    private MenuItemListener itemListener = new MenuItemListener() {};
    private ItemCallback itemCallback = new ItemCallback() {
        @Override
        public void onItemSelected(MenuBinder binder) {
            binder.bindListener(ResourceHolder.getInstance().getResource());
        }
    };

    public MenuController(MenuActionListener listener) {
        this.listener = listener;

        items = new ArrayList<>();
        // The close item is added first, so it sits at index 0, which select and getState treat as
        // closed.
        defaultItem = new CloseMenu(listener, itemListener);

        if (CameraHelper.hasFlashFeature()) {
            flashItem = new FlashMenu(listener, itemListener);
        }

        if (CameraHelper.isDeviceUnsupported()) {
            filterItem = new HdrMenu(listener, itemListener);
        }

        ratioItem = new CropMenu(listener, itemListener);
        timerItem = new TimerMenu(listener, itemListener);
        boolean hasFront = CameraHelper.hasFrontCamera(new Camera.CameraInfo());
        if (hasFront) {
            frontItem = new SwitchCameraMenu(listener, itemListener);
        }
        gridItem = new BlurMenu(listener, itemListener);
        exposureItem = new VignetteMenu(listener, itemListener);
        modeItem = new GridMenu(listener, itemListener);

        // Positions depend on the features: with flash and a front camera but no HDR the row is
        // close 0, flash 1, timer 2, crop 3, switch 4, and these indexes are what select receives
        // and getState returns.
        items.add(defaultItem);
        if (CameraHelper.hasFlashFeature()) {
            items.add(flashItem);
        }
        if (CameraHelper.isDeviceUnsupported()) {
            items.add(filterItem);
        }

        items.add(timerItem);
        items.add(ratioItem);

        secondItems = new ArrayList<>();
        secondItems.add(gridItem);
        secondItems.add(exposureItem);
        secondItems.add(modeItem);

        // The switch item is appended after timer and crop, so it is always last in the row.
        if (hasFront) {
            items.add(frontItem);
        }

        // Only main-row items get the change callback; the second-list items do not.
        for (int i=0;i<items.size();i++) {
            items.get(i).setChangeListener(itemCallback);
        }
    }

    public List<TopMenuItem> getItems() {
        return items;
    }

    /**
     * Holds the blur, vignette and grid items; SecondMenuAdapter.setItems ignores null.
     */
    public List<TopMenuItem> getSecondItems() {
        return secondItems;
    }

    public interface MenuItemListener {

    }

    public interface ItemCallback {
        void onItemSelected(MenuBinder binder);
    }

    public void refreshItems(boolean isBlack) {
        // Sets each main-row item's selected flag, which the layout reads to pick black or white
        // icons; second-list items are left unchanged.
        for (TopMenuItem item : items) {
            item.setSelected(isBlack);
        }
        listener.onMenuRefresh();
    }

    /**
     * Shows HDR and flash where they exist and hides crop only in fast mode: isFastMode true
     * leaves HDR and flash visible and crop hidden.
     */
    public void applyFilterMode(boolean isFastMode) {
        if (filterItem != null) {
            filterItem.setVisible(true);
        }
        if (flashItem != null) {
            flashItem.setVisible(true);
        }
        if (ratioItem != null) {
            if (isFastMode) {
                ratioItem.setVisible(false);
            } else {
                ratioItem.setVisible(true);
            }
        }
        listener.onMenuRefresh();
    }


    public void applyFlashMode(boolean isRestore) {
        if (flashItem != null) {
            // Passes the flag to the flash item before calling its onAdvance; the refresh below
            // runs even when there is no flash item.
            flashItem.setFlashForced(isRestore);
            flashItem.onAdvance();
        }
        listener.onMenuRefresh();
    }

    /**
     * The opposite of applyFilterMode for HDR and flash, which are both hidden; crop is hidden
     * only when isAlone is true.
     */
    public void applyRatioMode(boolean isAlone) {
        if (filterItem != null) {
            filterItem.setVisible(false);
        }
        if (flashItem != null) {
            flashItem.setVisible(false);
        }
        if (ratioItem != null) {
            if (isAlone) {
                ratioItem.setVisible(false);
            } else {
                ratioItem.setVisible(true);
            }
        }
        listener.onMenuRefresh();
    }

    public int getSelectedIndex() {
        if (flashItem != null) {
            // -1 means the device has no flash item.
            return flashItem.getDisplayIndex();
        } else {
            return -1;
        }
    }

    /**
     * The layout that shows the items.
     */
    public MenuActionListener getMenuRender() {
        return listener;
    }

    /**
     * The index of the item whose options are open, 0 when none is (the close item never opens).
     */
    public int getState() {
        return CameraSettings.getInstance().getMenuState();
    }

    /**
     * With a poster on, its frame fixes the crop, so the crop item is hidden.
     */
    public void setPosterEnabled(boolean enabled) {
        if (ratioItem != null) {
            ratioItem.setVisible(!enabled);
        }
        listener.onMenuRefresh();
    }

    public TopMenuItem getSelectedItem() {
        if (flashItem != null) {
            return flashItem;
        }

        return null;
    }
}
