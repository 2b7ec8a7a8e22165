/*
 * Shows up to four image entries, each with a Glide-loaded thumbnail, name, size and path. An
 * optional header view can sit at position 0. Reading beans and reporting delete clicks both
 * subtract the header count from the adapter position, so the DeleteListener receives a bean index
 * that getBean accepts. Whenever the bean list becomes empty the header is dropped, so an empty
 * list shows no rows at all.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvatra.promotion.R;
import com.velvatra.promotion.model.ImageAnalysisBean;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImageAnalysisBean> beans;
    private View headerView;

    public void setBeans(List<ImageAnalysisBean> beans) {
        // Keeps the caller's list itself, so removeBean later removes from that same list.
        this.beans = beans;
        if (beans == null || beans.size() == 0) {
            headerView = null;
        }
        notifyDataSetChanged();
    }

    private DeleteListener listener;

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the header, wrapped around whatever headerView holds now; every other
        // position gets a new image row.
        if(viewType == 1)return new HeaderHolder(headerView);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_analysis_list_item, parent, false);
        return new ImageHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) return;
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // With a header, adapter position 3 reads bean index 2.
            ImageAnalysisBean bean = beans.get(position - getHeaderCount());
            if (bean == null) return;
            // The placeholder shows while the file loads, and dontAnimate skips the transition
            // when the image replaces it.
            Glide.with(imageHolder.itemView.getContext())
                    .load(bean.getPath())
                    .placeholder(R.drawable.i_a_default_load_pic)
                    .dontAnimate()
                    .into(imageHolder.cover);
            imageHolder.nameView.setText(bean.getName());
            imageHolder.sizeView.setText(bean.getSizeText());
            imageHolder.pathView.setText(bean.getPath());
        }
    }

    @Override
    public int getItemCount() {
        return getBeanCount() + getHeaderCount();
    }

    public int getBeanCount() {
        // Caps the shown rows at four even when more beans exist: six beans plus a header give an
        // item count of five.
        return beans == null ? 0 : (beans.size() > 4 ? 4 : beans.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) return 1;
        return super.getItemViewType(position);
    }

    /**
     * Takes a bean index, not an adapter position, and returns null when the index is outside the
     * shown range.
     */
    public ImageAnalysisBean getBean(int position) {
        if (getBeanCount() == 0) return null;
        if (position < 0 || position >= getBeanCount()) return null;
        return beans.get(position);
    }

    public void removeBean(ImageAnalysisBean bean) {
        if (beans == null || bean == null) return;
        beans.remove(bean);
        if (beans.size() == 0) {
            headerView = null;
        }
        notifyDataSetChanged();
    }


    /**
     * Passing null removes the header, so each bean's adapter position becomes equal to its index.
     */
    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    private boolean hasHeader() {
        return headerView != null;
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView deleteButton;
        final TextView nameView;
        final TextView sizeView;
        final TextView pathView;
        final DeleteListener listener;

        public ImageHolder(View itemView, DeleteListener listener) {
            super(itemView);
            cover = itemView.findViewById(R.id.itemCover);
            deleteButton = itemView.findViewById(R.id.btn_delete_pic);
            nameView = itemView.findViewById(R.id.itemTVName);
            sizeView = itemView.findViewById(R.id.itemTVSize);
            pathView = itemView.findViewById(R.id.itemTVPath);
            this.listener = listener;
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                // An unbound holder reports position -1, which gives a negative index that getBean
                // turns into null.
                this.listener.onDeleteClick(getAdapterPosition()-getHeaderCount());
            }
        }
    }

    public interface DeleteListener {
        void onDeleteClick(int position);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(final View view) {
            super(view);
        }
    }
}
