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

/**
 * One grid cell: a label taken from square_report_cause_field by type, a checkbox image, and a
 * click that reports the type.
 */
public final class ReportItemTypeView
  extends FrameLayout
{
  public static final Companion companion;
  private ImageView checkboxView;
  private String[] causeFields;
  private OnItemClickListener listener;
  private TextView titleView;
  private int type;
  
  static
  {
    companion = new Companion(null);
  }
  
  public ReportItemTypeView(Context paramContext)
  {
    this(paramContext, null, 2, null);
  }
  
  // Bit 2 of the mask replaces the attribute set with null.
  public ReportItemTypeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt, DefaultConstructorMarker paramDefaultConstructorMarker)
  {
    this(paramContext, (paramInt & 2) != 0 ? null : paramAttributeSet);
  }
  
  public ReportItemTypeView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Stays -1 until setType accepts a value. A click before then reports -1, which
    // ReportChooseView ignores.
    type = -1;
    LayoutInflater.from(paramContext).inflate(R.layout.report_layout_choose_item, (ViewGroup)this);
    titleView = (TextView)findViewById(R.id.item_title_view);
    checkboxView = (ImageView)findViewById(R.id.item_checkbox_view);
    // The listener is read at click time, so a listener set after construction still receives
    // clicks.
    setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramView)
      {
        OnItemClickListener localOnItemClickListener = ReportItemTypeView.this.getListener();
        if (localOnItemClickListener != null) {
          localOnItemClickListener.onTypeSelected(ReportItemTypeView.this.getType());
        }
      }
    });
    // Must be the same array ReportChooseView uses, so valid types here match its item indices.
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
  
  public final void setListener(OnItemClickListener paramOnItemClickListener)
  {
    listener = paramOnItemClickListener;
  }
  
  // Types outside the cause list are ignored.
  public final void setType(int paramInt)
  {
    if (paramInt < 0) {
      return;
    }
    String[] arrayOfString = causeFields;
    int j = arrayOfString.length;
    if (paramInt >= j) {
      return;
    }
    // A rejected value keeps the previous type and label, so a recycled cell bound with -1 shows
    // its old text.
    type = paramInt;
    TextView localTextView = titleView;
    if (localTextView != null)
    {
      localTextView.setText((CharSequence)arrayOfString[paramInt]);
    }
  }
  
  /**
   * Switches icon, background and text color together. showUnselected must set the same three
   * properties, or a recycled cell keeps part of the other look.
   */
  public final void showSelected()
  {
    ImageView localImageView = checkboxView;
    if (localImageView != null)
    {
      Resources localResources = getResources();
      int i = R.drawable.choose_item_select_black_bg;
      localImageView.setImageDrawable(localResources.getDrawable(i));
    }
    Resources localResources = getResources();
    int j = R.drawable.choose_item_select_bg;
    setBackground(localResources.getDrawable(j));
    TextView localTextView = titleView;
    if (localTextView != null)
    {
      int k = -15527149;
      localTextView.setTextColor(k);
    }
  }
  
  public final void showUnselected()
  {
    ImageView localImageView = checkboxView;
    if (localImageView != null)
    {
      Resources localResources = getResources();
      int i = R.drawable.checkbox_no_select_icon;
      localImageView.setImageDrawable(localResources.getDrawable(i));
    }
    Resources localResources = getResources();
    int j = R.drawable.choose_item_no_select_bg;
    setBackground(localResources.getDrawable(j));
    TextView localTextView = titleView;
    if (localTextView != null)
    {
      int k = -5987164;
      localTextView.setTextColor(k);
    }
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker)
    {
      this();
    }
    
    /**
     * Builds the cell with no attributes and attaches the click listener; ReportAdapter creates
     * every cell this way.
     */
    public final ReportItemTypeView create(Context paramContext, ReportItemTypeView.OnItemClickListener paramOnItemClickListener)
    {
      ReportItemTypeView localReportItemTypeView = new ReportItemTypeView(paramContext, null, 2, null);
      localReportItemTypeView.setListener(paramOnItemClickListener);
      return localReportItemTypeView;
    }
  }
  
  public static abstract interface OnItemClickListener
  {
    public abstract void onTypeSelected(int paramInt);
  }
}
