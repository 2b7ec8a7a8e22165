/*
 * Supplies a RecyclerView with one menu cell per EditPanel in the given list, each cell set to a
 * fixed fraction of the screen width. The constructor captures the inflater, the callback and the
 * list, and works out the cell width once. onCreateViewHolder inflates a cell and gives it the
 * callback. onBindViewHolder passes the panel at that position and the precomputed width to the
 * holder. The holder picks the icon and title by the panel's selected state and reports the
 * panel's module id when tapped.
 */
package com.fennomex.camera.lite.edit.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import brimeren.EditCallback;
import brimeren.EditPanel;

import java.util.List;

public class EditMenuAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, so outside changes to it show only after the adapter is
     * notified.
     */
    private List<EditPanel> items;
    private LayoutInflater layoutInflater;
    private EditCallback listener;
    private int itemWidth;

    public EditMenuAdapter(Context context, EditCallback listener, List<EditPanel> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = items;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        double screenWidth = wm.getDefaultDisplay().getWidth();
        // About six and a half cells fit across the screen; a 1080-pixel-wide display gives 1080 /
        // 6.5 = 166.15, truncated to 166 pixels per cell.
        itemWidth = (int) (screenWidth / 6.5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemHolder(layoutInflater.inflate(R.layout.edit_menu_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check guards the cast; onCreateViewHolder only ever creates MenuItemHolder.
        if (holder instanceof MenuItemHolder) {
            ((MenuItemHolder) holder).bind(items.get(position), itemWidth);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private static class MenuItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView nameView;
        private EditCallback listener;


        public MenuItemHolder(View itemView, EditCallback listener) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.edit_iten);
            iconView = itemView.findViewById(R.id.edit_icon);
            nameView = itemView.findViewById(R.id.edit_name);
            this.listener = listener;
        }

        public void bind(final EditPanel panel, int width) {
            // Selected panels use the getIconRes/getTitleRes pair and others use
            // getIconResId/getTitleResId, so rebinding after a selection change swaps both icon
            // and text.
            if (panel.isSelected()) {
                iconView.setImageResource(panel.getIconRes());
                nameView.setText(panel.getTitleRes());
            } else {
                iconView.setImageResource(panel.getIconResId());
                nameView.setText(panel.getTitleResId());
            }

            // The click listener is replaced on every bind, so a recycled cell reports the module
            // of the panel it currently shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModuleSwitch(panel.getModuleId());

                }
            });
            // The cast holds because the cell was inflated with the RecyclerView as parent;
            // writing the width back through setLayoutParams makes the cell lay out again.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
            params.width = width;
            itemLayout.setLayoutParams(params);
        }
    }

}
