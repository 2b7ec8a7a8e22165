/*
 * Renders one row of a grouped photo grid: either a group header with a check box, or up to three
 * photo slots. bindGroup shows the header and hides the slots, while bindData hides the header and
 * fills the slots from the group's photos. The first slot can instead show a camera tile or a
 * promotion tile, picked by the item's mime type. Checking the header writes the state into the
 * PhotoGroup and passes it to the GroupCheckListener.
 */
package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;

import brimeren.AlbumItem;
import brimeren.CaseInsensitiveMatcher;
import brimeren.PhotoGroup;
import brimeren.PromoConfigLoader;
import brimeren.PromoUtils;

import java.util.List;

public class PhotoRowView extends LinearLayout implements CompoundButton.OnCheckedChangeListener
{

  @BindView(R.id.group_title)
  TextView headerView;

  @BindView(R.id.groupCheckBox)
  CheckBox groupCheckBox;

  @BindView(R.id.groupView)
  RelativeLayout groupView;

  /**
   * Exactly three slots; setSelectState and bindData index them 0 to 2.
   */
  @BindViews({ R.id.selectable_photo1, R.id.selectable_photo2, R.id.selectable_photo3 })
  List<SelectablePhotoView> selectablePhotoViews;

  private PhotoGroup rowData = null;
  private GroupCheckListener groupListener = null;

  public boolean selected = false;
  /**
   * On success it puts the model resource id directly on the ImageView, centered, and returns true
   * so Glide does not also set the drawable. Failures return false, so Glide's own error handling
   * applies.
   */
  private RequestListener<Integer, GlideDrawable> glideListener = new RequestListener<Integer, GlideDrawable>() {
    @Override public boolean onException(Exception e, Integer model, Target<GlideDrawable> target,
        boolean isFirstResource) {
      return handleException(e, model, target, isFirstResource);
    }

    @Override public boolean onResourceReady(GlideDrawable resource, Integer model,
        Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
      return handleReady(resource, model, target, isFromMemoryCache, isFirstResource);
    }

    public boolean handleReady(GlideDrawable resource, Integer model,
        Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
      if (target != null && target instanceof GlideDrawableImageViewTarget) {
        GlideDrawableImageViewTarget glideDrawableImageViewTarget =
            (GlideDrawableImageViewTarget) target;
        glideDrawableImageViewTarget.getView().setImageResource(model);
        glideDrawableImageViewTarget.getView().setScaleType(ImageView.ScaleType.CENTER);
        return true;
      } else {
        return true;
      }
    }

    public boolean handleException(Exception e, Integer model, Target<GlideDrawable> target,
        boolean isFirstResource) {
      return false;
    }
  };

