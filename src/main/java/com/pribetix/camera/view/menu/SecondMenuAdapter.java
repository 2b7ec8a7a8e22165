/*
 * Shows the second-list items in a grid, one cell per visible item, each with the label and white
 * icon of its current option; tapping a cell advances that item to its next option.
 */
package com.pribetix.camera.view.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import brimeren.MenuOption;
import brimeren.TopMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TopMenuItem> items;

    public SecondMenuAdapter(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new SecondMenuHolder(LayoutInflater.from(context).inflate(R.layout.camera_top_menu_second_item,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SecondMenuHolder) {
            ((SecondMenuHolder) viewHolder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setItems has received a non-empty list.
        return items == null ? 0 : items.size();
    }

    /**
     * Null or empty input is ignored and keeps the current list; otherwise the list is rebuilt
     * from the items visible now, so blur, vignette and grid with vignette hidden give two cells,
     * and an item hidden later stays until the next setItems.
     */
    public void setItems(List<TopMenuItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        for (TopMenuItem item : items) {
            if (item.isVisible()) {
                this.items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public class SecondMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemLayout;
        private ImageView itemImage;
        private TextView itemName;

        private TopMenuItem item;
        private List<MenuOption> functions;
        private int selectedIndex;

        public SecondMenuHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.camera_top_menu_second_item_layout);
            itemImage = view.findViewById(R.id.second_menu_img);
            itemName = view.findViewById(R.id.second_menu_name);
            itemLayout.setOnClickListener(this);
        }

        public void bind(TopMenuItem item) {
            this.item = item;
            functions = item.getItems();
            // The index is read once here, so a cell shows a new option only when rebound, for
            // example after setItems.
            selectedIndex = item.getCurrentIndex();
            itemName.setText(functions.get(selectedIndex).getLabel());
            // Uses the white icon in every case, unlike the main row, which picks black or white
            // by the selected flag.
            itemImage.setImageResource(functions.get(selectedIndex).getWhiteIcon());
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // This handler only calls advance and does not notify the adapter.
                item.advance();
            }
        }
    }
}
