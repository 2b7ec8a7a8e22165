/*
 * Binds the first creative of an Adorder onto views supplied through chained setters. Callers set
 * the title, icon, content, image and action views, then call fillingView. Text fields of the Res
 * go into TextViews, and icon and main image values are loaded into ImageViews with Glide. Views
 * left unset and empty fields are skipped, so a layout can provide only some of the views.
 */
package org.lorvaria.ssplib.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.addemo.Res;

public class ContentViewModel {

  public final static String TAG = ContentViewModel.class.getSimpleName();

  private View mMainContainer;
  private TextView mTitle;
  private ImageView mIcon;
  private TextView mContent;
  private ImageView mImage;
  private TextView mActionView;

  /**
   * Dispatches on the view's runtime type: a TextView gets the string as text, and an ImageView
   * gets it as an image location for Glide. Any other View type is left untouched.
   */
  private void fillSingle(View view, String content) {
    if (view == null || TextUtils.isEmpty(content)) {
      return;
    }
    if (view instanceof TextView) {
      ((TextView) view).setText(content);
    } else if (view instanceof ImageView) {
      Glide.with(view.getContext()).load(content).into(((ImageView) view));
    }
  }

  public void fillingView(Adorder adorder) {
    // No view changes when the order, its res list or the first res is null, or the list is empty.
    if (adorder == null || adorder.getRes() == null || adorder.getRes().isEmpty()
        || adorder.getRes().get(0) == null) {
      return;
    }
    // Only the first Res is shown; any further entries in the list are ignored.
    Res res = adorder.getRes().get(0);
    fillSingle(mActionView, res.getCta());
    fillSingle(mTitle, res.getLabel());
    fillSingle(mContent, res.getDesc());
    fillSingle(mIcon, res.getIcon());
    fillSingle(mImage, res.getMainUrl());
  }

  /**
   * Each setter returns this, so calls chain, e.g. new
   * ContentViewModel().setmTitle(t).setmIcon(i).fillingView(order).
   */
  public ContentViewModel setmActionView(TextView mActionView) {
    this.mActionView = mActionView;
    return this;
  }

  public ContentViewModel setmContent(TextView mContent) {
    this.mContent = mContent;
    return this;
  }

  public ContentViewModel setmIcon(ImageView mIcon) {
    this.mIcon = mIcon;
    return this;
  }

  public ContentViewModel setmImage(ImageView mImage) {
    this.mImage = mImage;
    return this;
  }

  public ContentViewModel setmMainContainer(View mMainContainer) {
    this.mMainContainer = mMainContainer;
    return this;
  }

  public ContentViewModel setmTitle(TextView mTitle) {
    this.mTitle = mTitle;
    return this;
  }
}
