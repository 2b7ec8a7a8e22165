package com.fennomex.camera.lite.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import brimeren.PromotionInfo;

/**
 * The tutorial and activity list: each promotion as its banner, title and description.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideHolder> {

    private final Context context;
    private final List<PromotionInfo> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public GuideAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<PromotionInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Null outside the list. */
    public PromotionInfo getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public GuideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_display, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GuideHolder holder, int position) {
        PromotionInfo info = items.get(position);
        Glide.with(context).load(info.getBannerUrl()).into(holder.banner);
        holder.title.setText(info.getTitle());
        holder.description.setText(info.getDescription());
        holder.description.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class GuideHolder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView title;
        final TextView description;

        GuideHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_guide_banner);
            title = itemView.findViewById(R.id.tv_guide_title);
            description = itemView.findViewById(R.id.tv_guide_desc);
        }
    }
}
