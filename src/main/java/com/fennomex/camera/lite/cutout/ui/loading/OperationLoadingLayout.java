/*
 * Dimmed overlay with a single message line that blocks touches while visible. It starts
 * invisible; show makes it visible, optionally setting the message from a string resource first,
 * and hide sets it to GONE.
 */
package com.fennomex.camera.lite.cutout.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;

public class OperationLoadingLayout extends FrameLayout {

    private TextView messageView;

    public OperationLoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public OperationLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_cut_loading, this);

        setBackgroundColor(getResources().getColor(R.color.credit_black_40));
        // INVISIBLE keeps the overlay's layout space at first, whereas hide uses GONE and gives
        // that space up.
        setVisibility(INVISIBLE);

        messageView = (TextView) findViewById(R.id.tv_loading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // swallow touches while the overlay is shown
        if (this.getVisibility() == VISIBLE) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * stringId is a string resource id passed straight to TextView.setText.
     */
    public void show(int stringId) {
        messageView.setText(stringId);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
