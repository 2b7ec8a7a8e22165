package brimeren;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.StickerMenuPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit tab (104): the picture's layers in a row (the background page and one page per
 * sticker) and, under it, the tools of the selected layer. Choosing a layer tells the listener
 * (onAdd); a tool chosen on the selected layer's page goes to the listener's onRemove. Sticker
 * layers (menu ids from 10000, whose tools include save as sticker) open only while AppConfig
 * reports unlocked, as EditMenuTabPage.showPage does for pages of those ids.
 */
public class SubMenuPage extends TabPage {
    private final List<MenuPage> pages = new ArrayList<>();
    private MenuPage selectedPage;
    private ItemActionListener listener;
    private boolean highlighted;
    private LinearLayout layerList;
    private FrameLayout toolLayout;

    /** Hands a tool chosen on a layer's page to the listener. */
    private final ItemChangeListener toolListener = new ItemChangeListener() {
        @Override
        public void onItemChanged(MenuPage page) {
            if (listener != null) {
                listener.onRemove(page);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }
    };

    /** The layers' pages come from manager (the background page) and CutoutStickerManager. */
    public SubMenuPage(MenuItem item, CutoutToolManager manager) {
        this.menuItem = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cutout_edit_sub_menu_layout;
    }

    @Override
    public void initView() {
        layerList = (LinearLayout) rootView.findViewById(R.id.layer_list);
        toolLayout = (FrameLayout) rootView.findViewById(R.id.tool_layout);
        refreshPage(null);
    }

    @Override
    public void setData(Object data) {
        listener = (ItemActionListener) data;
    }

    @Override
    public Object getData() {
        return listener;
    }

    /** Adds a layer page to the end of the row; a page already there stays where it is. */
    public void attachPage(MenuPage page) {
        if (page == null || pages.contains(page)) {
            return;
        }
        page.setData(toolListener);
        pages.add(page);
    }

    /** Takes a layer page out of the row; the selection goes with it. */
    public void detachPage(MenuPage page) {
        pages.remove(page);
        if (selectedPage == page) {
            selectedPage = null;
        }
        refreshPage(page);
    }

    /** Puts current right after preAttached in the row. */
    public void swapPage(MenuPage preAttached, MenuPage current) {
        if (!pages.contains(preAttached) || !pages.remove(current)) {
            return;
        }
        pages.add(pages.indexOf(preAttached) + 1, current);
        refreshPage(current);
    }

    /** Builds the row again after a page came, went or changed. */
    public void refreshPage(MenuPage page) {
        if (layerList == null) {
            return;
        }
        layerList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (final MenuPage layer : pages) {
            ImageView chip = (ImageView) inflater.inflate(R.layout.cutout_edit_layer_item, layerList, false);
            if (layer instanceof StickerMenuPage && ((StickerMenuPage) layer).getSticker().getBitmap() != null) {
                chip.setImageBitmap(((StickerMenuPage) layer).getSticker().getBitmap());
            } else {
                chip.setImageResource(R.drawable.cut_edit_tab_background_n);
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(layer);
                    if (selectedPage == layer && listener != null) {
                        listener.onAdd(layer);
                    }
                }
            });
            layerList.addView(chip);
        }
        markLayers();
        showSelectedPage();
    }

    /** Selects a layer page and shows its tools; null selects none. */
    public void selectPage(MenuPage page) {
        if (page != null && page.getMenuItem().menuId >= 10000) {
            AppConfig config = AppConfig.getInstance(CameraApp.getGlobalContext());
            if (!config.isUnlocked()) {
                return;
            }
        }
        selectedPage = page;
        markLayers();
        showSelectedPage();
    }

    private void showSelectedPage() {
        if (toolLayout == null) {
            return;
        }
        toolLayout.removeAllViews();
        if (selectedPage == null) {
            return;
        }
        View view = selectedPage.createView(LayoutInflater.from(rootView.getContext()));
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        toolLayout.addView(view);
    }

    public MenuPage getSelectedPage() {
        return selectedPage;
    }

    /** The selected layer's menu item, null when none is selected. */
    public MenuItem getSelectedItem() {
        return selectedPage != null ? selectedPage.getMenuItem() : null;
    }

    /**
     * Marks the save-sticker guide: while it is on, the layers that can be saved as stickers
     * (their tools include 313) are shown activated.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        markLayers();
    }

    /** Shows the selected layer selected and, under the guide, the savable layers activated. */
    private void markLayers() {
        if (layerList == null) {
            return;
        }
        for (int i = 0; i < layerList.getChildCount(); i++) {
            MenuPage layer = pages.get(i);
            boolean canSave = false;
            if (layer.getMenuItem().subMenus != null) {
                for (MenuItem tool : layer.getMenuItem().subMenus) {
                    canSave |= tool.menuId == 313;
                }
            }
            layerList.getChildAt(i).setSelected(layer == selectedPage);
            layerList.getChildAt(i).setActivated(highlighted && canSave);
        }
    }
}
