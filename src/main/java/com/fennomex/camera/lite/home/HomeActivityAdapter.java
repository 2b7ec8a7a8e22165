/*
 * Feeds a RecyclerView with home activity cards. setItems replaces the adapter's own list and
 * redraws everything. Each row is a HomeActivityItemView created in code, and its holder copies
 * one HomeActivityItem's texts, medal flag, content and click listener into that view. Positions
 * map one to one onto the list, so getItemCount and onBindViewHolder read the same list.
 */
package com.fennomex.camera.lite.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.home.view.HomeActivityItemView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityAdapter extends RecyclerView.Adapter<HomeActivityAdapter.HomeActivityViewHolder> {
    /**
     * Owned by the adapter. setItems copies the caller's elements into it, so later structural
     * changes to the caller's list do not reach the adapter.
     */
    private List<HomeActivityItem> items = new ArrayList<>();
    private Context context;

    public HomeActivityAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<HomeActivityItem> homeActivityItems) {
        // The argument must be non-null, because ArrayList.addAll throws on null.
        // notifyDataSetChanged then rebinds every visible row, not only the changed ones.
        items.clear();
        items.addAll(homeActivityItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Ignores parent and viewType, so every row has the same view type and uses the context
        // passed to the constructor.
        HomeActivityItemView itemView = new HomeActivityItemView(context);
        // Clipping is turned off so the card's children may draw past the row's bounds.
        itemView.setClipChildren(false);
        itemView.setClipToPadding(false);
        return new HomeActivityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public
    int getItemCount() {
        return items.size();
    }

    class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        private HomeActivityItemView activityView;

        HomeActivityViewHolder(@NonNull HomeActivityItemView itemView) {
            super(itemView);
            this.activityView = itemView;
        }

        void bind(@NonNull HomeActivityItem activityItem){
            this.activityView.setTitleText(activityItem.title);
            this.activityView.setSummaryText(activityItem.summary);
            this.activityView.setButtonText(activityItem.buttonText);
            this.activityView.setMedalViewVisibility(activityItem.medalVisible);
            // TextUtils.isEmpty treats null and "" alike. Either one falls back to contentResId,
            // and any non-empty contentText wins over the resource id.
            if(TextUtils.isEmpty(activityItem.contentText)) {
                this.activityView.setItemContentView(activityItem.contentResId);
            } else {
                this.activityView.setItemContentView(activityItem.contentText);
            }
            this.activityView.setClickItemListener(activityItem.clickListener);
        }
    }
}
