/*
 * Drives a tab strip whose tabs switch the page shown above it. registerPage adds a tab per menu
 * page and maps its menu id to the page; the page with id 104 is also kept as the sub page that
 * the layer methods forward to. A tab click, or selectTab, first notifies the listener and then
 * calls showPage. showPage attaches the page's registered panel, builds its view and swaps it into
 * topLayout.
 */
package com.fennomex.camera.lite.cutout.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import brimeren.AppConfig;
import brimeren.CutoutToolManager;
import brimeren.ItemSelectListener;
import brimeren.MenuItem;
import brimeren.MenuPage;
import brimeren.OperationPanel;
import brimeren.SubMenuPage;
import brimeren.TabData;
import brimeren.TabEntry;
import brimeren.TabPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditMenuTabPage extends TabPage {

    private FrameLayout topLayout;
    private ItemSelectListener listener;
    /**
     * Supplies the panel attached to each page in showPage and registerPage.
     */
    private CutoutToolManager pageFactory;
    /**
     * The registered page with menu id 104, if any; the layer methods below do nothing without it.
     */
    private SubMenuPage subPage;
    private MenuPage currentPage;
    public final String label = "";
    private final boolean hidden = false;
    private CommonTabLayout tabLayout;
    /**
     * Tab entries in registration order, so a tab's position here is its index in the tab layout;
     * pageMap maps each menu id to its page.
     */
    private ArrayList<TabEntry> tabDataList = new ArrayList<>();
    private Map<Integer, MenuPage> pageMap = new HashMap<>();

    public EditMenuTabPage(CutoutToolManager factory) {
        this.pageFactory = factory;
    }

    @Override
    public void initView() {
        tabLayout = (CommonTabLayout) rootView.findViewById(R.id.tabLayout);
        topLayout = (FrameLayout) rootView.findViewById(R.id.top_layout);

        tabLayout.setOnTabSelectListener(tabSelectListener);
    }

    public View getTabView(int idx) {
        return tabLayout.getIconView(idx);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public ItemSelectListener getListener() {
        return listener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.cutout_edit_menu_tab_layout;
    }

    /**
     * The same page again does nothing. Pages with menu id 10000 or above are refused unless the
     * app config reports unlocked. The previous page is hidden only when its menu id differs.
     */
    public void showPage(MenuPage page) {
        if (currentPage == page) return;
        if (page.getMenuItem().menuId >= 10000) {
            AppConfig config = AppConfig.getInstance(CameraApp.getGlobalContext());
            boolean hasUnlock = config.isUnlocked();
            if (!hasUnlock) {
                return;
            }
        }
        if (currentPage != null && currentPage.getMenuItem().menuId != page.getMenuItem().menuId) {
            currentPage.onHide();
        }

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        OperationPanel pagePanel = pageFactory.getRegisteredOperation(page.getMenuItem());
        if (pagePanel != null) {
            page.setOperationPanel(pagePanel);
        }
        View contentView = page.createView(inflater);

        // A view can have only one parent, so its old parent is emptied of all children before the
        // view moves into topLayout.
        ViewParent oldParent = contentView.getParent();
        if (oldParent != null && oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeAllViews();
        }
        topLayout.removeAllViews();
        topLayout.addView(contentView);
        currentPage = page;
    }

    /**
     * Shows or hides the dot on the tab at position 1 and passes the state on to the sub page.
     */
    public void setTabHighlighted(boolean isHighlighted) {
        if (isHighlighted) {
            tabLayout.showDot(1);
        } else {
            tabLayout.hideMsg(1);
        }
        if (subPage != null) {
            subPage.setHighlighted(isHighlighted);
        }
    }

    @Override
    public void onHide() {
        if (currentPage != null) {
            currentPage.onHide();
        }
    }

    @Override
    public void setData(Object data) {
        setListener((ItemSelectListener) data);
    }

    @Override
    public Object getData() {
        return getListener();
    }

    public MenuPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Unknown ids do nothing. The listener is told before showPage, so it hears of the change even
     * when showPage refuses a locked page.
     */
    public void selectTab(int tabId) {
        MenuPage page = pageMap.get(tabId);
        if (page == null) return;
        if (listener != null) {
            listener.onItemChanged(page);
        }
        showPage(page);
        for (int i = 0; i < tabDataList.size(); ++i){
            if (tabDataList.get(i).getTabId() == tabId) {
                tabLayout.setCurrentTab(i);
                break;
            }
        }
    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int tabPosition) {
            // Maps the clicked position to its menu id and page, then follows the same order as
            // selectTab.
            TabEntry tab = tabDataList.get(tabPosition);
            MenuPage page = pageMap.get(tab.getTabId());
            if (listener != null) {
                listener.onItemChanged(page);
            }
            showPage(page);
        }

        @Override
        public void onTabReselect(int tabPosition) {

        }
    };

    public MenuPage getSubPage() {
        if (subPage != null) {
            return subPage.getSelectedPage();
        }
        return null;
    }

    /** Selects a layer page in the edit tab; null selects none. */
    public void selectPage(MenuPage page) {
        if (subPage != null) {
            subPage.selectPage(page);
        }
    }

    public void swapPage(final MenuPage preAttached, MenuPage current) {
        if (subPage != null) {
            subPage.swapPage(preAttached, current);
        }
    }

    public void attachPage(MenuPage targetPage) {
        if (subPage != null) {
            subPage.attachPage(targetPage);
            subPage.refreshPage(targetPage);
        }
    }

    public void detachPage(MenuPage targetPage) {
        if (subPage != null) {
            subPage.detachPage(targetPage);
        }
    }

    public void removePage(MenuPage page) {
        if (subPage != null) {
            subPage.refreshPage(page);
        }
    }

    /**
     * Needs initView to have run, since it uses rootView and tabLayout. Each call hands the tab
     * layout a fresh copy of the whole list, so three registrations set tab data with 1, 2 and 3
     * entries. A repeated menu id adds a second tab and replaces the map entry.
     */
    public void registerPage(MenuPage page) {
        MenuItem item = page.getMenuItem();
        if (item.menuId == 104) {
            subPage = (SubMenuPage) page;
            subPage.setOperationPanel(pageFactory.getRegisteredOperation(page.getMenuItem()));
        }

        Resources res = rootView.getContext().getResources();
        TabData tab = new TabData(item.menuId, res.getString(item.titleRes), item.flags, item.groupId);
        tabDataList.add(tab);
        tabLayout.setTabData(new ArrayList<CustomTabEntity>(tabDataList));
        pageMap.put(item.menuId, page);
    }

    /**
     * Needs a page with menu id 104 to have been registered.
     */
    public MenuItem getSubPageItem() {
        return subPage.getSelectedItem();
    }


}
