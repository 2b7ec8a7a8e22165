/*
 * Connects a StickerLayout to its inflated views: the constructor looks up each required child by
 * id, stores it in the matching field and routes close-button clicks through a debouncing listener
 * to onClickClose. unbind clears those fields and the click listener, and may be called only once.
 */
package com.fennomex.camera.lite.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.tag.TagView;
import com.fennomex.camera.lite.views.PenTipView;

public class StickerLayout_ViewBinding implements Unbinder {
  private StickerLayout target;

  private View imgCloseView;

  @UiThread
  public StickerLayout_ViewBinding(final StickerLayout target, View source) {
    this.target = target;

    View view;
    target.mStickerView = Utils.findRequiredViewAsType(source, R.id.sticker_preview, "field 'mStickerView'", StickerView.class);
    // The close view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'mImgClose' and method 'onClickClose'");
    target.mImgClose = Utils.castView(view, R.id.img_close, "field 'mImgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.edit_tag, "field 'mTagView'", TagView.class);
    target.mPenTipView = Utils.findRequiredViewAsType(source, R.id.penTipView, "field 'mPenTipView'", PenTipView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerLayout target = this.target;
    if (target == null) {
      // A second unbind finds target already null and throws, since the bindings were cleared by
      // the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mStickerView = null;
    target.mImgClose = null;
    target.mTagView = null;
    target.mPenTipView = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
