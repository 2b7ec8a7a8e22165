/*
 * Stand-in for the sign-in SDK's round avatar view: an ImageView whose content is drawn inside
 * the largest circle that fits it, with an optional ring around it.
 */
package org.ellalor.account.ui.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        border.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        float width = border.getStrokeWidth();
        if (width > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    (Math.min(getWidth(), getHeight()) - width) / 2f, border);
        }
    }
}
