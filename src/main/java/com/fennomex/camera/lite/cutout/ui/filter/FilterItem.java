/*
 * Row data for the filter list: the filter, its icon resource, the background color for the name
 * label, and a placeholder flag that makes the row show a static icon instead of a rendered
 * preview.
 */
package com.fennomex.camera.lite.cutout.ui.filter;

import androidx.annotation.ColorInt;

import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;

public class FilterItem extends AdapterItem {

    public Filter filter;
    public boolean placeholder = true;
    @ColorInt
    public int backgroundColor;


    public FilterItem(int icon, Filter filter, boolean holder, @ColorInt int backgroundColor) {
        this.iconRes = icon;
        this.filter = filter;
        this.placeholder = holder;
        this.backgroundColor = backgroundColor;
    }

}
