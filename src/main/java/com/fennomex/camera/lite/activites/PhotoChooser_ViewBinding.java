/*
 * Binds PhotoChooser's view fields from its layout and wires four click handlers through
 * DebouncingOnClickListener. The constructor looks up each required view and fails with the quoted
 * field or method description when a view is absent or of the wrong type. unbind undoes all of
 * this once and throws if it is called again.
 */
package com.fennomex.camera.lite.activites;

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

public class PhotoChooser_ViewBinding implements Unbinder {
  private PhotoChooser target;

  /**
   * These views are kept only so unbind can remove the listeners set on them.
   */
  private View backButtonView;

  private View noPhotoLayoutView;

  private View chooseGalleryView;

  private View chooseDoneView;

  @UiThread
  public PhotoChooser_ViewBinding(final PhotoChooser target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is missing or is not the given class; the string
    // names the field in that error.
    target.mPhotoChooserPager = Utils.findRequiredViewAsType(source, R.id.chooser_pager, "field 'mPhotoChooserPager'", PhotoViewPager.class);
    // The back button and the no-photo layout are both a field and a click target, so each view is
    // found once, used for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.choose_back, "field 'mChooseBackButton' and method 'onBackButtonPress'");
    target.mChooseBackButton = Utils.castView(view, R.id.choose_back, "field 'mChooseBackButton'", ImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has passed on, so
    // a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonPress();
      }
    });
    target.mChooserTitle = Utils.findRequiredViewAsType(source, R.id.choose_pager_title, "field 'mChooserTitle'", TextView.class);
    target.mChooserImageCount = Utils.findRequiredViewAsType(source, R.id.chooser_image_count, "field 'mChooserImageCount'", TextView.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field 'mToolBarLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.no_photo_gallery_layout, "field 'mNoPhotoLayout' and method 'onNoPhotoIconClick'");
    target.mNoPhotoLayout = view;
    noPhotoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoPhotoIconClick();
      }
    });
    // choose_gallery and choose_done have no field; they only get a listener.
    view = Utils.findRequiredView(source, R.id.choose_gallery, "method 'onChooseGallery'");
    chooseGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_done, "method 'onDoneButtonClick'");
    chooseDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoChooser target = this.target;
    // target is nulled before anything else, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoChooserPager = null;
    target.mChooseBackButton = null;
    target.mChooserTitle = null;
    target.mChooserImageCount = null;
    target.mToolBarLayout = null;
    target.mNoPhotoLayout = null;

    // Removing the listeners stops the views from holding handlers that call back into the
    // activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    noPhotoLayoutView.setOnClickListener(null);
    noPhotoLayoutView = null;
    chooseGalleryView.setOnClickListener(null);
    chooseGalleryView = null;
    chooseDoneView.setOnClickListener(null);
    chooseDoneView = null;
  }
}
