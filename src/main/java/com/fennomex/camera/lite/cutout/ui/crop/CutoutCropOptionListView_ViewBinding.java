/*
 * Connects the fields and click handlers of CutoutCropOptionListView to views in its inflated
 * layout, and undoes both on unbind. The constructor looks up six text views and six icons by id.
 * It then finds the six round container views and gives each one a debouncing click listener that
 * calls the matching onClick method. References to the containers are kept so that unbind can
 * remove their listeners.
 */
package com.fennomex.camera.lite.cutout.ui.crop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class CutoutCropOptionListView_ViewBinding implements Unbinder {
  private CutoutCropOptionListView target;

  /**
   * The click containers are held only so that unbind can detach their listeners.
   */
  private View viewCropFree;

  private View viewCrop34;

  private View viewCrop43;

  private View viewCrop11;

  private View viewCrop916;

  private View viewCrop169;

  @UiThread
  public CutoutCropOptionListView_ViewBinding(final CutoutCropOptionListView target,
      View source) {
    // The target must already contain its inflated layout, because every lookup here is required.
    this.target = target;

    // Reused for each clickable container in turn.
    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type.
    target.cropFreeButton = Utils.findRequiredViewAsType(source, R.id.crop_free, "field 'cropFreeButton'", TextView.class);
    target.crop34Button = Utils.findRequiredViewAsType(source, R.id.crop_3_4, "field 'crop34Button'", TextView.class);
    target.crop11Button = Utils.findRequiredViewAsType(source, R.id.crop_1_1, "field 'crop11Button'", TextView.class);
    target.crop43Button = Utils.findRequiredViewAsType(source, R.id.crop_4_3, "field 'crop43Button'", TextView.class);
    target.crop916Button = Utils.findRequiredViewAsType(source, R.id.crop_9_16, "field 'crop916Button'", TextView.class);
    target.crop169Button = Utils.findRequiredViewAsType(source, R.id.crop_16_9, "field 'crop169Button'", TextView.class);
    target.ivCropFree = Utils.findRequiredViewAsType(source, R.id.iv_crop_free, "field 'ivCropFree'", ImageView.class);
    target.ivCrop11 = Utils.findRequiredViewAsType(source, R.id.iv_crop_1_1, "field 'ivCrop11'", ImageView.class);
    target.ivCrop34 = Utils.findRequiredViewAsType(source, R.id.iv_crop_3_4, "field 'ivCrop34'", ImageView.class);
    target.ivCrop43 = Utils.findRequiredViewAsType(source, R.id.iv_crop_4_3, "field 'ivCrop43'", ImageView.class);
    target.ivCrop169 = Utils.findRequiredViewAsType(source, R.id.iv_crop_16_9, "field 'ivCrop169'", ImageView.class);
    target.ivCrop916 = Utils.findRequiredViewAsType(source, R.id.iv_crop_9_16, "field 'ivCrop916'", ImageView.class);
    // Clicks are bound to the round containers, not to the text or icon views.
    view = Utils.findRequiredView(source, R.id.round_crop_free, "method 'onClickCropFree'");
    viewCropFree = view;
    // DebouncingOnClickListener drops rapid repeat clicks before the handler's own ClickFilter
    // check runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCropFree();
      }
    });
    // Each remaining container follows the same pattern, with its own id and handler.
    view = Utils.findRequiredView(source, R.id.round_crop_3_4, "method 'onClickCrop34'");
    viewCrop34 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop34();
      }
    });
    view = Utils.findRequiredView(source, R.id.round_crop_4_3, "method 'onClickCrop43'");
    viewCrop43 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop43();
      }
    });
    view = Utils.findRequiredView(source, R.id.round_crop_1_1, "method 'onClickCrop11'");
    viewCrop11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop11();
      }
    });
    view = Utils.findRequiredView(source, R.id.round_crop_9_16, "method 'onClickCrop916'");
    viewCrop916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop916();
      }
    });
    view = Utils.findRequiredView(source, R.id.round_crop_16_9, "method 'onClickCrop169'");
    viewCrop169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop169();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CutoutCropOptionListView target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the bound fields are null, so setCropType must not run until the view is bound
    // again.
    target.cropFreeButton = null;
    target.crop34Button = null;
    target.crop11Button = null;
    target.crop43Button = null;
    target.crop916Button = null;
    target.crop169Button = null;
    target.ivCropFree = null;
    target.ivCrop11 = null;
    target.ivCrop34 = null;
    target.ivCrop43 = null;
    target.ivCrop169 = null;
    target.ivCrop916 = null;

    // Listeners are removed before the references are dropped, so the containers no longer call
    // into the target.
    viewCropFree.setOnClickListener(null);
    viewCropFree = null;
    viewCrop34.setOnClickListener(null);
    viewCrop34 = null;
    viewCrop43.setOnClickListener(null);
    viewCrop43 = null;
    viewCrop11.setOnClickListener(null);
    viewCrop11 = null;
    viewCrop916.setOnClickListener(null);
    viewCrop916 = null;
    viewCrop169.setOnClickListener(null);
    viewCrop169 = null;
  }
}
