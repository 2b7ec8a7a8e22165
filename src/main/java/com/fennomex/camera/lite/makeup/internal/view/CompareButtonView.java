package com.fennomex.camera.lite.makeup.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A press-and-hold button for comparing with the original: pressing starts the comparison and
 * lifting the finger (or a cancelled touch) ends it.
 */
public class CompareButtonView extends AppCompatImageView {

    private OnCompareListener listener;

    public CompareButtonView(Context context) {
        super(context);
    }

    public CompareButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnCompareListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onCompareStart();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onCompareEnd();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnCompareListener {
        void onCompareStart();

        void onCompareEnd();
    }
}
