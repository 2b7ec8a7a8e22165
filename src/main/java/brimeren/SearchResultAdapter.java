package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos a store search found, as preview tiles; a tap opens the photo's detail screen.
 */
public final class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {
    private final Context context;
    private final List<StickerMaterial> items = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the results with a first page. */
    public void setData(List<?> list) {
        items.clear();
        addAll(list);
        notifyDataSetChanged();
    }

    /** Appends a further page. */
    public void addData(List<?> list) {
        int start = items.size();
        addAll(list);
        notifyItemRangeInserted(start, items.size() - start);
    }

    private void addAll(List<?> list) {
        for (Object item : list) {
            if (item instanceof StickerMaterial) {
                items.add((StickerMaterial) item);
            }
        }
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        final StickerMaterial material = items.get(position);
        Glide.with(context).load(material.getPreview())
                .placeholder(R.drawable.store_item_placeholder)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreResDetailActivity.start(context, "store_search_page", "", material);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ResultHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.search_result_image);
        }
    }
}
