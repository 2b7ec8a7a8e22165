/*
 * Draws one report cause as a tappable row with a checkbox image and a label. setType picks the
 * label from the cause string array by index. showSelected and showUnselected swap the checkbox
 * image, the background and the text color. A click reports the row's current type to the
 * listener. Companion.create builds a row with no attributes and attaches the listener, which is
 * how ReportAdapter makes its rows.
 */
package com.fennomex.camera.lite.ugc.views.report;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.ugc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReportItemTypeView
  extends FrameLayout
{
  public static final Companion companion;
  private ImageView checkboxView;
  private String[] causeFields;
  private OnItemClickListener listener;
  private TextView titleView;
  /**
   * Starts at -1 and changes only when setType is given an index inside the cause array.
   */
  private int type;
  
  static
  {
    companion = new Companion(null);
  }
  
  public ReportItemTypeView(Context context)
  {
    this(context, null, 2, null);
  }
  
  // Bit 2 of the mask replaces the attribute set with null.
  public ReportItemTypeView(Context context, AttributeSet attrs, int defaultsMask, DefaultConstructorMarker marker)
  {
    this(context, (defaultsMask & 2) != 0 ? null : attrs);
  }
  
  public ReportItemTypeView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    type = -1;
    LayoutInflater.from(context).inflate(R.layout.report_layout_choose_item, this);
    titleView = (TextView)findViewById(R.id.item_title_view);
    checkboxView = (ImageView)findViewById(R.id.item_checkbox_view);
    // Reports -1 while no valid type has been set, and ReportChooseView rejects negative types.
    setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        OnItemClickListener listener = ReportItemTypeView.this.getListener();
        if (listener != null) {
          listener.onTypeSelected(ReportItemTypeView.this.getType());
        }
      }
    });
    // Each row loads the same array as ReportChooseView, so bean types line up with label indexes.
    causeFields = getResources().getStringArray(R.array.square_report_cause_field);
  }
  
  public final OnItemClickListener getListener()
  {
    return listener;
  }
  
  public final int getType()
  {
    return type;
  }
  
  public final void setListener(OnItemClickListener listener)
  {
    this.listener = listener;
  }
  
  // Types outside the cause list are ignored.
  public final void setType(int type)
  {
    // For example, with three causes, types -1 and 3 return early and leave the previous type and
    // label unchanged, while 2 shows the third label.
    if (type < 0) {
      return;
    }
    String[] causeFields = this.causeFields;
    if (type >= causeFields.length) {
      return;
    }
    this.type = type;
    TextView titleView = this.titleView;
    if (titleView != null)
    {
      titleView.setText(causeFields[type]);
    }
  }
  
  public final void showSelected()
  {
    ImageView checkboxView = this.checkboxView;
    if (checkboxView != null)
    {
      // The checkbox image, background and text color are replaced together, and showUnselected
      // sets the same three so that it fully undoes this look.
      checkboxView.setImageDrawable(getResources().getDrawable(R.drawable.choose_item_select_black_bg));
    }
    setBackground(getResources().getDrawable(R.drawable.choose_item_select_bg));
    TextView titleView = this.titleView;
    if (titleView != null)
    {
      // Text colors are given as packed ARGB ints.
      titleView.setTextColor(-15527149);
    }
  }
  
  public final void showUnselected()
  {
    ImageView checkboxView = this.checkboxView;
    if (checkboxView != null)
    {
      checkboxView.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_no_select_icon));
    }
    setBackground(getResources().getDrawable(R.drawable.choose_item_no_select_bg));
    TextView titleView = this.titleView;
    if (titleView != null)
    {
      titleView.setTextColor(-5987164);
    }
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    public final ReportItemTypeView create(Context context, ReportItemTypeView.OnItemClickListener listener)
    {
      // Mask 2 routes through the constructor that passes null attributes.
      ReportItemTypeView typeView = new ReportItemTypeView(context, null, 2, null);
      typeView.setListener(listener);
      return typeView;
    }
  }
  
  public static abstract interface OnItemClickListener
  {
    /**
     * Receives the row's type, which equals its index in the cause array.
     */
    public abstract void onTypeSelected(int type);
  }
}
