package brimeren;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with an optional footer row (the load-more view) after its data rows.
 * Subclasses give the data rows; the footer takes the last position while it is set.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    private View footerView;

    public abstract int getDataItemCount();

    public abstract int getDataItemViewType(int position);

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Shows the view as the last row until {@link #onLoadMoreFinished()}.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Takes the footer row away again.
     */
    public void onLoadMoreFinished() {
        if (footerView != null) {
            footerView = null;
            notifyItemRemoved(getDataItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return getDataItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null && position == getDataItemCount()) {
            return TYPE_FOOTER;
        }
        return getDataItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return createDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            bindDataViewHolder(holder, position);
        }
    }
}
