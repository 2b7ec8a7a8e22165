/*
 * Draws the camera's top menu bar: a row of item buttons built from a MenuController, a settings
 * button, a strip listing the options of one item, and a grid of further items. bindController
 * must run after construction and before setBeautyMode or select, since the controller, both
 * adapters and the item lists are set there. Tapping an item with several options calls
 * expandMenu, which fades the row out and slides the option strip in from the tapped item's
 * position; onMenuCollapse reverses this. The flags menuExpanded and secondMenuShown make repeated
 * open or close calls no-ops, and each transition cancels the opposite one before it starts.
 */
package com.pribetix.camera.view.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.SettingActivity;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.DisplayUtils;
import brimeren.HdrMenu;
import brimeren.StatsReporter;
import brimeren.SwitchMenuItem;
import brimeren.TopMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CameraTopMenuLayout extends FrameLayout implements MenuActionListener {

    private Context context;

    /**
     * When true, bindController hides the settings button; it is read only there, so setNoSetting
     * has effect only when called first.
     */
    private boolean noSetting;

    private LinearLayout firstMenuRoot;
    private ImageView secondButton;
    private View firstFunctionLayout;
    private ImageView functionButton;

    private MenuController menuController;
    private List<TopMenuItem> menuItems;
    /**
     * Holds the views for menuItems at the same positions, so index i of either list is the same
     * item; select and refreshFirstMenuItems rely on this.
     */
    private List<View> firstItemViews;
    private List<TopMenuItem> secondMenuItems;
    private boolean isBeautyMode;

    private AnimatorSet collapseAnimator;
    private AnimatorSet expandAnimator;
    private AnimatorSet hideAnimator;
    private AnimatorSet restoreAnimator;
    private AnimatorSet secondShowAnimator;
    private AnimatorSet secondHideAnimator;

    private View settingView;

    private RecyclerView functionMenu;
    private RecyclerView secondMenu;
    private FunctionStatusAdapter functionAdapter;
    private SecondMenuAdapter secondAdapter;

    /**
     * menuExpanded is true from expandMenu until onMenuCollapse; expandedAnchor holds the tapped
     * item view for that time and until the hide animation ends, when it is set back to null.
     */
    private boolean menuExpanded;
    private boolean secondMenuShown;
    private View expandedAnchor;
    /**
     * The item whose options are open, or null; setBeautyMode uses it to redraw the function
     * button.
     */
    TopMenuItem currentItem;
    /**
     * Static, so the last tint is shared by all instances; it starts at 0, so a first setTint(0)
     * changes nothing.
     */
    private static int tintColor;

    public CameraTopMenuLayout(@NonNull Context context) {
        this(context, null);
    }

    public CameraTopMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CameraTopMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.camera_top_menu_layout, this);

        firstMenuRoot = findViewById(R.id.first_menu_root);
        settingView = findViewById(R.id.fl_setting);
        secondButton = findViewById(R.id.second_btn);
        // The red dot beside the settings button shows only while the first-click flag is set, and
        // the settings click below clears that flag.
        if (!CameraSettings.getInstance().isFirstClickSetting()) {
            findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
        }
        firstFunctionLayout = findViewById(R.id.first_function_layout);
        functionButton = findViewById(R.id.function_btn);
        functionMenu = findViewById(R.id.function_menu);
        secondMenu = findViewById(R.id.second_menu_layout);
    }

    public void setNoSetting(boolean noSetting){
        this.noSetting = noSetting;
    }

    public void bindController(MenuController controller) {
        this.menuController = controller;

        if (noSetting) {
            settingView.setVisibility(View.GONE);
        }

        initFirstMenu();
        initSecondMenu();
    }

    private void initFirstMenu() {
        secondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }

                StatsReporter.logClick("home_page_function", "settings_btn");
                StatsReporter.logEvent("settings", "live_view");

                Intent intent = new Intent(getContext(), SettingActivity.class);
                intent.putExtra("from_source", "photograph_page");
                getContext().startActivity(intent);
                // Clearing the first-click flag keeps the dot hidden on later inflations and after
                // collapse, which shows it again only while the flag is set.
                findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
                if (CameraSettings.getInstance().isFirstClickSetting()) {
                    CameraSettings.getInstance().setFirstClickSetting(false);
                }
            }
        });

        functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null item onMenuCollapse leaves the function icon as it is, and it
                // returns at once if no menu is open.
                onMenuCollapse(null);
            }
        });

        menuItems = menuController.getItems();
        firstItemViews = new ArrayList<>();
        for (final TopMenuItem item : menuItems) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.camera_top_menu_first_item, firstMenuRoot,
                    false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Width 0 with weight 1 gives every visible item an equal share of the row; items
            // later set to GONE give up their share.
            params.width = 0;
            params.weight = 1;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);
            bindFirstMenuItem(itemView, item);
            firstMenuRoot.addView(itemView);
            firstItemViews.add(itemView);
        }

        functionAdapter = new FunctionStatusAdapter(context);
        functionMenu.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        functionMenu.setAdapter(functionAdapter);
        // The strip starts hidden and 25 dp to the right; expandMenu animates it to alpha 1 and
        // offset 0, and onMenuCollapse back to these values.
        functionMenu.setAlpha(0);
        functionMenu.setTranslationX(dpToPx(25));
    }

    private void initSecondMenu() {
        secondMenuItems = menuController.getSecondItems();

        secondAdapter = new SecondMenuAdapter(context);
        secondMenu.setLayoutManager(new GridLayoutManager(context, 4));
        secondMenu.setAdapter(secondAdapter);
        secondAdapter.setItems(secondMenuItems);
        secondMenu.setAlpha(0);
        // Like the strip, the grid starts hidden 24 dp above its place, and hideSecondMenu returns
        // it to this state.
        secondMenu.setTranslationY(-dpToPx(24));
        secondMenu.setVisibility(GONE);
    }

    public void expandMenu(final View anchor, TopMenuItem item) {
        // A second expand while a menu is open is ignored, so the open item must be collapsed
        // before another can open.
        if (menuExpanded) {
            return;
        }
        menuExpanded = true;
        currentItem = item;

        // Cancelling a running AnimatorSet also runs its end listener, so hideAnimator's listener
        // may here set firstFunctionLayout to GONE, show the old anchor and clear expandedAnchor;
        // the steps below must come after these cancels to undo that.
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        expandedAnchor = anchor;
        expandedAnchor.setVisibility(View.INVISIBLE);
        // Stores the item's position for MenuController.getState; an item not found in menuItems
        // stores -1.
        CameraSettings.getInstance().setMenuState(menuItems.indexOf(item));
        firstFunctionLayout.setVisibility(View.VISIBLE);

        collapseAnimator = new AnimatorSet();
        collapseAnimator.playTogether(
                ObjectAnimator.ofFloat(firstMenuRoot, "alpha", firstMenuRoot.getAlpha(), 0),
                ObjectAnimator.ofFloat(secondButton, "alpha", secondButton.getAlpha(), 0)
        );
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                firstMenuRoot.setVisibility(GONE);
                secondButton.setVisibility(GONE);
                findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
            }
        });
        // For any alpha up to 1 the product is at most 0 and the max gives 0, so the fade lasts 1
        // ms: alpha 1 gives 0 and alpha 0.4 gives -60, both ending as 1 ms.
        collapseAnimator.setDuration(Math.max(0L, (long) ((firstMenuRoot.getAlpha() - 1) * 100)) + 1).start();

        // The layout holding the function button starts at the tapped item's x and slides to 0
        // over 200 ms, while the strip fades in and slides left from its 25 dp offset.
        expandAnimator = new AnimatorSet();
        expandAnimator.playTogether(
                ObjectAnimator.ofFloat(functionMenu, "alpha", functionMenu.getAlpha(), 1),
                ObjectAnimator.ofFloat(functionMenu, "translationX", functionMenu.getTranslationX(), 0),
                ObjectAnimator.ofFloat(firstFunctionLayout, "translationX", anchor.getX(), 0)
        );
        expandAnimator.setDuration(200).start();
        updateFunctionIcon(item);
    }

    @Override
    public void onMenuCollapse(TopMenuItem item) {
        // Returns at once when nothing is expanded, so resetMenu and the function button can call
        // this at any time.
        if (!menuExpanded) {
            return;
        }
        menuExpanded = false;
        // Stores 0 as the closed state, matching select treating index 0 as close.
        CameraSettings.getInstance().setMenuState(0);

        // Cancelling runs the collapse animator's end listener, which sets the row and settings
        // button to GONE, so the VISIBLE calls below must come after these cancels.
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }

        // A non-null item redraws the function button from it before the strip slides away.
        if (item != null) {
            updateFunctionIcon(item);
        }

        firstMenuRoot.setVisibility(VISIBLE);
        secondButton.setVisibility(VISIBLE);
        if (CameraSettings.getInstance().isFirstClickSetting()) {
            findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
        }
        restoreAnimator = new AnimatorSet();
        restoreAnimator.playTogether(
                ObjectAnimator.ofFloat(firstMenuRoot, "alpha", firstMenuRoot.getAlpha(), 1),
                ObjectAnimator.ofFloat(secondButton, "alpha", secondButton.getAlpha(), 1)
        );
        // The duration grows with how far the button is faded: alpha 0 gives 201 ms and a 100 ms
        // delay, alpha 0.5 gives 101 ms and 50 ms, alpha 1 gives 1 ms and none. The row waits
        // delay ms and then fades in over delay ms, ending about when the hide animation does.
        long duration = (long) ((1 - secondButton.getAlpha()) * 200) + 1;
        long delay = duration / 2;
        restoreAnimator.setStartDelay(delay);
        restoreAnimator.setDuration(delay).start();

        hideAnimator = new AnimatorSet();
        firstFunctionLayout.setVisibility(VISIBLE);
        // The strip fades and slides back to its 25 dp offset while the function layout slides
        // back to the anchor's x, so it returns to the item it came from.
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(functionMenu, "alpha", functionMenu.getAlpha(), 0),
                ObjectAnimator.ofFloat(functionMenu, "translationX", functionMenu.getTranslationX(), dpToPx(25)),
                ObjectAnimator.ofFloat(firstFunctionLayout, "translationX", firstFunctionLayout.getTranslationX(),
                        expandedAnchor.getX())
        );
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only after the slide ends is the anchor shown again and the row rebound, so the
                // item's icon reflects any option chosen in the strip.
                firstFunctionLayout.setVisibility(GONE);
                expandedAnchor.setVisibility(VISIBLE);
                expandedAnchor = null;
                refreshFirstMenuItems();
            }
        });
        // currentItem is cleared now, before the animation ends, so a setBeautyMode call during
        // the hide leaves the function button alone.
        currentItem = null;
        hideAnimator.setDuration(duration).start();
    }

    /**
     * True while the option strip or the second grid is open.
     */
    public boolean getStateOrSecondShow() {
        return menuExpanded || secondMenuShown;
    }

    public void hideSecondMenu() {
        if (!secondMenuShown) {
            return;
        }
        if (secondHideAnimator != null) {
            secondHideAnimator.cancel();
        }
        secondMenuShown = false;
        // The hide animation is kept in secondShowAnimator; its end listener sets the grid to GONE
        // once it has faded.
        secondShowAnimator = new AnimatorSet();
        secondShowAnimator.playTogether(
                ObjectAnimator.ofFloat(secondMenu, "alpha", secondMenu.getAlpha(), 0),
                ObjectAnimator.ofFloat(secondMenu, "TranslationY", secondMenu.getTranslationY(), -dpToPx(24))
        );
        secondShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                secondMenu.setVisibility(GONE);
            }
        });
        // The duration scales with the current alpha: fully shown gives 201 ms and already
        // invisible gives 1 ms.
        secondShowAnimator.setDuration((long) (200 * secondMenu.getAlpha()) + 1).start();
    }

    @Override
    public void onMenuSelect(TopMenuItem item) {

    }

    @Override
    public void onMenuRefresh() {
        // Rebinds both the row and the grid, so changes of visibility or icons made on the items
        // appear.
        refreshFirstMenuItems();
        refreshSecondMenu();
    }

    @Override
    public void select(int index) {
        // Index 0, negative indexes and indexes past the end all collapse; a valid index expands
        // through the view at the same position in firstItemViews.
        if (index > 0 && index < menuItems.size()) {
            expandMenu(firstItemViews.get(index), menuItems.get(index));
        } else {
            onMenuCollapse(null);
        }
    }

    /**
     * Closes the grid and the strip; each call is a no-op when that part is already closed.
     */
    public void resetMenu() {
        hideSecondMenu();
        onMenuCollapse(null);
    }

    public void setBeautyMode(boolean beautyMode) {
        this.isBeautyMode = beautyMode;
        // Needs bindController to have run, since functionAdapter and menuController are created
        // there.
        functionAdapter.setBeautyMode(beautyMode);
        updateSettingIcon(beautyMode);

        if(currentItem != null) {
            updateFunctionIcon(currentItem);
        }
    }

    private void updateSettingIcon(boolean isDarkMode) {
        // Beauty mode uses the dark settings icon; refreshItems then sets each row item's selected
        // flag to the same value, which bindFirstMenuItem reads to pick black or white icons.
        if (isDarkMode) {
            secondButton.setImageResource(R.drawable.camera_menu_setting_black);
        } else {
            secondButton.setImageResource(R.drawable.camera_menu_setting);
        }

        menuController.refreshItems(isDarkMode);
        refreshFirstMenuItems();
    }

    private void updateFunctionIcon(TopMenuItem item) {
        // Picks the black or white icon of the item's current option by its selected flag, then
        // hands the item to the strip adapter so it lists that item's options.
        if (item.isSelected()) {
            functionButton.setImageResource(item.getItems().get(item.getCurrentIndex()).getBlackIcon());
        } else {
            functionButton.setImageResource(item.getItems().get(item.getCurrentIndex()).getWhiteIcon());
        }

        functionAdapter.setMenuItem(item);
    }

    private void refreshSecondMenu() {
        // Re-filters secondMenuItems by visibility; setItems keeps the old list if this one is
        // null or empty.
        secondAdapter.setItems(secondMenuItems);
    }

    private void refreshFirstMenuItems() {
        // Relies on firstItemViews and menuItems having the same length and order, as built in
        // initFirstMenu.
        for (int i=0;i<menuItems.size();i++) {
            bindFirstMenuItem(firstItemViews.get(i), menuItems.get(i));
        }
    }

    private void bindFirstMenuItem(final View itemView, final TopMenuItem item) {
        // The click listener is replaced on every rebind, with the current item and view captured.
        itemView.findViewById(R.id.first_menu_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items with more than two options, HdrMenu and SwitchMenuItem open the strip; the
                // rest step to their next option in place, so a two-option item toggles on each
                // tap. Either way the grid is then closed.
                if (item.getItems().size() > 2 || item instanceof HdrMenu || item instanceof SwitchMenuItem) {
                    expandMenu(itemView, item);
                } else {
                    item.advance();
                }
                hideSecondMenu();
            }
        });

        if (item.isSelected()) {
            ((ImageView)itemView.findViewById(R.id.first_menu_img)).setImageResource(item.getItems().get(item.getCurrentIndex()).getBlackIcon());
        } else {
            ((ImageView)itemView.findViewById(R.id.first_menu_img)).setImageResource(item.getItems().get(item.getCurrentIndex()).getWhiteIcon());
        }

        // Hidden items take no room, so the weighted row splits its width among the visible ones.
        if (item.isVisible()) {
            itemView.setVisibility(VISIBLE);
        } else {
            itemView.setVisibility(GONE);
        }
    }


    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 25 dp at density 2.75 is 68.75 + 0.5 = 69.25,
        // giving 69 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setTint(int tintColor) {
        // Skips the work when the color equals the last one applied, which is stored in the static
        // field only after the views are updated.
        if (tintColor != CameraTopMenuLayout.tintColor) {
            if (firstItemViews != null && firstItemViews.size() > 0) {
                for (View itemView : firstItemViews) {
                    DisplayUtils.rotateView(itemView.findViewById(R.id.first_menu_img), tintColor);
                }
            }
            DisplayUtils.rotateView(functionButton, tintColor);
            DisplayUtils.rotateView(secondButton, tintColor);
            CameraTopMenuLayout.tintColor = tintColor;
        }
    }

    public void setBeautyFunction(boolean isEnabled) {
        if (menuItems != null) {
            // Sets only the first SwitchMenuItem, to option 1 when enabled and 0 otherwise; this
            // method itself does not rebind the row.
            for(TopMenuItem item : menuItems) {
                if (item instanceof SwitchMenuItem) {
                    item.setCurrentIndex(isEnabled ? 1 : 0);
                    break;
                }
            }
        }
    }
}
