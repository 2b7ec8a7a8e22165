/*
 * Stand-in for the ad mediation SDK's root view of a native ad layout: the view a binder
 * (AdViewBinder) is built on, which takes the ad's clicks.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
