/*
 * Links AlbumFragment's annotated view fields to views found in the inflated layout and sends taps
 * on the empty-state icon to onNoPhotoIconClick through a debouncing click listener. The
 * constructor fails if a required view is missing. unbind clears those fields and the listener and
 * may run only once.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;
  private View noPhotoIconView;

  @UiThread
  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;
    target.mAlbumGridView = Utils.findRequiredViewAsType(source, R.id.album_grid_view, "field 'mAlbumGridView'", RecyclerView.class);
    target.mNoPhoto = Utils.findRequiredViewAsType(source, R.id.no_photo_album_layout, "field 'mNoPhoto'", LinearLayout.class);
    target.mAlbumAddView = Utils.findRequiredView(source, R.id.album_add, "field 'mAlbumAddView'");
    noPhotoIconView = Utils.findRequiredView(source, R.id.no_photo_icon_album, "method 'onNoPhotoIconClick'");
    // The debouncing listener drops rapid repeat taps before they reach the fragment.
    noPhotoIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoPhotoIconClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so a second unbind finds it null and throws.
    this.target = null;

    target.mAlbumGridView = null;
    target.mNoPhoto = null;
    target.mAlbumAddView = null;

    noPhotoIconView.setOnClickListener(null);
    noPhotoIconView = null;
  }
}
