package com.fennomex.camera.lite.makeup.internal.view;

import android.content.Context;

/**
 * The list adapter of the beauty bars: a MakeupBaseAdapter made with its context, whose rows are
 * bound through onBindItem and whose taps go to an OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter extends MakeupBaseAdapter {

    protected BaseRecyclerAdapter(Context context) {
        super(null);
        this.context = context;
    }

    /**
     * Empties the list.
     */
    public void reset() {
        setItems(null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    public abstract void onBindItem(BaseViewHolder holder, int position);

    /**
     * The selection takes effect at once, so the callback hears of it straight away.
     */
    @Override
    public void selectItem(int position, ItemCallback callback) {
        selectItem(position);
        if (callback != null) {
            callback.onItemSelected();
        }
    }

    public interface OnItemClickListener extends ItemClickListener {
    }
}
