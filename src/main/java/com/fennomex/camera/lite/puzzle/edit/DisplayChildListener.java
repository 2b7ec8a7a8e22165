package com.fennomex.camera.lite.puzzle.edit;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a page of the picture picker asks its data source: load the group's pictures, how many
 * there are, their holders and their binding, and a tap on one.
 */
public interface DisplayChildListener {

    void requestData(int groupPosition);

    int getChildCount(int groupPosition);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    void bindItem(int groupPosition, int childPosition, RecyclerView.ViewHolder holder);

    void onItemSelected(int groupPosition, int childPosition);
}
