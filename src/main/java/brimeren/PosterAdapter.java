/*
 * Feeds a RecyclerView with poster thumbnails loaded through Glide and reports clicks by bound
 * position. Each PosterModel's source flag decides where the preview comes from. Bundled posters
 * load from the app's assets, or a fixed drawable when the poster is empty; source 1 loads the
 * preview value as given.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.poster.model.PosterModel;

import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter {

    private List<PosterModel> posters;
    private OnPosterClickListener listener;

    private Context context;

    public PosterAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setOnPosterClickListener(OnPosterClickListener listener) {
        this.listener = listener;
    }

    public interface OnPosterClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PosterViewHolder viewHolder = new PosterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.camera_bottom_poster_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PosterViewHolder) {
            ((PosterViewHolder) holder).bind(posters.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setPosters, so no row binds until a list arrives.
        return posters == null ? 0 : posters.size();
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setPosters(List<PosterModel> stickers) {
        this.posters = stickers;
        notifyDataSetChanged();
    }


    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View containerView;
        private ImageView imageView;
        /**
         * Position from the last bind, read in onClick.
         */
        private int position;

        public PosterViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.ll_poster_layout);
            imageView = (ImageView) itemView.findViewById(R.id.iv_poster_img);
            containerView.setOnClickListener(this);
        }

        public void bind(PosterModel model, int position) {
            this.position = position;
            // Any source other than 0 or 1 loads nothing into the image view. Unlike the filter
            // rows, no crop or disk cache setting is applied here.
            if (model.fromSource == 0) {
                // The empty poster shows the thumbnail_poster_close drawable instead of an asset.
                if (model.isEmptyPoster()) {
                    Glide.with(itemView.getContext())
                            .load(Integer.valueOf(R.drawable.thumbnail_poster_close))
                            .skipMemoryCache(false)
                            .into(imageView);
                } else {
                    String url = "file:///android_asset/"+model.preview;
                    Glide.with(itemView.getContext())
                            .load(url)
                            .skipMemoryCache(false)
                            .into(imageView);
                }
            } else if (model.fromSource == 1) {
                Glide.with(itemView.getContext())
                        .load(model.preview)
                        .skipMemoryCache(false)
                        .into(imageView);
            }
        }

        @Override
        public void onClick(View view) {
            // listener must be set before a click; there is no null check.
            listener.onItemClick(view, this.position);
        }
    }
}
