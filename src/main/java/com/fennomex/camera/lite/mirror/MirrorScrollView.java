/*
 * Panel showing a horizontal list of mirror-style previews, with close and save buttons. setupList
 * builds an adapter over a fixed list of 20 styles, each previewed by a MirrorEditView that draws
 * the same bitmap. Tapping a preview passes the listener the result of copy() on that style and
 * moves the highlight to it. Close and save report to the PanelListener once ClickFilter allows
 * the click. ButterKnife wires the views in the constructor, so setupList can be called any time
 * after construction.
 */
package com.fennomex.camera.lite.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.PanelListener;

import java.util.ArrayList;
import java.util.List;

public class MirrorScrollView extends FrameLayout {

  /**
   * These are filled by the generated binding during ButterKnife.bind and set to null again by
   * unbind.
   */
  @BindView(R.id.list_view) RecyclerView recyclerView;
  @BindView(R.id.edit_control_individual) RelativeLayout bottomActionContainer;

  private PanelListener editListener;

  public void setEditViewLevel2Listener(PanelListener listener) {
    editListener = listener;
  }

  @OnClick(R.id.edit_individual_close) void onClose() {
    // A click that ClickFilter rejects is dropped before it reaches the listener.
    if (!ClickFilter.isClickAllowed()) {
      return;
    }
    if (editListener != null) {
      editListener.onCancel();
    }
  }

  @OnClick(R.id.edit_individual_save) void onSave() {
    if (!ClickFilter.isClickAllowed()) {
      return;
    }
    if (editListener != null) {
      editListener.onConfirm();
    }
  }

