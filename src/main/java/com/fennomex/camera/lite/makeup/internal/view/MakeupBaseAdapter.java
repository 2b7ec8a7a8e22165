package com.fennomex.camera.lite.makeup.internal.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, one of which may be selected. Subclasses make the rows
 * (onCreateViewHolder) and bind them (onBindViewHolder with a BaseViewHolder); a tap on a row is
 * told to the ItemClickListener with the row's position.
 */
public abstract class MakeupBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private List<Object> items;
    private ItemClickListener itemClickListener;

    /**
     * A null list starts empty.
     */
    protected MakeupBaseAdapter(List<?> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<Object>(items);
    }

    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<Object>(items);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int row = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, row);
                }
            }
        });
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    /**
     * Marks the row at position as the selected one.
     */
    public abstract void selectItem(int position);

    /**
     * Marks the row at position; callback hears when the selection took effect later (after a
     * question to the user).
     */
    public abstract void selectItem(int position, ItemCallback callback);

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface ItemCallback {
        void onItemSelected();
    }
}
