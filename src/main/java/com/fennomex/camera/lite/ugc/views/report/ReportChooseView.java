/*
 * Shows a starred title and a two-column grid of report causes, one per entry of a string array
 * resource, and lets the user pick one. The view owns the bean list and passes itself to
 * ReportAdapter as the row click listener. A tap comes back through onTypeSelected, which resets
 * every bean's flag, rebinds the grid and notifies the outer listener. getChooseType reads the
 * current pick back from the same list.
 */
package com.fennomex.camera.lite.ugc.views.report;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.ugc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReportChooseView
  extends LinearLayout
  implements ReportItemTypeView.OnItemClickListener
{
  public static final Companion companion;
  private OnChooseChangeListener chooseChangeListener;
  /**
   * This same list object is handed to the adapter, so the selection changes made here are exactly
   * what the adapter binds.
   */
  private final ArrayList<ReportBean> chooseItems = new ArrayList();
  private final ReportAdapter chooseAdapter = new ReportAdapter(this);
  /**
   * The cause labels. Their count fixes the number of grid items, and each index serves as an item
   * type.
   */
  private String[] causeFields;
  private RecyclerView recyclerView;
  private TextView titleView;
  
  static
  {
    companion = new Companion(null);
  }
  
  public ReportChooseView(Context context)
  {
    this(context, null, 2, null);
  }
  
  // Bit 2 of the mask replaces the attribute set with null.
  public ReportChooseView(Context context, AttributeSet attrs, int defaultsMask, DefaultConstructorMarker marker)
  {
    this(context, (defaultsMask & 2) != 0 ? null : attrs);
  }
  
  public ReportChooseView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Inflation must come first because the title and the grid are found in the inflated layout.
    LayoutInflater.from(context).inflate(R.layout.layout_report_choose_view, this);
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    titleView = (TextView) findViewById(R.id.report_type_title);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    recyclerView.setAdapter(chooseAdapter);
    recyclerView.addItemDecoration(new ItemSpaceDecoration());
    // The cause array must load before populateItems, which builds one bean per entry.
    causeFields = getResources().getStringArray(R.array.square_report_cause_field);
    applyTitleStyle();
    populateItems();
  }
  
  // Colors the leading "*" of the title.
  private final void applyTitleStyle()
  {
    StringBuilder starredTitle = new StringBuilder("* ");
    String reportType = getResources().getString(R.string.report_type);
    starredTitle.append(reportType);
    Spannable spannable = new SpannableString(starredTitle.toString());
    // The text always starts with "* ", so the span covers just the leading star.
    int start = StringsKt.indexOf(spannable, "*", 0, false);
    int end = start + 1;
    // A packed ARGB int, applied only to the star character.
    ForegroundColorSpan starColorSpan = new ForegroundColorSpan(-44772);
    spannable.setSpan(starColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    titleView.setText(spannable);
  }
  
  private final void populateItems()
  {
    chooseItems.clear();
    // Types are array indexes, so three causes give beans of type 0, 1 and 2, all unselected.
    Iterator causeIterator = ArraysKt.withIndex(causeFields).iterator();
    while (causeIterator.hasNext())
    {
      IndexedValue indexedCause = (IndexedValue)causeIterator.next();
      int type = indexedCause.getIndex();
      ReportBean bean = new ReportBean(type, false);
      chooseItems.add(bean);
    }
    chooseAdapter.setItems(chooseItems);
  }
  
  public final OnChooseChangeListener getChooseChangeListener()
  {
    return chooseChangeListener;
  }
  
  /**
   * Returns the type of the first selected bean. It returns -1 when the list is empty or nothing
   * has been picked yet.
   */
  public final int getChooseType()
  {
    if (chooseItems.isEmpty()) {
      return -1;
    }
    Iterator beanIterator = chooseItems.iterator();
    while (beanIterator.hasNext())
    {
      ReportBean bean = (ReportBean)beanIterator.next();
      if (bean.isSelected()) {
        return bean.getType();
      }
    }
    return -1;
  }
  
  @Override
  public void onTypeSelected(int type)
  {
    // Because types equal their list indexes, this bounds check also rejects the -1 that a row
    // reports before it has been given a valid type.
    if (!chooseItems.isEmpty())
    {
      if (type >= 0)
      {
        if (type < chooseItems.size())
        {
          Iterator beanIterator = chooseItems.iterator();
          while (beanIterator.hasNext())
          {
            ReportBean bean = (ReportBean)beanIterator.next();
            // Only the tapped type ends up selected. Tapping the row that is already selected
            // keeps it selected and still notifies the listener.
            bean.setSelected(bean.getType() == type);
          }
          chooseAdapter.setItems(chooseItems);
          OnChooseChangeListener listener = chooseChangeListener;
          if (listener != null)
          {
            // The second argument is always true from this call.
            listener.onChooseChanged(type, true);
          }
        }
      }
    }
  }
  
  public final void setChooseChangeListener(OnChooseChangeListener listener)
  {
    chooseChangeListener = listener;
  }
  
  /**
   * Has no members besides its constructors.
   */
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
  }
  
  public static abstract interface OnChooseChangeListener
  {
    public abstract void onChooseChanged(int type, boolean chosen);
  }
}
