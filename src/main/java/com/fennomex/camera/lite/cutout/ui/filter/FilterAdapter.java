/*
 * Feeds a list of filter rows to a RecyclerView and creates FilterViewHolder rows that report taps
 * to the listener given at construction. A full bind gives each row the currently selected filter
 * and the shared preview bitmap, so the row can draw its icon. A bind that carries payloads only
 * refreshes the selection mark. setSelectedFilter triggers that payload bind across all rows,
 * while setItems resets the selection to FilterHelper.ORIGINAL and rebinds everything.
 */
package com.fennomex.camera.lite.cutout.ui.filter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.views.BaseItemViewHolder;

import brimeren.FilterClickListener;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private List<AdapterItem> items = null;
    /**
     * Passed to each row as its "extra" argument and compared with the row's filter; it must not
     * be null, since rows call equals on it.
     */
    private Filter selectedFilter = FilterHelper.ORIGINAL;
    private boolean editable;
    /**
     * Read only when a row is fully bound; setPreviewBitmap does not notify, so a new bitmap
     * appears only once rows are fully rebound, for example by setItems.
     */
    private Bitmap previewBitmap = null;

    private FilterClickListener listener;

    public FilterAdapter(FilterClickListener l) {
        this.listener = l;
    }

    public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_operation_ui_filter_view, parent, false), listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(BaseItemViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            ((FilterViewHolder) holder).setChecked(editable);
        }
        // Each list entry must be a FilterItem, because the holder casts it.
        holder.bindWithBitmap(items.get(position), selectedFilter, previewBitmap);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((BaseItemViewHolder) holder, position, payloads);
    }

    public void bindHolderWithPayloads(BaseItemViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, including the icon reload; setSelectedFilter
        // sends a false payload so that only the selection state is refreshed.
        if (payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            holder.bind(items.get(position), selectedFilter);
        }
    }

    public void recycleHolder(BaseItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseItemViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        // Before setItems is first called the list is null, and the adapter shows no rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<AdapterItem> itemItems) {
        selectedFilter = FilterHelper.ORIGINAL;
        this.items = itemItems;
        notifyDataSetChanged();
    }

    public void setSelectedFilter(Filter selectedFilter) {
        this.selectedFilter = selectedFilter;
        if (items != null) {
            // Passing a payload routes the rebind through the lighter path in
            // bindHolderWithPayloads, so thumbnails are not rendered again.
            notifyItemRangeChanged(0, items.size(), false);
        }
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

}
