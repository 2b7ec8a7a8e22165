/*
 * Lists ItemState entries in a RecyclerView, each inflated from one shared layout. Binding sets no
 * views itself. It hands the position and holder to the OnItemActionListener: onPrimaryClick for
 * type 1, onCleanClick for type 3 and onSecondaryClick for any other type. setItems copies new
 * entries into the adapter's own list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.promotion.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAnalysisAdapter extends RecyclerView.Adapter {
    private ImageAnalysisAdapter.OnItemActionListener listener;
    private List<ItemState> items;



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, so the cast to ItemHolder holds.
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The list starts empty, so setItems can clear and fill it without a null check.
     */
    public ImageAnalysisAdapter(Context context, OnItemActionListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_common_image_analysis_normal_view, parent, false);
        return new ItemHolder(view);
    }

    public void bindItemHolder(@NonNull ItemHolder holder, int position) {
        int itemType = items.get(position).type;
        // With no listener set, rows stay as inflated.
        if (listener != null) {
            switch (itemType) {
                case 1:
                    listener.onPrimaryClick(position, holder);
                    break;
                case 3:
                    listener.onCleanClick(position, holder);
                    break;
                default:
                    listener.onSecondaryClick(position, holder);
                    break;
            }
        }
    }

    /**
     * Copies the given list rather than keeping it, so later changes to it do not reach the
     * adapter; a null argument throws.
     */
    public void setItems(List<ItemState> value) {
        items.clear();
        items.addAll(value);
        notifyDataSetChanged();
    }

    /**
     * Public view references for the listener, which receives this holder on each bind; a view
     * missing from the layout stays null.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView sizeView;
        public View coverView;
        public TextView cleanView;

        public ItemHolder(View itemView) {
            super(itemView);
            // 图标
            icon = itemView.findViewById(R.id.iv_icon_view);
            // 标题
            titleView = itemView.findViewById(R.id.tv_title_view);
            sizeView = itemView.findViewById(R.id.tv_size);
            coverView = itemView.findViewById(R.id.view_cover);
            // 清理按钮
            cleanView = itemView.findViewById(R.id.tv_clean_view);
        }


    }

    /**
     * Callbacks invoked while a row is bound, chosen by the item's type; the holder passed in is
     * the one being bound at that position.
     */
    public interface OnItemActionListener {
        void onPrimaryClick(int position, ImageAnalysisAdapter.ItemHolder holder);

        void onSecondaryClick(int position, ImageAnalysisAdapter.ItemHolder holder);

        void onCleanClick(int position, ImageAnalysisAdapter.ItemHolder holder);

    }
}
