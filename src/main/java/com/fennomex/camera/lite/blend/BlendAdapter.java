/*
 * Supplies a list of blend backgrounds. Each row shows its item's asset image through Glide along
 * with its selected state. A tap reports the item to the ItemSelectListener and then marks it as
 * the only selected entry. The adapter works directly on the list it is given, so selection flags
 * written here are visible to whoever owns that list. createDefaultItems builds the four bundled
 * asset entries.
 */
package com.fennomex.camera.lite.blend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class BlendAdapter extends RecyclerView.Adapter {

    private List<BlendItem> items;
    private Context context;
    private boolean clickEnabled = true;
    private ItemSelectListener selectListener;

    public BlendAdapter(Context context, List<BlendItem> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        selectListener = listener;
    }

    public static List<BlendItem> createDefaultItems() {
        List<BlendItem> items = new ArrayList<>();
        items.add(new BlendItem("blend/1.jpg"));
        items.add(new BlendItem("blend/2.jpg"));
        items.add(new BlendItem("blend/3.jpg"));
        items.add(new BlendItem("blend/4.jpg"));
        return items;
    }

    public interface ItemSelectListener {
        void onItemSelected(BlendItem item);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blend_showicon, parent, false));
    }

    public void bindItem(ItemHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View layoutView;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            layoutView = itemView.findViewById(R.id.pip_layout);
        }

        void bind(int position) {
            // Skips binding for a position past the end of the list, leaving the recycled row as
            // it was.
            if (items.size() <= 0 || position >= items.size()) {
                return;
            }

            BlendItem item = items.get(position);
            if (item == null) {
                return;
            }
            if (item.fromAsset) {
                String path = "file:///android_asset/" + item.assetPath;
                Glide.with(context).load(path).into(imageView);
            }

            // The position is stored on the image view so the shared click listener can tell which
            // row was tapped.
            imageView.setTag(R.id.pip_list_item_iv, Integer.valueOf(position));
            layoutView.setSelected(items.get(position).getSelected());
            imageView.setSelected(items.get(position).getSelected());

            imageView.setOnClickListener(clickListener);
        }

        /**
         * One listener per holder; it reads the position from the tag set in bind rather than from
         * the holder.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    selectItem((Integer) v.getTag(R.id.pip_list_item_iv));
                }
            }

        };
    }

    /**
     * Notifies the listener with the tapped item before the flags are updated, then marks only
     * that index as selected and redraws every row. Negative positions are ignored entirely.
     */
    protected void selectItem(int position) {
        if (position < 0) return;
        if (selectListener != null) {
            selectListener.onItemSelected(items.get(position));
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    /**
     * Same flag update as selectItem without calling the listener; passing -1 clears every
     * selection, so for a list of four all four become unselected.
     */
    protected void updateSelection(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }
}
