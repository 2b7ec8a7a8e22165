package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.PhotoViewPager;

/**
 * Binds ImageDetailActivity's views and its seven click handlers (share, delete, details, menu,
 * gallery, edit, back). unbind may run only once.
 */
public class ImageDetailActivity_ViewBinding implements Unbinder {
  private ImageDetailActivity target;
  private View switchGalleryTopMenuButtonView;
  private View backButtonView;
  private View moreButtonView;
  private View deleteButtonView;
  private View shareButtonView;
  private View detailButtonView;
  private View editImageView;

  @UiThread
  public ImageDetailActivity_ViewBinding(ImageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageDetailActivity_ViewBinding(final ImageDetailActivity target, View source) {
    this.target = target;

    View view;
    target.viewPagerTitle = Utils.findRequiredViewAsType(source, R.id.view_pager_title, "field 'viewPagerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_gallery_top_menu, "field 'switchGalleryTopMenuButton' and method 'onClickShowGallery'");
    target.switchGalleryTopMenuButton = Utils.castView(view, R.id.switch_gallery_top_menu, "field 'switchGalleryTopMenuButton'", ImageView.class);
    switchGalleryTopMenuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backButton' and method 'close'");
    target.backButton = Utils.castView(view, R.id.backBtn, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'moreButton' and method 'onClickShowMenu'");
    target.moreButton = view;
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowMenu();
      }
    });
    target.galleryImagePager = Utils.findRequiredViewAsType(source, R.id.galleryImagePager, "field 'galleryImagePager'", PhotoViewPager.class);
    target.imageCounter = Utils.findRequiredViewAsType(source, R.id.image_counter, "field 'imageCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deleteImage, "field 'deleteButton' and method 'onClickDeleteImage'");
    target.deleteButton = view;
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareImage, "field 'shareButton' and method 'onClickShare'");
    target.shareButton = view;
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.detailImage, "field 'detailButton' and method 'OnClickDetailInfo'");
    target.detailButton = view;
    detailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickDetailInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.editImage, "field 'editImage' and method 'onClickEditImage'");
    target.editImage = view;
    editImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditImage();
      }
    });
    target.noPhoto = Utils.findRequiredViewAsType(source, R.id.no_photo, "field 'noPhoto'", TextView.class);
    target.mToolbarLayout = Utils.findRequiredView(source, R.id.toolBarLayout, "field 'mToolbarLayout'");
    target.buttonGroupView = Utils.findRequiredView(source, R.id.buttonGroup, "field 'buttonGroupView'");
    target.deleteText = Utils.findRequiredViewAsType(source, R.id.delete_text, "field 'deleteText'", TextView.class);
    target.shareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'shareText'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", TextView.class);
    target.detailText = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'detailText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTitle = null;
    target.switchGalleryTopMenuButton = null;
    target.backButton = null;
    target.moreButton = null;
    target.galleryImagePager = null;
    target.imageCounter = null;
    target.deleteButton = null;
    target.shareButton = null;
    target.detailButton = null;
    target.editImage = null;
    target.noPhoto = null;
    target.mToolbarLayout = null;
    target.buttonGroupView = null;
    target.deleteText = null;
    target.shareText = null;
    target.editText = null;
    target.detailText = null;

    switchGalleryTopMenuButtonView.setOnClickListener(null);
    switchGalleryTopMenuButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    detailButtonView.setOnClickListener(null);
    detailButtonView = null;
    editImageView.setOnClickListener(null);
    editImageView = null;
  }
}
