/*
 * Stand-in for the ad mediation SDK's view that shows a native ad's main image (the binder's media
 * id). The stand-in's ad puts a blank image in it.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeMediaView extends FrameLayout {

    public NativeMediaView(Context context) {
        super(context);
    }

    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
