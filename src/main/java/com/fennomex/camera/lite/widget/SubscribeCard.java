/*
 * Inflates a card layout and switches its premium icon and call-to-action button between a grey
 * subscribed look and a yellow unsubscribed look through setSubscribeState.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

public class SubscribeCard extends RelativeLayout {

  private TextView cutTextView;
  private TextView subscribeButton;
  /**
   * Starts false, so until a call changes the state the card keeps the appearance defined in its
   * layout.
   */
  private boolean subscribed;

  public SubscribeCard(Context context) {
    this(context, null);
  }

  public SubscribeCard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SubscribeCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    bindViews(context);
  }

  private void bindViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.subscribe_card_layout, this);
    cutTextView = findViewById(R.id.tv_cut);
    subscribeButton = findViewById(R.id.tv_to_subscribe);
  }

  public void setSubscribeState(boolean flag) {
    // Calls with the current state return early; a first call with false therefore changes
    // nothing.
    if (subscribed == flag) {
      return;
    }
    if (flag) {
      Drawable drawable = getResources().getDrawable(R.drawable.icon_big_premium);
      // setCompoundDrawables draws each drawable with its bounds as set, so every drawable gets
      // its intrinsic size first; with empty bounds it would not show.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      cutTextView.setCompoundDrawables(null, null, drawable, null);

      subscribeButton.setBackgroundResource(R.drawable.shape_subscribe_grey);
      subscribeButton.setTextColor(Color.parseColor("#FF7A7A7A"));
      Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_right_arrow_grey);
      arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
      subscribeButton.setCompoundDrawables(null, null, arrowDrawable, null);
      subscribeButton.setText(R.string.subscribed);
    } else {
      Drawable drawable = getResources().getDrawable(R.drawable.icon_big_grey_premium);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      cutTextView.setCompoundDrawables(null, null, drawable, null);

      subscribeButton.setBackgroundResource(R.drawable.shape_subscribe_yellow);
      subscribeButton.setTextColor(Color.parseColor("#FFFFCA12"));
      Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_right_arrow_yellow);
      arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
      subscribeButton.setCompoundDrawables(null, null, arrowDrawable, null);
      subscribeButton.setText(R.string.subscribe);
    }
    // Recorded only after all views have been updated.
    subscribed = flag;
  }
}
