/*
 * Shows a RecyclerView row of filter thumbnails. Each row is drawn by a FilterViewHolder from an
 * AdapterItem, the current Filter and one shared source Bitmap. The RecyclerView callbacks forward
 * to the public create, bind and recycle methods, and the casts there rely on every holder coming
 * from createItemViewHolder. setItems triggers a full rebind of every row. setFilter sends a
 * payload, so rows only update their filter state and keep their bitmap and rotation.
 */
package com.fennomex.camera.lite.widget;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.views.BaseItemViewHolder;
import com.fennomex.camera.lite.views.FilterViewHolder;

import brimeren.FilterItem;
import brimeren.FilterItemBase;
import brimeren.FilterClickListener;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns one of these two ids, or -1 for items of neither kind;
     * createItemViewHolder does not read the type.
     */
    private final int filterViewType = 0;
    private final int adViewType = 1;
    private List<AdapterItem> items = null;
    private FilterClickListener listener;
    private int rotateAfterPosition = 0;
    private int rotation = 0;
    private Filter filter = FilterHelper.ORIGINAL;
    /**
     * Passed to FilterViewHolder.setDarkText on each full bind, never on a payload bind.
     */
    private boolean choosing;
    private Bitmap bitmap = null;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BaseItemViewHolder) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindViewHolderWithPayloads((BaseItemViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseItemViewHolder) holder);
    }

    public FilterAdapter(FilterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every view type inflates the same thumbnail layout and gets a FilterViewHolder wired to the
     * listener given to the constructor.
     */
    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.snippet_filter_thumbnail, parent, false);
        return new FilterViewHolder(itemView, listener);
    }

    public void bindViewHolder(BaseItemViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).setDarkText(choosing);
        }
        // Only a full bind hands over the shared bitmap and applies rotation; the payload path
        // below does neither.
        holder.bindWithBitmap(items.get(position), filter, bitmap);
        rotateThumbnails(holder.itemView, position);
    }

    /**
     * setFilter notifies with the payload Boolean.FALSE, so those updates arrive here with a
     * non-empty list and only call bind with the item and the new filter. The bitmap, dark-text
     * state and rotation from the last full bind stay in place. An empty list means a normal full
     * rebind.
     */
    public void bindViewHolderWithPayloads(BaseItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            holder.bind(items.get(position), filter);
        }
    }

    public void recycleViewHolder(BaseItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind reaches items.get before setItems has run.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return -1;
        } else if (items.get(position) instanceof FilterItem) {
            return filterViewType;
        } else if (items.get(position) instanceof FilterItemBase) {
            return adViewType;
        } else {
            return -1;
        }
    }

    public void setItems(List<AdapterItem> items) {
        // The list is kept by reference, and notifyDataSetChanged rebinds every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        // With no items there are no rows to notify.
        if (items != null) {
            notifyItemRangeChanged(0, items.size(), Boolean.FALSE);
        }
    }

    /**
     * Applies the current rotation to the thumbnail views of the items
     * positioned after rotateAfterPosition.
     */
    private void rotateThumbnails(View itemView, int position) {
        // Only positions strictly after rotateAfterPosition are rotated. For example, with
        // rotateAfterPosition at 0, position 0 keeps its views' current rotation, while positions
        // 1 and up get the rotation value on all three thumbnail layers.
        if (position > rotateAfterPosition) {
            itemView.findViewById(R.id.filterThumbnailImage).setRotation(rotation);
            itemView.findViewById(R.id.filterThumbnailImage_bg).setRotation(rotation);
            itemView.findViewById(R.id.filterThumbnailImage_bg_choose).setRotation(rotation);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // No notify here, so rows pick up the new bitmap on their next full bind.
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
