package com.fennomex.camera.lite.materialugc.views;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.utils.ClickFilter;

import java.util.ArrayList;
import java.util.List;

import brimeren.BaseListFragment;
import brimeren.ConciseItemViewHolder;
import brimeren.ContentPickListener;

/**
 * The two-column grid of the user's materials: picture and like count per cell; a tap hands the
 * material to the page's listener.
 */
public final class MaterialContentAdapter extends BaseListFragment.ContentAdapter<MaterialBean> {
    private final ContentPickListener listener;
    private final List<MaterialBean> materials = new ArrayList<>();

    public MaterialContentAdapter(ContentPickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ConciseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ConciseItemViewHolder.Companion.create(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull ConciseItemViewHolder holder, int position) {
        final MaterialBean material = materials.get(position);
        holder.bind(material.getImageUrl(), material.getLikeNum(), material.getILike());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && ClickFilter.isClickAllowed()) {
                listener.onContentPicked(v.getContext(), material);
            }
        });
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public void setItems(List<? extends MaterialBean> list) {
        materials.clear();
        if (list != null) {
            materials.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<? extends MaterialBean> list) {
        int start = materials.size();
        materials.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void removeItem(long id) {
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).getId() == id) {
                materials.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Sets the like state of the material with this id; the count moves by one with it.
     */
    @Override
    public void setItemSelected(long id, boolean liked) {
        for (int i = 0; i < materials.size(); i++) {
            MaterialBean material = materials.get(i);
            if (material.getId() == id && material.getILike() != liked) {
                material.setILike(liked);
                material.addLikeNum(liked ? 1 : -1);
                notifyItemChanged(i);
            }
        }
    }
}