  public PhotoRowView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Binding waits for inflation to finish, because the child views do not exist before then.
   */
  @Override protected void onFinishInflate()
  {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setSelectState(boolean isSelected) {
    selected = isSelected;
    // Pushes the same state to all three slots, including hidden ones.
    for (int i = 0; i < 3; i++) {
      SelectablePhotoView photoView = selectablePhotoViews.get(i);
      photoView.setSelectState(isSelected);
    }
  }

  public interface GroupCheckListener
  {
    void onGroupChecked(PhotoGroup data, boolean checked);
  }

  public void bindData(PhotoGroup data, boolean selectable, GroupCheckListener gc,
      SelectablePhotoView.PhotoActionListener photoActionListener)
  {
    // Used for photo rows, so the group header is hidden here.
    groupView.setVisibility(GONE);
    groupListener = gc;
    rowData = data;
    groupCheckBox.setVisibility(selectable ? VISIBLE : GONE);
    for (int i = 0; i < 3; i++) {
      SelectablePhotoView view = selectablePhotoViews.get(i);
      // Slot i is filled only if the group holds an item at i; otherwise it is INVISIBLE, so the
      // row keeps its spacing.
      if (rowData.getPhotos().size() >= i + 1) {
        AlbumItem item1 = rowData.getPhotos().get(i);
        if (i == 0) {
          // Camera entry: a fixed camera drawable, centered on a solid colour, loaded through
          // glideListener.
          if (TextUtils.equals(item1.getMimeType(), "camera_icon_take_picture")) {
            view.setVisibility(VISIBLE);
            view.setRedHintView(false);
            view.promotionDesc.setVisibility(GONE);
            view.promotionAdView.setVisibility(GONE);
            Glide.with(CameraApp.getGlobalContext())
                .load(R.drawable.photo_camera)
                .listener(glideListener)
                .into(view.imageView);
            view.imageView.setScaleType(ImageView.ScaleType.CENTER);
            view.imageView.setBackgroundColor(
                getResources().getColor(R.color.gallery_enter_camera_color));
            view.setPicture(item1);

          } else if (TextUtils.equals(item1.getMimeType(), "launcher_promotion_mime_type")) {
            view.setRedHintView(false);
            view.setVisibility(VISIBLE);
            view.promotionDesc.setVisibility(VISIBLE);
            // The install banner is hidden when the promoted package is already installed. The
            // image falls back to a placeholder while loading and on error.
            boolean hasInstalled = PromoUtils.isPackageInstalled(CameraApp.getGlobalContext(),
                PromoConfigLoader.getInstance()
                    .getLocalPromo()
                    .getPackageName());
            if (hasInstalled) {
              view.promotionAdView.setVisibility(GONE);
            } else {
              view.promotionAdView.setVisibility(VISIBLE);
            }
            Glide.with(CameraApp.getGlobalContext())
                .load(PromoUtils.getCurrentWrapper())
                .placeholder(R.drawable.launcher_promotion_placeholder)
                .error(R.drawable.launcher_promotion_placeholder)
                .fitCenter()
                .into(view.imageView);

            view.setPicture(item1);
            view.promotionDesc.setText(PromoConfigLoader.getInstance().getLocalPromo().getLocalizedDescription());
            view.selectionOverlay.setVisibility(GONE);
          } else if (CaseInsensitiveMatcher.matches(item1.getCategory(), "Sticker")) {
            view.setVisibility(VISIBLE);
            view.promotionDesc.setVisibility(GONE);
            view.promotionAdView.setVisibility(GONE);
            view.setRedHintView(true);
            view.setData(item1);
            view.setPictureViewBg(R.drawable.gallery_sticker_photo_backgroud);
          } else {
            view.setRedHintView(false);
            view.setVisibility(VISIBLE);
            view.promotionDesc.setVisibility(GONE);
            view.promotionAdView.setVisibility(GONE);
            view.setData(item1);
            view.setPictureViewBg(R.drawable.gallery_photo_background);
          }
        } else {
          if (CaseInsensitiveMatcher.matches(item1.getCategory(), "Sticker")) {
            view.setVisibility(VISIBLE);
            view.promotionDesc.setVisibility(GONE);
            view.promotionAdView.setVisibility(GONE);
            view.setRedHintView(true);
            view.setData(item1);
            view.setPictureViewBg(R.drawable.gallery_sticker_photo_backgroud);
          } else {
            view.setRedHintView(false);
            view.setVisibility(VISIBLE);
            view.promotionDesc.setVisibility(GONE);
            view.promotionAdView.setVisibility(GONE);
            view.setData(item1);
            view.setPictureViewBg(R.drawable.gallery_photo_background);
          }
        }
      } else {
        view.setVisibility(INVISIBLE);
      }
      if (selectable) {
        view.showCheckBox();
      } else {
        view.hideCheckBox();
      }

      // Camera and promotion tiles never show a check box, even when selectable. This reads item
      // 0, so a row passed to bindData must hold at least one item.
      if (i == 0 && (TextUtils.equals(rowData.getPhotos().get(i).getMimeType(), "launcher_promotion_mime_type") || TextUtils.equals(rowData.getPhotos().get(i).getMimeType(), "camera_icon_take_picture"))) {
        view.hideCheckBox();
      }

      view.setListener(photoActionListener);
    }
  }

  public void bindGroup(PhotoGroup data, boolean selectable, GroupCheckListener gc)
  {
    groupListener = gc;
    rowData = data;
    // The listener is removed while setChecked runs, so restoring the saved state does not fire
    // onGroupChecked.
    groupCheckBox.setOnCheckedChangeListener(null);
    groupCheckBox.setChecked(data.isChecked());
    groupCheckBox.setOnCheckedChangeListener(this);
    groupCheckBox.setVisibility(selectable ? VISIBLE : GONE);
    // Header rows hide all three slots with GONE, so the row collapses to the header.
    for (SelectablePhotoView view : selectablePhotoViews) {
      view.setVisibility(GONE);
    }
    groupView.setVisibility(VISIBLE);
    headerView.setText(data.getTitle().toString());
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Only bindGroup registers this as the check box listener. The new state is stored in the
    // group before the listener sees it.
    if (groupListener != null) {
      rowData.setChecked(isChecked);
      groupListener.onGroupChecked(rowData, isChecked);
    }
  }
}
