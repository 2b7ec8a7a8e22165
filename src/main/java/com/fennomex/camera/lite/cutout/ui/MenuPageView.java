/*
 * Shows the sub-menus of one menu item as a horizontal list of icon-and-title cells; clicking a
 * cell passes its MenuPage to the ItemChangeListener. initView sets up the list, and loadMenuItems
 * builds one page per sub-menu through the CutoutToolManager. Each page gets its registered panel
 * and its sub-menu, and sub-menus marked selected are built but not listed. The adapter keeps
 * every icon view its holders create, and onShow plays a short scale bounce on all of them.
 */
package com.fennomex.camera.lite.cutout.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.flyco.tablayout.widget.MsgView;

import brimeren.BaseOperation;
import brimeren.CutoutToolManager;
import brimeren.ItemChangeListener;
import brimeren.MenuItem;
import brimeren.MenuPage;
import brimeren.OperationPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPageView extends BaseOperation {

    private ItemChangeListener menuData;
    private MenuAdapter adapter;
    private RecyclerView recyclerView;
    CutoutToolManager pageFactory;
    private Map<MenuItem, OperationPanel> pageCache;
    private final String emptyTag = "";
    private final boolean hidden = false;

    public MenuPageView(MenuItem menuItem, CutoutToolManager pageFactory) {
        this.menuItem = menuItem;
        this.pageFactory = pageFactory;
        adapter = new MenuAdapter();
        pageCache = new HashMap<>();
    }

    @Override
    public void setData(Object data) {
        setMenuData((ItemChangeListener) data);
    }

    @Override
    public Object getData() {
        return getMenuData();
    }

    public void setMenuData(ItemChangeListener menuData) {
        this.menuData = menuData;
        adapter.setMenuData(menuData);
    }

    public ItemChangeListener getMenuData() {
        return menuData;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        LinearLayoutManager mgr = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);

        loadMenuItems();
    }

    @Override
    public int getLayoutId() {
        int resId = R.layout.item_operation_ui_menu_layout;
        return resId;
    }


    @Override
    public void onHide() {

    }


    /**
     * Plays the icon bounce each time the page is shown; onHide does nothing.
     */
    @Override
    public void onShow() {
        if (adapter != null) {
            adapter.animateIcons();
        }
    }

    /**
     * Clears the adapter's list without notifying it; only addPage notifies. A sub-menu whose
     * factory page is null is skipped.
     */
    private void loadMenuItems() {
        adapter.clearPages();
        if (menuItem != null && menuItem.subMenus != null) {
            for (final MenuItem subMenu : menuItem.subMenus) {
                if (pageCache.containsKey(subMenu)) continue;
                MenuPage menuItemPage = pageFactory.createOperation(subMenu);
                if (menuItemPage == null) {
                    continue;
                }

                OperationPanel panel = pageFactory.getRegisteredOperation(subMenu);
                menuItemPage.setOperationPanel(panel);
                menuItemPage.setMenuItem(subMenu);
                if (!subMenu.selected) {
                    adapter.addPage(menuItemPage);
                }
            }
        }
    }


    /**
     * Holds the pages shown as cells and collects the icon views its holders create, so
     * animateIcons can reach them.
     */
    public static class MenuAdapter extends RecyclerView.Adapter {
        private List<MenuPage> pages;
        private ItemChangeListener menuData;
        public static int listViewType = 1;
        public static int defaultViewType = 0;
        /**
         * Chooses the cell layout in createItemHolder: listViewType gives the v2 layout, any other
         * value the default one. A change affects only holders created afterwards.
         */
        private int viewType = defaultViewType;
        /**
         * Every icon view of every holder created is kept and never removed, so recycled and
         * off-screen cells are animated too.
         */
        private ArrayList<View> iconViews = new ArrayList<>();
        private boolean showBadge;

        public MenuAdapter() {
            pages = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void setViewType(int type) {
            this.viewType = type;
        }

        public void addPage(MenuPage page) {
            pages.add(page);
            notifyDataSetChanged();
        }

        public ItemHolder createItemHolder(ViewGroup parent, int type) {
            ItemHolder itemHolder = null;
            if (listViewType == viewType) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_operation_ui_menu_view_v2, parent, false);
                itemHolder = new ItemHolder(view);
            } else {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_operation_ui_menu_view, parent, false);
                itemHolder = new ItemHolder(view);
            }
            return itemHolder;
        }

        public void bindItem(ItemHolder holder, int position) {
            MenuPage page = pages.get(position);
            holder.bind(page);
        }

        /**
         * Rebinds every cell so the badge rule in bind runs again.
         */
        public void setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Always 0, so onCreateViewHolder's type argument does not pick the layout; the
            // viewType field does.
            return 0;
        }

        public void setMenuData(ItemChangeListener menuData) {
            this.menuData = menuData;
        }

        class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iconView;
            TextView nameView;
            MsgView tipView;
            public ItemHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon_view);
                nameView = (TextView) itemView.findViewById(R.id.tv_name_view);
                tipView = (MsgView) itemView.findViewById(R.id.rtv_msg_tip);
                itemView.setOnClickListener(this);

                if (!iconViews.contains(iconView)) {
                    iconViews.add(iconView);
                }
            }

            /**
             * The menu item's groupId is used as the icon's drawable resource and titleRes as the
             * text. The page is stored in the cell's tag for onClick.
             */
            public void bind(MenuPage page) {
                iconView.setImageResource(page.getMenuItem().groupId);
                nameView.setText(page.getMenuItem().titleRes);
                itemView.setTag(page);

                // The badge shows only on menu id 313 while showBadge is on; tipView is null when
                // the inflated layout has no rtv_msg_tip view.
                if (313 == page.getMenuItem().menuId && showBadge) {
                    if (tipView != null) {
                        tipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tipView != null) {
                        tipView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Reads back the page that bind stored, so the listener gets the page shown in
                // that cell.
                MenuPage page = (MenuPage) v.getTag();
                if (menuData != null) {
                    menuData.onItemChanged(page);
                }
            }
        }

        public void clearPages() {
            pages.clear();
        }

        public void animateIcons() {
            if (iconViews.size() > 0) {
                for (View view : iconViews) {
                    animateIcon(view);
                }
            }
        }

        /**
         * Scales from 0.9 to 1.0 on both axes over 150 ms; the interpolator's tension of 8 makes
         * the scale dip below 0.9 and pass 1.0 before settling.
         */
        private void animateIcon(View theView) {
            ObjectAnimator scalexAnimator = ObjectAnimator.ofFloat(theView, "scaleX", 0.9f, 1.0f);
            ObjectAnimator scaleyAnimator = ObjectAnimator.ofFloat(theView, "scaleY", 0.9f, 1.0f);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(scalexAnimator).with(scaleyAnimator);
            mAnimatorSet.setDuration(150);
            mAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator(8));
            mAnimatorSet.start();
        }
    }
}
