package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.SquareImageView;

/**
 * Binds SelectablePhotoView's child views. unbind may run only once; a second call throws
 * IllegalStateException.
 */
public class SelectablePhotoView_ViewBinding implements Unbinder {
  private SelectablePhotoView target;

  @UiThread
  public SelectablePhotoView_ViewBinding(SelectablePhotoView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageThumb, "field 'imageView'", SquareImageView.class);
    target.mRedHintView = Utils.findRequiredViewAsType(source, R.id.tv_red_hint, "field 'mRedHintView'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.selectionOverlay = Utils.findRequiredView(source, R.id.selection_overlay, "field 'selectionOverlay'");
    target.promotionAdView = Utils.findRequiredViewAsType(source, R.id.promotion_ad, "field 'promotionAdView'", TextView.class);
    target.promotionDesc = Utils.findRequiredViewAsType(source, R.id.promotion_desc, "field 'promotionDesc'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectablePhotoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.mRedHintView = null;
    target.checkBox = null;
    target.selectionOverlay = null;
    target.promotionAdView = null;
    target.promotionDesc = null;
    target.itemLayout = null;
  }
}
