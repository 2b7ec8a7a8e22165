package com.fennomex.camera.lite.widget.dragbanner;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a {@link UMSliderFigureGroup} and hears taps on them and page changes.
 */
public interface SliderFigureListener {
    View createView(Object item, ViewGroup parent);

    void onItemClick(int position, Object item);

    void onItemSelected(int position, Object item);
}
