/*
 * Lists watermark styles for a RecyclerView: onBindViewHolder shows row 0 as the remove entry and
 * the other rows as asset thumbnails, marking the selected row and its edit badge. Selection lives
 * in each WaterMarkItem's selected flag; selectItem sets it on the chosen row, clears it on the
 * rest and rebinds everything. Place and date rows first pass a permission or consent check, and
 * while consent is pending the row is selected, and the callback run, only once it is granted.
 * getSelectedPosition reads the flag back for callers.
 */
package com.fennomex.camera.lite.edit.main;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fantasy.manager.api.ManagerItem;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gdpr.GdprUtils;
import com.fennomex.camera.lite.makeup.internal.view.MakeupBaseAdapter;
import com.fennomex.camera.lite.permission.PermissionChecker;

import brimeren.GdprCallback;
import brimeren.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class EditMenuWaterMarkRecyclerAdapter extends MakeupBaseAdapter {
  /**
   * One row's data, created by the caller and changed in place: selectItem writes selected,
   * thumbPath feeds the list, imagePath or weatherTexts give the full image, and textBounds,
   * textSize and rotation are used when the text is drawn.
   */
  public static class WaterMarkItem {
    public String imagePath;
    public String thumbPath;
    public String cachedText;
    public Rect textBounds;
    public Rect dstBounds;
    public float textSize;
    public float rotation;
    public int type;
    public boolean selected;
    public boolean editable;
    public boolean flagEnabled;
    public Map<Integer, String> weatherTexts;
  }

  /**
   * Must be set by the caller before selection, because the place row's permission check runs
   * against it.
   */
  protected Activity activity;
  private boolean showBackground;

  protected EditMenuWaterMarkRecyclerAdapter() {
    super(null);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    return inflateViewHolder(parent, viewType);
  }


  /**
   * Every row uses the same layout, whatever viewType is.
   */
  public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.item_edit_watermark_show, parent, false);
    return new EditMenuWaterMarkRecyclerAdapter.ViewHolder(contentView);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder genericHolder, int position) {
    WaterMarkItem model = (WaterMarkItem) getItem(position);
    ViewHolder holder = (ViewHolder) genericHolder;
    // The edit badge shows only on a row that is both selected and editable.
    holder.rootView.setSelected(model.selected);
    holder.img.setSelected(model.selected);
    holder.imgShowEdit.setVisibility(model.editable && model.selected ? View.VISIBLE : View.GONE);
    // Row 0 is always drawn as the remove entry, whatever its item holds.
    if (position == 0) {
      //for remove
      holder.img.setVisibility(View.GONE);
      holder.imgRemoveMark.setImageResource(R.drawable.remove_markicon);
      holder.imgRemoveMark.setVisibility(View.VISIBLE);
    } else {
      holder.img.setVisibility(View.VISIBLE);
      holder.imgRemoveMark.setVisibility(View.GONE);
    }
    if (showBackground) {
      holder.rootView.setBackgroundResource(R.drawable.camera_watermask_bg);
    } else {
      // Resource 0 clears any background left over from an earlier binding of this recycled view.
      holder.rootView.setBackgroundResource(0);
    }
    ImageLoader.load(context, holder.img, "file:///android_asset/" + model.thumbPath);
  }

  @Override
  public void selectItem(int position) {
    selectItem(position, null);
  }

  @Override
  public void selectItem(final int position, final ItemCallback callback) {
    final WaterMarkItem item = (WaterMarkItem) getItem(position);
    if (item != null) {
      if (item.type == 1) {
        if (!new PermissionChecker().checkPermission(activity, "watermark")) {
          return;
        }
        if (!GdprUtils.isGdprAllowed(context, "gdpr_feature_edit", "FM_62", "MD_25")) {
          GdprUtils.requestConsent(context, "gdpr_feature_edit", "FM_62", "MD_25",
              new GdprCallback() {
                @Override
                protected void onDenied(boolean success, ArrayList<ManagerItem> items) {

                }

                @Override
                protected void onGranted(boolean success, ArrayList<ManagerItem> items) {
                  for (int i = 0; i < getItems().size(); i++) {
                    WaterMarkItem model = (WaterMarkItem) getItem(i);
                    if (position == i) {
                      model.selected = true;
                    } else {
                      model.selected = false;
                    }
                    getItems().set(i, model);
                  }
                  EditMenuWaterMarkRecyclerAdapter.this.notifyDataSetChanged();
                  if (callback != null) {
                    callback.onItemSelected();
                  }
                }
              });
          return;
        }
      } else if (item.type == 2) {
        if (!GdprUtils.isGdprAllowed(context, "gdpr_feature_edit", "FM_62", "MD_27")) {
          GdprUtils.requestConsent(context, "gdpr_feature_edit", "FM_62", "MD_27",
              new GdprCallback() {
                @Override
                protected void onDenied(boolean success, ArrayList<ManagerItem> items) {

                }

                @Override
                protected void onGranted(boolean success, ArrayList<ManagerItem> items) {
                  for (int i = 0; i < getItems().size(); i++) {
                    WaterMarkItem model = (WaterMarkItem) getItem(i);
                    if (position == i) {
                      model.selected = true;
                    } else {
                      model.selected = false;
                    }
                    getItems().set(i, model);
                  }
                  EditMenuWaterMarkRecyclerAdapter.this.notifyDataSetChanged();
                  if (callback != null) {
                    callback.onItemSelected();
                  }
                }
              });
          return;
        }
      }
    }
    // Only position ends up selected; a position outside the list clears every flag.
    for (int i = 0; i < getItems().size(); i++) {
      WaterMarkItem model = (WaterMarkItem) getItem(i);
      if (position == i) {
        model.selected = true;
      } else {
        model.selected = false;
      }
      getItems().set(i, model);
    }
    notifyDataSetChanged();
  }

  /**
   * ButterKnife.bind fills the four fields through the generated binding class.
   */
  static class ViewHolder extends BaseViewHolder {
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.imgRemoveMark)
    ImageView imgRemoveMark;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.imgShowEdit)
    ImageView imgShowEdit;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Returns the first row with selected set, or -1 when none is, for example after selectItem with
   * an out-of-range position.
   */
  public int getSelectedPosition() {
    for (int i = 0; i < getItems().size(); i++) {
      WaterMarkItem model = (WaterMarkItem) getItem(i);
      if (model.selected) {
        return i;
      }
    }
    return -1;
  }
}
