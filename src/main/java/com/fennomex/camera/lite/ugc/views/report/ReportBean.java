package com.fennomex.camera.lite.ugc.views.report;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Equality and hash depend on both type and selected. setSelected changes the hash, so keep beans
 * out of hash-based collections while their selection can change.
 */
public final class ReportBean
{
  private boolean selected;
  private int type;
  
  /**
   * Mask 3 applies both defaults: type -1, not selected.
   */
  public ReportBean()
  {
    this(0, false, 3, null);
  }
  
  public ReportBean(int paramInt, boolean paramBoolean)
  {
    type = paramInt;
    selected = paramBoolean;
  }
  
  // Mask bit 1 defaults the type to -1, bit 2 defaults the selection to false.
  public ReportBean(int paramInt1, boolean paramBoolean, int paramInt2, DefaultConstructorMarker paramDefaultConstructorMarker)
  {
    this((paramInt2 & 1) != 0 ? -1 : paramInt1, (paramInt2 & 2) != 0 ? false : paramBoolean);
  }
  
  public final int getType()
  {
    return type;
  }
  
  public final boolean isSelected()
  {
    return selected;
  }
  
  public final void setSelected(boolean paramBoolean)
  {
    selected = paramBoolean;
  }
  
  public boolean equals(Object paramObject)
  {
    if (this != paramObject)
    {
      if (paramObject instanceof ReportBean)
      {
        ReportBean localReportBean = (ReportBean)paramObject;
        if (type == localReportBean.type && selected == localReportBean.selected) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  public int hashCode()
  {
    // hash = type * 31 + (selected ? 1 : 0); for example, type 2 selected gives 2 * 31 + 1 = 63.
    int i = Integer.valueOf(type).hashCode();
    i *= 31;
    int j = selected ? 1 : 0;
    if (j != 0) {
      j = 1;
    }
    return i + j;
  }
  
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder("ReportBean(type=");
    int i = type;
    localStringBuilder.append(i);
    localStringBuilder.append(", isSelected=");
    boolean bool = selected;
    localStringBuilder.append(bool);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
