/*
 * Feeds a RecyclerView of warp effects, one row per WarpItem, each showing a label and a thumbnail
 * of the current bitmap rendered through that item's filter. Binding a row builds a filter with
 * createFilterForType from the item's type and hands it to loadThumbnail. loadThumbnail renders
 * off the UI thread with Bolts and sets the image back on the UI thread. A click reads the row
 * position stored on the image view, and selectItem reports the item to the listener, marks it as
 * the only selected one and rebinds every row. Rows bound while no bitmap is set get no thumbnail.
 */
package com.fennomex.camera.lite.edit.warp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.R;

import brimeren.BaseFilter;
import brimeren.DefaultWarpFilter;
import brimeren.BitmapFilterRenderer;
import brimeren.HorizontalBulgeFilter;
import brimeren.MagicMirrorFilter;
import brimeren.OffscreenRenderer;
import brimeren.SwirlFilter;
import brimeren.VerticalBulgeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WarpAdapter extends RecyclerView.Adapter<WarpAdapter.ItemViewHolder> {
    /**
     * The caller's list is kept as given, and selectItem flips the selected flags of its items in
     * place.
     */
    private List<WarpItem> items;
    private OnItemSelectListener listener;
    /**
     * Source image for every thumbnail; setting it does not rebind rows by itself, so already
     * bound rows keep what they show until the next bind.
     */
    private Bitmap bitmap;
    private Context context;
    /**
     * When false, taps on thumbnails are ignored; rows still bind and render thumbnails.
     */
    private boolean enabled = true;

    public WarpAdapter(Context context, List<WarpItem> items, OnItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public void setBitmap(Bitmap bp) {
        bitmap = bp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Lists types 2 to 5 in display order; createFilterForType also maps type 1, and any unknown
     * type, to DefaultWarpFilter.
     */
    public static List<WarpItem> buildItems(Context context) {
        List<WarpItem> items = new ArrayList<>();
        items.add(new WarpItem(2, context.getString(R.string.warp_magic_mirror)));
        items.add(new WarpItem(3, context.getString(R.string.warp_hstretch)));
        items.add(new WarpItem(4, context.getString(R.string.warp_vstretch)));
        items.add(new WarpItem(5, context.getString(R.string.warp_twirl)));
        return items;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warp_showicon, parent, false);
        return new ItemViewHolder(v);
    }

    public void bindItem(ItemViewHolder vh, int position) {
        vh.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * The listener gets the item before the flags change, so inside onItemSelected the previous
     * selection still reads as selected. Every row is then rebound, which re-renders each bound
     * thumbnail when a bitmap is set. An index outside the list throws from items.get when a
     * listener is set; with no listener it just clears every selection.
     */
    protected void selectItem(int pos) {
        if (listener != null) {
            listener.onItemSelected(items.get(pos));
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == pos);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Holds the inflated row views; bindData fills them for a position and attaches this holder's
     * click listener to the image.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        View layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            layout = itemView.findViewById(R.id.pip_layout);
            nameView = itemView.findViewById(R.id.tvName);
        }

        void bindData(int position) {
            // Positions past the end of the list are ignored, so a bind after the list shrinks
            // does not throw.
            if (items.size() > 0 && position < items.size()) {
                WarpItem item = items.get(position);
                if (null != item) {
                    // Clearing the plain tag drops any render still pending for this view, even
                    // when no new render starts because bitmap is null.
                    imageView.setTag(null);
                    if (null != bitmap) {
                        // Each call builds a fresh filter, and loadThumbnail destroys it after
                        // rendering, so no filter is shared between rows.
                        loadThumbnail(createFilterForType(item.type), bitmap, imageView);
                    }
                    nameView.setText(item.label);
                    // The position goes under a keyed tag, separate from the plain tag used to
                    // match renders, so neither overwrites the other; the click handler reads back
                    // the position from bind time.
                    imageView.setTag(R.id.pip_list_item_iv, position);
                    layout.setSelected(items.get(position).isSelected());
                    imageView.setSelected(items.get(position).isSelected());
                    imageView.setOnClickListener(clickListener);
                }
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyed tag is always set in bindData before this listener is attached, so the
                // unboxing cast finds an Integer.
                if (enabled) {
                    int pos = (Integer) view.getTag(R.id.pip_list_item_iv);
                    selectItem(pos);
                }
            }
        };
    }

    /**
     * Each call returns a new filter; 2 to 5 give the four effects that buildItems lists, while 1
     * and any other value, such as 0 or 6, give DefaultWarpFilter.
     */
    public static BaseFilter createFilterForType(int type) {
        switch (type) {
            case 1:
                return new DefaultWarpFilter();
            case 2:
                return new MagicMirrorFilter();
            case 3:
                return new HorizontalBulgeFilter();
            case 4:
                return new VerticalBulgeFilter();
            case 5:
                return new SwirlFilter();
            default:
                break;
        }
        return new DefaultWarpFilter();
    }

    /**
     * Renders one square thumbnail of source through filter, since width and height come from the
     * same dimension, and shows it in view once the background render finishes.
     */
    private void loadThumbnail(final BaseFilter filter,
                               final Bitmap source, final ImageView view) {

        final int height = context.getResources().getDimensionPixelSize(R.dimen.edit_filter_thumbnail_size);
        final int width = context.getResources().getDimensionPixelSize(R.dimen.edit_filter_thumbnail_size);

        // The view remembers which render it is waiting for, so a late result for a rebound row is dropped.
        view.setTag(filter);
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                //设置Filter
                BitmapFilterRenderer renderer = null;
                OffscreenRenderer pipe = null;
                try {
                    renderer = new BitmapFilterRenderer(filter);
                    renderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
                    pipe = new OffscreenRenderer(width, height);
                    pipe.setRenderer(renderer);
                    renderer.setImageBitmap(source, false);
                    Bitmap bitmap = pipe.capture();
                    return bitmap;
                } catch (Exception e) {
                    Log.w("WarpAdapter", "Thumbnail render failed", e);
                    return null;
                } finally {
                    // The filter, image and pipe are freed only after capture has produced the
                    // bitmap, or has thrown.
                    filter.destroy();
                    // Each release is guarded because a constructor may have thrown before that
                    // object existed.
                    if (renderer != null) {
                        renderer.release();
                    }
                    if (pipe != null) {
                        pipe.release();
                    }
                    System.gc();
                }
            }
        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                // Runs on the UI thread; a result whose filter is no longer the view's plain tag,
                // because the row was rebound or cleared, is discarded.
                if (task.isCancelled() || task.isFaulted() || view.getTag() != filter) {
                    return null;
                }
                Bitmap thumbnail = task.getResult();
                // A null from a failed render is set too, which clears the image.
                view.setImageBitmap(thumbnail);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Row model: type picks the filter through createFilterForType, label is the shown text, and
     * selected drives the selected state of the row layout and image.
     */
    public static class WarpItem {
        public int type;
        public String label;
        public boolean selected = false;

        public WarpItem(int type, String label) {
            this.type = type;
            this.label = label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Receives the tapped item before the selection flags are updated.
     */
    public interface OnItemSelectListener {
        void onItemSelected(WarpItem item);
    }
}
