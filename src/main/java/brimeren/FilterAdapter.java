/*
 * Feeds a RecyclerView with filter rows, each showing a filter's name and a thumbnail loaded
 * through Glide. setFilters supplies the list and triggers a full rebind. bind reads each item's
 * source flag to load either a bundled drawable or an online preview, marks the checked item with
 * a background, and applies the adapter-wide text colour and rotation. Clicks hand the row's bound
 * position to the registered listener.
 */
package brimeren;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.lite.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private List<FilterItem> filters;
    private OnItemClickListener itemClickListener;

    /**
     * Only rows whose position is above this value get the rotation. setRotationAngle resets it to
     * -1, so every row is rotated on the next rebind.
     */
    private int lastAnimatedPosition = 0;
    private int rotation = 0;

    private boolean selectable;

    private Context context;


    public void setRotationAngle(int rotation) {
        this.rotation = rotation;
        lastAnimatedPosition = -1;
        // A full rebind, so rows already on screen take the new angle.
        notifyDataSetChanged();
    }

    public FilterAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void animateRotation(View viewToAnimate, int position) {
        // Sets the rotation directly, with no animator. The angle comes from the adapter field,
        // e.g. 90 after setRotationAngle(90).
        if (position > lastAnimatedPosition) {
            viewToAnimate.setRotation(rotation);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterViewHolder filterViewHolder = new FilterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.camera_bottom_filter_item, parent, false));
        return filterViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            FilterItem filter = filters.get(position);
            ((FilterViewHolder) holder).bind(filter, position);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setFilters is called, so no row binds before then.
        return filters == null ? 0 : filters.size();
    }

    public void setFilters(List<FilterItem> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    /**
     * Both positions must exist in the list. If they are equal, the item ends up checked, because
     * the second assignment wins.
     */
    public void updateSelection(int currentPosition, int toBeSelectedPosition) {
        filters.get(currentPosition).checked = false;
        filters.get(toBeSelectedPosition).checked = true;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View layoutView;
        private TextView nameView;
        private ImageView imageView;
        /**
         * Position captured at bind time and reported on click.
         */
        private int position;

        public FilterViewHolder(View itemView) {
            super(itemView);

            layoutView = itemView.findViewById(R.id.ll_filter_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_filter_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_filter_img);

            layoutView.setOnClickListener(this);
        }

        public void bind(FilterItem item, int position) {
            this.position = position;
            nameView.setText(item.filter.name);
            // Source 0 loads the item's drawable resource and source 1 the online preview path;
            // any other value loads nothing. Both paths centre-crop before ThumbnailTransform, use
            // DiskCacheStrategy.ALL and leave the memory cache on.
            if (item.filter.fromSource == 0) {
                int resId = item.iconRes;
                Glide.with(layoutView.getContext())
                        .load(Integer.valueOf(item.iconRes))
                        .transform(new BitmapTransformation[]{new CenterCrop(layoutView.getContext()),
                                new ThumbnailTransform(layoutView.getContext())})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(imageView);
            } else if (item.filter.fromSource == 1) {
                Glide.with(layoutView.getContext())
                        .load(item.filter.onLinePreviewPath)
                        .transform(new BitmapTransformation[]{new CenterCrop(layoutView.getContext()),
                                new ThumbnailTransform(layoutView.getContext())})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(imageView);
            }

            // Black text when selectable, white otherwise. The colour is set on every bind, so a
            // recycled row does not keep a stale one.
            if (selectable) {
                nameView.setTextColor(Color.BLACK);
            } else {
                nameView.setTextColor(Color.WHITE);
            }

            if (item.checked) {
                imageView.setBackgroundResource(R.drawable.camera_filter_item_bg);
            } else {
                // Resource 0 removes the background, clearing any highlight left on a recycled
                // row.
                imageView.setBackgroundResource(0);
            }

            animateRotation(imageView, position);
        }

        @Override
        public void onClick(View view) {
            // There is no null check: setOnItemClickListener must be called before rows can be
            // clicked.
            itemClickListener.onItemClick(view, this.position);
        }
    }
}
