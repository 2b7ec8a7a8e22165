package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small menu popped up at a button: one row per title, each with its icon on the left. A tap on
 * a row reports its index to the listener; the caller dismisses the returned window.
 */
public final class PopupMenuBuilder {
    /** Direction that puts the menu above its anchor; any other value puts it below. */
    public static final int DIRECTION_TOP = 1;

    private final View anchor;
    private int[] icons;
    private int[] titles;
    private int direction;
    private MenuItemListener listener;

    private PopupMenuBuilder(View anchor) {
        this.anchor = anchor;
    }

    public static PopupMenuBuilder with(View anchor) {
        return new PopupMenuBuilder(anchor);
    }

    public PopupMenuBuilder setIcons(int[] icons) {
        this.icons = icons;
        return this;
    }

    public PopupMenuBuilder setTitles(int[] titles) {
        this.titles = titles;
        return this;
    }

    public PopupMenuBuilder setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public PopupMenuBuilder setListener(MenuItemListener listener) {
        this.listener = listener;
        return this;
    }

    public PopupWindow show() {
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < titles.length; i++) {
            TextView row = new TextView(context);
            row.setText(titles[i]);
            row.setTextColor(0xFF222222);
            row.setTextSize(14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            if (icons != null && i < icons.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                row.setCompoundDrawablePadding(padding / 2);
            }
            final int index = i;
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMenuItemClick(index);
                }
            });
            menu.addView(row);
        }
        PopupWindow window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Gravity.END lines the menu's right edge up with the anchor's only for a known width.
        window.setWidth(menu.getMeasuredWidth());
        int yOffset = direction == DIRECTION_TOP ? -(anchor.getHeight() + menu.getMeasuredHeight()) : 0;
        window.showAsDropDown(anchor, 0, yOffset, Gravity.END);
        return window;
    }

    public interface MenuItemListener {
        void onMenuItemClick(int position);
    }
}
