package com.fennomex.camera.lite.materialugc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures of a material upload, each with a delete button, and after them the "add"
 * cell (the "#more_tab" entry) while fewer than ten are picked. Taps go to the action listener
 * with the tapped cell.
 */
public class PicPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String MORE_TAB = "#more_tab";
    private static final int MAX_PICS = 10;
    private static final int TYPE_PIC = 0;
    private static final int TYPE_ADD = 1;

    private final List<String> picList = new ArrayList<>();
    private PicActionListener actionListener;

    public void setActionListener(PicActionListener listener) {
        this.actionListener = listener;
    }

    public void setPicList(List<String> list) {
        picList.clear();
        picList.addAll(list);
        picList.remove(MORE_TAB);
        if (picList.size() < MAX_PICS) {
            picList.add(MORE_TAB);
        }
        notifyDataSetChanged();
    }

    public List<String> getPicList() {
        return picList;
    }

    public void removeAt(int position) {
        picList.remove(position);
        setPicList(new ArrayList<>(picList));
    }

    @Override
    public int getItemViewType(int position) {
        return MORE_TAB.equals(picList.get(position)) ? TYPE_ADD : TYPE_PIC;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_ADD
                ? R.layout.mugc_pic_preview_add_item : R.layout.mugc_pic_preview_item, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == TYPE_ADD) {
            view.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onAddClick(v);
                }
            });
        } else {
            view.findViewById(R.id.pic_delete_view).setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onDeleteClick(holder.itemView);
                }
            });
            view.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onPicClick(v);
                }
            });
            view.setOnLongClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onPicLongClick(v);
                }
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PIC) {
            ImageView image = holder.itemView.findViewById(R.id.pic_image_view);
            Glide.with(image.getContext()).load(new File(picList.get(position))).centerCrop().into(image);
        }
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

    public interface PicActionListener {
        void onDeleteClick(View view);

        void onAddClick(View view);

        void onPicClick(View view);

        void onPicLongClick(View view);
    }
}
