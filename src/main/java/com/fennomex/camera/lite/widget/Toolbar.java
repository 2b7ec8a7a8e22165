package com.fennomex.camera.lite.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

/**
 * The app's title bar: a title and a back arrow that goes back from the screen it is on.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNavigationOnClickListener(v -> {
            Activity activity = findActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    /** Back to the plain bar: no title, the black back arrow, which presses back on its screen. */
    public void reset() {
        setTitle(null);
        setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.common_icon_back_black));
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
