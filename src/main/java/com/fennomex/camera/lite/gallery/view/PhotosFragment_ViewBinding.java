/*
 * Connects PhotosFragment's view fields to views found by id in the fragment's root view, and
 * attaches debounced click listeners for the new-photo banner and the empty-state camera icon.
 * Every lookup is required, so a layout without any of these ids fails when binding rather than
 * leaving a null field. unbind clears the fields and both listeners, and may run only once per
 * binding, since a second call throws.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class PhotosFragment_ViewBinding implements Unbinder {
  private PhotosFragment target;

  private View newPhotosView;

  private View noPhotoIconView;

  @UiThread
  public PhotosFragment_ViewBinding(PhotosFragment target, View source) {
    this.target = target;

    target.mNoPhoto = Utils.findRequiredViewAsType(source, R.id.no_photo_gallery_layout, "field 'mNoPhoto'", LinearLayout.class);
    target.mSelectionListView = Utils.findRequiredViewAsType(source, R.id.selection_list_view, "field 'mSelectionListView'", ListView.class);
    target.mPhotoBottomControl = Utils.findRequiredViewAsType(source, R.id.photo_bottom_control, "field 'mPhotoBottomControl'", PhotoBottomControl.class);
    View view;
    // The banner view is both the mNewPhotos field and the onNewPhotoClick target, so one lookup
    // fills both and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.gallery_newphotos, "field 'mNewPhotos' and method 'onNewPhotoClick'");
    target.mNewPhotos = view;
    newPhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewPhotoClick();
      }
    });
    // The complete button is bound as a plain View with no click handler here; the fragment sets
    // its listener itself in onCreateView.
    target.mBtnComplete = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete'");
    target.mNewPhotosTitle = Utils.findRequiredViewAsType(source, R.id.newphoto_title, "field 'mNewPhotosTitle'", TextView.class);
    target.mNewPhoto1 = Utils.findRequiredViewAsType(source, R.id.newphoto1, "field 'mNewPhoto1'", ImageView.class);
    target.mNewPhoto2 = Utils.findRequiredViewAsType(source, R.id.newphoto2, "field 'mNewPhoto2'", ImageView.class);
    // The camera icon has no field in the fragment. It is looked up only to carry its click
    // handler and is kept in noPhotoIconView so unbind can remove that handler.
    view = Utils.findRequiredView(source, R.id.no_photo_icon_gallery, "method 'onNoPhotoIconClick'");
    noPhotoIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoPhotoIconClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed, and target was already cleared
    // above, so any later unbind call fails the check.
    target.mNoPhoto = null;
    target.mSelectionListView = null;
    target.mPhotoBottomControl = null;
    target.mNewPhotos = null;
    target.mBtnComplete = null;
    target.mNewPhotosTitle = null;
    target.mNewPhoto1 = null;
    target.mNewPhoto2 = null;

    // Removing the listeners drops the anonymous handlers that hold the fragment, so the views no
    // longer point back at it.
    newPhotosView.setOnClickListener(null);
    newPhotosView = null;
    noPhotoIconView.setOnClickListener(null);
    noPhotoIconView = null;
  }
}
