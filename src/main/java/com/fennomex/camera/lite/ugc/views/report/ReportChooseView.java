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

/**
 * Grid of report causes with one cell per entry of square_report_cause_field. Each bean's type is
 * its index in that array, and onTypeSelected leaves at most one bean selected.
 */
public final class ReportChooseView
  extends LinearLayout
  implements ReportItemTypeView.OnItemClickListener
{
  public static final Companion companion;
  private OnChooseChangeListener chooseChangeListener;
  /**
   * Bean i has type i, so list position, type and array index coincide. onTypeSelected depends on
   * this when it checks the index against the list size.
   */
  private final ArrayList<ReportBean> chooseItems = new ArrayList();
  private final ReportAdapter chooseAdapter = new ReportAdapter((ReportItemTypeView.OnItemClickListener)this);
  private String[] causeFields;
  private RecyclerView recyclerView;
  private TextView titleView;
  
  static
  {
    companion = new Companion(null);
  }
  
  public ReportChooseView(Context paramContext)
  {
    this(paramContext, null, 2, null);
  }
  
  // Bit 2 of the mask replaces the attribute set with null.
  public ReportChooseView(Context paramContext, AttributeSet paramAttributeSet, int paramInt, DefaultConstructorMarker paramDefaultConstructorMarker)
  {
    this(paramContext, (paramInt & 2) != 0 ? null : paramAttributeSet);
  }
  
  public ReportChooseView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Inflate first, because the findViewById calls below need the inflated children.
    LayoutInflater.from(paramContext).inflate(R.layout.layout_report_choose_view, (ViewGroup)this);
    // 1 is VERTICAL.
    setOrientation(1);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    View localView = findViewById(R.id.report_type_title);
    titleView = ((TextView)localView);
    localView = findViewById(R.id.recycler_view);
    recyclerView = ((RecyclerView)localView);
    RecyclerView localRecyclerView = recyclerView;
    // Two columns; ItemSpaceDecoration picks insets by position % 2 to match.
    Object localObject = new GridLayoutManager(paramContext, 2);
    localRecyclerView.setLayoutManager((RecyclerView.LayoutManager)localObject);
    localRecyclerView = recyclerView;
    localRecyclerView.setAdapter((RecyclerView.Adapter)chooseAdapter);
    localRecyclerView = recyclerView;
    localObject = new ItemSpaceDecoration();
    localRecyclerView.addItemDecoration((RecyclerView.ItemDecoration)localObject);
    // ReportItemTypeView reads its labels from the same array, so cell count and label lookup
    // agree.
    causeFields = getResources().getStringArray(R.array.square_report_cause_field);
    // Both calls read titleView and causeFields, so they must run after the assignments above.
    applyTitleStyle();
    populateItems();
  }
  
  // Colors the leading "*" of the title.
  private final void applyTitleStyle()
  {
    Object localObject = new StringBuilder("* ");
    String str = getResources().getString(R.string.report_type);
    ((StringBuilder)localObject).append(str);
    localObject = new SpannableString((CharSequence)((StringBuilder)localObject).toString());
    localObject = (Spannable)localObject;
    // The text always starts with "* ", so the span covers just the leading star. 33 is
    // SPAN_EXCLUSIVE_EXCLUSIVE.
    int i = StringsKt.indexOf((CharSequence)localObject, "*", 0, false);
    int j = i + 1;
    ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(-44772);
    ((Spannable)localObject).setSpan(localForegroundColorSpan, i, j, 33);
    titleView.setText((CharSequence)localObject);
  }
  
  private final void populateItems()
  {
    // Clearing first keeps a repeated call from adding a second set of beans.
    chooseItems.clear();
    Iterable localIterable = (Iterable)ArraysKt.withIndex(causeFields);
    Iterator localIterator = localIterable.iterator();
    while (localIterator.hasNext())
    {
      IndexedValue localIndexedEntry = (IndexedValue)localIterator.next();
      int i = localIndexedEntry.getIndex();
      // Every bean starts unselected, so getChooseType returns -1 until the user picks one.
      ReportBean localReportBean = new ReportBean(i, false);
      ArrayList localArrayList = chooseItems;
      localArrayList.add(localReportBean);
    }
    // The adapter keeps this same list object, so setSelected changes appear after the next
    // notify.
    Object localObject = chooseAdapter;
    localIterable = (Iterable)chooseItems;
    ((ReportAdapter)localObject).setItems((List)localIterable);
  }
  
  public final OnChooseChangeListener getChooseChangeListener()
  {
    return chooseChangeListener;
  }
  
  /**
   * Returns the type of the first selected bean, or -1 when the list is empty or nothing is
   * selected.
   */
  public final int getChooseType()
  {
    boolean bool = chooseItems.isEmpty();
    if (bool) {
      return -1;
    }
    Iterable localIterable = (Iterable)chooseItems;
    Iterator localIterator = localIterable.iterator();
    while (localIterator.hasNext())
    {
      Object localObject = localIterator.next();
      ReportBean localReportBean = (ReportBean)localObject;
      bool = localReportBean.isSelected();
      if (bool) {
        return localReportBean.getType();
      }
    }
    return -1;
  }
  
  @Override
  public void onTypeSelected(int paramInt)
  {
    boolean bool2 = chooseItems.isEmpty();
    if (!bool2)
    {
      // A negative index or one at or past the list size is ignored: no selection change and no
      // listener call. A cell still at type -1 lands here.
      if (paramInt >= 0)
      {
        Object localObject = null;
        int k = chooseItems.size();
        if (paramInt < k)
        {
          // Exactly one bean ends up selected. Tapping the selected cell again keeps it selected
          // and still notifies the listener.
          Iterator localIterator = ((Iterable)chooseItems).iterator();
          while (localIterator.hasNext())
          {
            ReportBean localReportBean = (ReportBean)localIterator.next();
            int i = localReportBean.getType();
            if (i == paramInt) {
              localObject = Boolean.valueOf(true);
            } else {
              localObject = Boolean.valueOf(false);
            }
            boolean bool3 = ((Boolean)localObject).booleanValue();
            localReportBean.setSelected(bool3);
          }
          // A full rebind is needed so the previously selected cell redraws as unselected.
          Object localObject1 = chooseAdapter;
          List localList = (List)chooseItems;
          ((ReportAdapter)localObject1).setItems(localList);
          // Fires after the adapter update, and the flag is always true from this view.
          localObject1 = chooseChangeListener;
          if (localObject1 != null)
          {
            ((OnChooseChangeListener)localObject1).onChooseChanged(paramInt, true);
          }
        }
      }
    }
  }
  
  public final void setChooseChangeListener(OnChooseChangeListener paramOnChooseChangeListener)
  {
    chooseChangeListener = paramOnChooseChangeListener;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker paramDefaultConstructorMarker)
    {
      this();
    }
  }
  
  /**
   * Receives the chosen type; ReportChooseView only ever passes true as the flag.
   */
  public static abstract interface OnChooseChangeListener
  {
    public abstract void onChooseChanged(int paramInt, boolean paramBoolean);
  }
}
