/*
 * Binds SelectPhotoActivity's views by id, failing with a descriptive exception when a required
 * view is missing or has the wrong type, and routes spinner taps to onSpinnerClick. unbind nulls
 * every bound field and removes the spinner's listener.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class SelectPhotoActivity_ViewBinding implements Unbinder {
  private SelectPhotoActivity mTarget;

  private View mSpinnerView;

  @UiThread
  public SelectPhotoActivity_ViewBinding(final SelectPhotoActivity target, View source) {
    this.mTarget = target;

    target.mSelectionListView = Utils.findRequiredViewAsType(source, R.id.selection_list_view, "field 'mSelectionListView'", ListView.class);
    target.mAlbumListView = Utils.findRequiredViewAsType(source, R.id.album_list_view, "field 'mAlbumListView'", ListView.class);
    target.mNo_photo_layout = Utils.findRequiredView(source, R.id.no_photo_gallery_layout, "field 'mNo_photo_layout'");
    View view = Utils.findRequiredView(source, R.id.spinner, "field 'mSpinner' and method 'onSpinnerClick'");
    target.mSpinner = Utils.castView(view, R.id.spinner, "field 'mSpinner'", TextView.class);
    mSpinnerView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, in addition to the
    // ClickFilter check inside onSpinnerClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpinnerClick();
      }
    });
    target.mSpinner_yaout = Utils.findRequiredView(source, R.id.spinner_layout, "field 'mSpinner_yaout'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.select_toolbar, "field 'mToolbar'", ImageView.class);
    target.mDone = Utils.findRequiredViewAsType(source, R.id.done, "field 'mDone'", TextView.class);
    target.mAlbum_triangle = Utils.findRequiredViewAsType(source, R.id.album_triangle, "field 'mAlbum_triangle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPhotoActivity target = this.mTarget;
    // mTarget is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mSelectionListView = null;
    target.mAlbumListView = null;
    target.mNo_photo_layout = null;
    target.mSpinner = null;
    target.mSpinner_yaout = null;
    target.mToolbar = null;
    target.mDone = null;
    target.mAlbum_triangle = null;

    // The spinner view is kept only so that its listener can be removed here.
    mSpinnerView.setOnClickListener(null);
    mSpinnerView = null;
  }
}
