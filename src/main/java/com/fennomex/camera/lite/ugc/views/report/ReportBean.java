/*
 * Holds one report cause as an integer type index plus a selected flag. Equality and the hash
 * cover both fields. The type is fixed at construction, while selection can be toggled.
 */
package com.fennomex.camera.lite.ugc.views.report;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReportBean
{
  private boolean selected;
  private int type;
  
  public ReportBean()
  {
    // Mask 3 sets both default bits, so the 0 and false passed here are discarded and the bean
    // becomes type -1, unselected.
    this(0, false, 3, null);
  }
  
  public ReportBean(int type, boolean selected)
  {
    this.type = type;
    this.selected = selected;
  }
  
  // Mask bit 1 defaults the type to -1, bit 2 defaults the selection to false.
  public ReportBean(int type, boolean selected, int defaultsMask, DefaultConstructorMarker marker)
  {
    this((defaultsMask & 1) != 0 ? -1 : type, (defaultsMask & 2) != 0 ? false : selected);
  }
  
  public final int getType()
  {
    return type;
  }
  
  public final boolean isSelected()
  {
    return selected;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public boolean equals(Object other)
  {
    if (this != other)
    {
      if (other instanceof ReportBean)
      {
        ReportBean otherBean = (ReportBean)other;
        // Equality depends on the mutable selected flag, so a bean stops being equal to a former
        // copy once setSelected changes it.
        if (type == otherBean.type && selected == otherBean.selected) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  public int hashCode()
  {
    // The hash is type * 31, plus 1 when selected. For example, type 2 selected gives 62 + 1 = 63.
    int hash = Integer.valueOf(type).hashCode();
    hash *= 31;
    int selectedHash = selected ? 1 : 0;
    if (selectedHash != 0) {
      selectedHash = 1;
    }
    return hash + selectedHash;
  }
  
  public String toString()
  {
    StringBuilder sb = new StringBuilder("ReportBean(type=");
    sb.append(type);
    sb.append(", isSelected=");
    sb.append(selected);
    sb.append(")");
    return sb.toString();
  }
}
