/*
 * Child view for one photo tag that shows its text in a left or right layout and keeps that side
 * in step with the TagData it displays. setData copies text and side from the model, toggleSide
 * and setIsLeft change view and model together, and updatePosition writes coordinates into the
 * model. The child views are bound in onFinishInflate, so setData needs an inflated view.
 */
package com.fennomex.camera.lite.edit.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.widget.R2;

public class MarkTag extends LinearLayout {
    @BindView(R2.id.left_tag_text)
    TextView left_textView;
    @BindView(R2.id.right_tag_text)
    TextView right_textView;
    @BindView(R2.id.left_layout)
    View left_layout;
    @BindView(R2.id.right_layout)
    View right_layout;
    private boolean isLeft = true;
    private MarkTagListener listener;
    TagData tag = null;
    Context context;
    boolean layoutDirty = false;

    public interface MarkTagListener {
    }

    public MarkTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
    }


    public void setListener(MarkTagListener listener) {
        this.listener = listener;
    }


    /**
     * Before setData only the field changes; once a model is attached, the model and the visible
     * layout follow too.
     */
    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
        if (tag != null) {
            tag.setLeft(isLeft);
            updateLayoutVisibility(layoutDirty);
            invalidate();
        }
    }

    public boolean isLeft() {
        return isLeft;
    }

    private void updateLayoutVisibility(boolean invalidate) {

        // Exactly one of the two layouts is visible at a time.
        if (isLeft) {
            left_layout.setVisibility(View.VISIBLE);
            right_layout.setVisibility(View.GONE);

        } else {
            left_layout.setVisibility(View.GONE);
            right_layout.setVisibility(View.VISIBLE);
        }
    }

    public void toggleSide() {
        isLeft = !isLeft;
        // Needs setData to have run first, since tag is used here without a null check.
        tag.setLeft(isLeft);
        updateLayoutVisibility(layoutDirty);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public TagData getTag() {
        return tag;
    }

    public void setData(TagData tag) {
        this.tag = tag;
        // Both labels get the same text, so switching sides only changes visibility.
        left_textView.setText(tag.getText());
        right_textView.setText(tag.getText());
        isLeft = tag.isLeft();
        updateLayoutVisibility(layoutDirty);
        invalidate();
    }

    public void updatePosition(float x, float y) {
        // Coordinates are ignored until a model is attached.
        if (tag != null) {
            tag.setX(x);
            tag.setY(y);
        }
    }
}
