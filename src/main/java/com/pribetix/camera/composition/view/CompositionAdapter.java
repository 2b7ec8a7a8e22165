/*
 * Grid adapter for composition choices: it inflates one square item per CompositionItem and shows
 * its image, description and a selection mark. Taps are reported through
 * OnCompositionClickListener. The list is held by reference, so the caller can change its contents
 * and then call notifyDataSetChanged.
 */
package com.pribetix.camera.composition.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;

import brimeren.CompositionItem;
import brimeren.DisplayUtils;

import java.util.List;

public class CompositionAdapter extends RecyclerView.Adapter {
  private final LayoutInflater inflater;

  /**
   * Null is allowed and counts as an empty list.
   */
  private List<CompositionItem> items;

  private OnCompositionClickListener listener;

  public CompositionAdapter(Context context, OnCompositionClickListener listener, List<CompositionItem> items) {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder comes from createItemHolder whatever the viewType, so this cast always matches.
    bindItemHolder((CompositionItemHolder) holder, position);
  }

  public CompositionItemHolder createItemHolder(ViewGroup parent, int viewType) {
    return new CompositionItemHolder(inflater.inflate(R.layout.camera_composition_item, parent, false), listener);
  }

  public void bindItemHolder(CompositionItemHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  interface OnCompositionClickListener {
    void onCompositionSelected(CompositionItem item);
  }

  /**
   * Holder that stores its item as the view tag so the one click handler can tell which item was
   * tapped.
   */
  public static class CompositionItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View container;
    private ImageView displayImage;
    private View selectedMark;
    private TextView descText;

    private OnCompositionClickListener listener;
    private int itemSize;


    public CompositionItemHolder(View itemView, OnCompositionClickListener listener) {
      super(itemView);

      // Half the screen width after four 6 dp gaps: if dpToPx(6) gives 18 on a 1080-pixel screen,
      // (1080 - 72) / 2 = 504 pixels per side.
      itemSize = (int) (
          (DisplayUtils.getScreenWidth(CameraApp.getGlobalContext()) - 4 * DisplayUtils
              .dpToPx(CameraApp.getGlobalContext(), 6))
              / 2f);

      container = itemView.findViewById(R.id.camera_composition_item_container);
      // Applied later via post; the cast requires the container to sit in a LinearLayout in the
      // item layout.
      container.post(new Runnable() {
        @Override
        public void run() {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
          params.width = itemSize;
          params.height = itemSize;
          container.setLayoutParams(params);
        }
      });

      displayImage = itemView.findViewById(R.id.camera_composition_item_display);

      selectedMark = itemView.findViewById(R.id.camera_composition_item_selected);

      descText = itemView.findViewById(R.id.camera_composition_item_desc);

      this.listener = listener;
    }

    void bind(CompositionItem item) {
      // Holders are reused, so the tag and click listener are set again on every bind.
      itemView.setTag(item);
      itemView.setOnClickListener(this);
      displayImage.setImageResource(item.getImageRes());
      selectedMark.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
      descText.setText(item.getDescription());
    }

    @Override
    public void onClick(View v) {
      CompositionItem selectedItem = (CompositionItem) v.getTag();
      // The listener is called without a null check, so each holder needs a non-null one.
      listener.onCompositionSelected(selectedItem);
    }
  }
}
