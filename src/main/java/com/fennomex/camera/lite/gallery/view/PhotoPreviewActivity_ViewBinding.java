/*
 * Wires the preview activity's five view fields and its back button to the inflated layout, and
 * clears them again on unbind. Each required lookup fails if its id is missing from the layout.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.PhotoViewPager;

public class PhotoPreviewActivity_ViewBinding implements Unbinder
{
  private PhotoPreviewActivity target;

  private View backView;

  /**
   * Views are looked up in source and assigned straight into the target's package-private fields.
   */
  @UiThread public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target, View source)
  {
    this.target = target;

    target.mPhotoChooserPager = Utils.findRequiredViewAsType(source, R.id.preview_pager, "field 'mPhotoChooserPager'", PhotoViewPager.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.preview_toolBarLayout, "field 'mToolBarLayout'", RelativeLayout.class);
    target.mPreview_count = Utils.findRequiredViewAsType(source, R.id.preview_count, "field 'mPreview_count'", TextView.class);
    target.mSelectBtn = Utils.findRequiredViewAsType(source, R.id.select_btn, "field 'mSelectBtn'", ImageView.class);
    target.mNoPhotoLayout = Utils.findRequiredView(source, R.id.no_photo_gallery_layout, "field 'mNoPhotoLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.preview_back, "method 'onBackButtonPress'");
    backView = view;
    // The debouncing listener filters rapid repeat clicks before onBackButtonPress runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0)
      {
        target.onBackButtonPress();
      }
    });
  }

  /**
   * A second call throws, because target is nulled on the first one.
   */
  @Override @CallSuper public void unbind()
  {
    PhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoChooserPager = null;
    target.mToolBarLayout = null;
    target.mPreview_count = null;
    target.mSelectBtn = null;
    target.mNoPhotoLayout = null;

    // The click listener is removed so the back view no longer refers to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