  public MirrorScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    // The layout is inflated before binding so that the ids ButterKnife looks up exist.
    inflate(getContext(), R.layout.mirror_list_view, this);
    ButterKnife.bind(this);
    setBackgroundColor(getContext().getResources().getColor(R.color.colorWindowBackground));
  }

  public void setupList(Bitmap bitmap, ItemSelectListener listener) {
    // A new adapter replaces any earlier one; when there is a listener, item 0 is selected at
    // once, so the listener receives the first style straight away.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    MirrorAdapter adapter = new MirrorAdapter(listener, bitmap);
    recyclerView.setAdapter(adapter);
    if (listener != null) {
      adapter.selectItem(0);
    }
  }

  public interface ItemSelectListener {
    void onItemSelected(MirrorStyle mirrorStyle);
  }

  /**
   * Holds one MirrorStyle instance per preview, and their selected flags act as the selection
   * state.
   */
  static class MirrorAdapter extends RecyclerView.Adapter {

    private Bitmap bitmap;
    private ItemSelectListener listener;
    private List<MirrorStyle> items;

    public MirrorAdapter(ItemSelectListener itemSelectListener, Bitmap bitmap) {
      listener = itemSelectListener;
      this.bitmap = bitmap;
      loadItems();
    }

    /**
     * The order defines list positions, so position 0 is the mode-1 MirrorHorizontalEffect. Each
     * entry is its own instance because binding it to a preview overwrites its paint, view and
     * size.
     */
    private void loadItems() {
      items = new ArrayList<>();

      MirrorHorizontalEffect horizontalEffect = new MirrorHorizontalEffect();
      horizontalEffect.setMode(1);
      items.add(horizontalEffect);

      horizontalEffect = new MirrorHorizontalEffect();
      horizontalEffect.setMode(2);
      items.add(horizontalEffect);

      HorizontalMirrorStyle horizontalMirrorEffect = new HorizontalMirrorStyle();
      horizontalMirrorEffect.setMode(3);
      items.add(horizontalMirrorEffect);

      horizontalMirrorEffect = new HorizontalMirrorStyle();
      horizontalMirrorEffect.setMode(4);
      items.add(horizontalMirrorEffect);

      horizontalMirrorEffect = new HorizontalMirrorStyle();
      horizontalMirrorEffect.setMode(1);
      items.add(horizontalMirrorEffect);

      horizontalMirrorEffect = new HorizontalMirrorStyle();
      horizontalMirrorEffect.setMode(2);
      items.add(horizontalMirrorEffect);

      MirrorVerticalEffect verticalMirrorEffect = new MirrorVerticalEffect();
      verticalMirrorEffect.setMode(1);
      items.add(verticalMirrorEffect);

      verticalMirrorEffect = new MirrorVerticalEffect();
      verticalMirrorEffect.setMode(2);
      items.add(verticalMirrorEffect);

      VerticalMirrorStyle verticalMirrorStyle = new VerticalMirrorStyle();
      verticalMirrorStyle.setMode(1);
      items.add(verticalMirrorStyle);

      verticalMirrorStyle = new VerticalMirrorStyle();
      verticalMirrorStyle.setMode(2);
      items.add(verticalMirrorStyle);

      verticalMirrorStyle = new VerticalMirrorStyle();
      verticalMirrorStyle.setMode(3);
      items.add(verticalMirrorStyle);

      verticalMirrorStyle = new VerticalMirrorStyle();
      verticalMirrorStyle.setMode(4);
      items.add(verticalMirrorStyle);

      MirrorQuadEffect quadMirrorEffect = new MirrorQuadEffect();
      quadMirrorEffect.setMode(1);
      items.add(quadMirrorEffect);

      quadMirrorEffect = new MirrorQuadEffect();
      quadMirrorEffect.setMode(2);
      items.add(quadMirrorEffect);

      quadMirrorEffect = new MirrorQuadEffect();
      quadMirrorEffect.setMode(3);
      items.add(quadMirrorEffect);

      quadMirrorEffect = new MirrorQuadEffect();
      quadMirrorEffect.setMode(4);
      items.add(quadMirrorEffect);

      MirrorRotateEffect rotateMirrorEffect = new MirrorRotateEffect();
      rotateMirrorEffect.setMode(1);
      items.add(rotateMirrorEffect);

      rotateMirrorEffect = new MirrorRotateEffect();
      rotateMirrorEffect.setMode(2);
      items.add(rotateMirrorEffect);

      rotateMirrorEffect = new MirrorRotateEffect();
      rotateMirrorEffect.setMode(3);
      items.add(rotateMirrorEffect);

      rotateMirrorEffect = new MirrorRotateEffect();
      rotateMirrorEffect.setMode(4);
      items.add(rotateMirrorEffect);
    }

    @Override public int getItemCount() {
      return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because every holder comes from createItemHolder.
      bindItemHolder((MirrorAdapter.MirrorItemHolder) holder, position);
    }

    public MirrorAdapter.MirrorItemHolder createItemHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_mirror_showicon, parent, false);
      return new MirrorAdapter.MirrorItemHolder(v);
    }

    public void bindItemHolder(MirrorItemHolder holder, int position) {
      holder.bind(position);
    }

    class MirrorItemHolder extends RecyclerView.ViewHolder {

      MirrorEditView mirrorView;
      View layoutView;

      public MirrorItemHolder(View itemView) {
        super(itemView);
        mirrorView = (MirrorEditView) itemView.findViewById(R.id.MirrorEditView);
        layoutView = itemView.findViewById(R.id.MirrorLayout);
      }

      /**
       * One listener per holder serves whichever position the holder is bound to, by reading it
       * back from the tag set in bind.
       */
      private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectItem((Integer) v.getTag(R.id.pip_list_item_iv));
        }
      };

      /**
       * Runs again on every rebind, so the tag, highlight, bitmap and style are all reset;
       * setMirrorStyle also invalidates the preview.
       */
      void bind(int position) {
        MirrorStyle mirrorStyle = items.get(position);
        mirrorView.setTag(R.id.pip_list_item_iv, position);
        layoutView.setSelected(mirrorStyle.isSelected());
        mirrorView.setOnClickListener(clickListener);
        // On a rebound cell this still feeds the previous style; setMirrorStyle then hands the
        // stored bitmap to the new one.
        mirrorView.setBitmap(bitmap);
        mirrorView.setMirrorStyle(mirrorStyle);
      }
    }

    /**
     * position must lie in 0..19. The listener gets the result of copy(), not the preview's own
     * instance, which stays bound to its cell.
     */
    protected void selectItem(int position) {
      if (listener != null) {
        listener.onItemSelected(items.get(position).copy());
      }
      // Exactly one item ends up selected, and notifyDataSetChanged rebinds every cell so the
      // highlight follows.
      for (int i = 0; i < items.size(); i++) {
        items.get(i).setSelected(i == position);
      }
      notifyDataSetChanged();
    }
  }
}
