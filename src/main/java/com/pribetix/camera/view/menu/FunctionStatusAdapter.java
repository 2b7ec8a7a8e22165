/*
 * Lists, as tappable labels, the options of the one top-menu item passed to setMenuItem, marking
 * its current option with a background and white text. Before setMenuItem the list is empty; each
 * setMenuItem replaces the item and redraws every row, and tapping a row sets that option index on
 * the item.
 */
package com.pribetix.camera.view.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import brimeren.MenuOption;
import brimeren.TopMenuItem;

import java.util.List;

public class FunctionStatusAdapter extends RecyclerView.Adapter {

    private Context context;
    private TopMenuItem menuItem;
    private List<MenuOption> functions;
    private boolean beautyMode;

    public FunctionStatusAdapter(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new StatusHolder(LayoutInflater.from(context).inflate(R.layout.camera_top_function_status_item,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Every row binds against the shared menuItem, so a row's position is the option index it
        // shows.
        if (viewHolder instanceof StatusHolder) {
            ((StatusHolder) viewHolder).bind(menuItem, position);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setMenuItem has supplied an option list.
        return functions == null ? 0 : functions.size();
    }

    public void setMenuItem(TopMenuItem item) {
        this.menuItem = item;
        this.functions = item.getItems();
        notifyDataSetChanged();
    }

    public void setBeautyMode(boolean beautyMode) {
        this.beautyMode = beautyMode;
    }

    public class StatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TopMenuItem item;
        private int index;
        private View statusLayout;
        private TextView statusName;

        public StatusHolder(View view) {
            super(view);
            statusLayout = view.findViewById(R.id.ll_status_layout);
            statusName = view.findViewById(R.id.tv_status_name);

            statusLayout.setOnClickListener(this);
        }

        public void bind(TopMenuItem item, int index) {
            this.item = item;
            this.index = index;
            statusName.setText(this.item.getItems().get(this.index).getLabel());

            // The current option gets the state background and white text; the others lose the
            // background and use a dark color when the item is selected, or white otherwise.
            if (item.getCurrentIndex() == index) {
                statusName.setBackgroundResource(R.drawable.camera_top_menu_state_bg);
                statusName.setTextColor(0xffffffff);
            } else {
                statusName.setBackgroundColor(0x00000000);
                if (item.isSelected()) {
                    statusName.setTextColor(statusName.getContext().getResources().getColor(cn.xprodev.cutcam.R.color.credit_black_80));
                } else {
                    statusName.setTextColor(0xffffffff);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // item stays null until bind runs; this handler only changes the item's index and does
            // not notify the adapter, so rows redraw on the next setMenuItem.
            if (item != null) {
                item.setCurrentIndex(index);
            }
        }
    }
}
