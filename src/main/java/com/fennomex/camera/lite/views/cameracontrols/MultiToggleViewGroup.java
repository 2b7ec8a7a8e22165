/*
 * Shows one image from a resource array at a time and, on a selection, can roll the new image in
 * vertically using the parent's slide animation. Two ImageViews are created: at rest, one sits
 * inside the group's bounds and the other sits one height above it, and each finished animation
 * swaps their roles through isReversed. A selection stores state and then either loads the resting
 * view directly or starts the animation. During the animation, onAnimationProgress loads the
 * incoming view and blocks further selections until onAnimationFinished reports the state to the
 * listener and re-enables them. next() steps through the array cyclically, skipping indexes listed
 * as disabled.
 */
package com.fennomex.camera.lite.views.cameracontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;

public class MultiToggleViewGroup extends SmoothViewGroup {

    /**
     * Two views alternate as the outgoing and the incoming image; their indexes match the child
     * order because they are added in this order.
     */
    private ImageView[] imageViews = new ImageView[2];
    private int[] imageIds;

    private int imageSize;

    private boolean clickEnabled = true;
    /**
     * -1 means nothing has been selected yet; applyIndex never stores -1.
     */
    private int state = -1;
    private OnStateChangeListener stateChangeListener;
    /**
     * Indexes that next() skips; null or an empty array disables nothing.
     */
    private int[] disableIndexes;

    public MultiToggleViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface OnStateChangeListener {
        void onStateChanged(View v, int state);
    }

    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public MultiToggleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setupChildren();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MultiToggleViewGroup, 0, 0);
        // Attribute index 0 holds the image array, and 0 means the attribute is absent, so no ids
        // are loaded and setupChildren returns early.
        int arrayResourceId = a.getResourceId(0, 0);
        if (arrayResourceId > 0) {
            loadImageIds(arrayResourceId);
        }
        // Attribute index 1 is the image edge in pixels; 40 is the fallback, used as raw pixels.
        imageSize = a.getDimensionPixelSize(1, 40);
        a.recycle();
    }

    /**
     * Copies each resource id of the array into imageIds, with 0 for an entry that has none; the
     * child views are not rebuilt, so the new images appear only on the next selection.
     */
    public void loadImageIds(int arrayResourceId) {
        TypedArray typedArray = null;
        try {
            typedArray = getResources().obtainTypedArray(arrayResourceId);
            imageIds = new int[typedArray.length()];
            for (int index = 0; index < typedArray.length(); index++) {
                imageIds[index] = typedArray.getResourceId(index, 0);
            }
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Behaves like loadImageIds: the array is replaced but the children keep their current images.
     */
    public void setImageIds(int arrayResourceId) {
        TypedArray typedArray = null;
        try {
            typedArray = getResources().obtainTypedArray(arrayResourceId);
            int count = typedArray.length();
            imageIds = new int[count];
            for (int index = 0; index < count; index++) {
                imageIds[index] = typedArray.getResourceId(index, 0);
            }
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public int getState() {
        return state;
    }

    public void selectIndex(int i, boolean needAnimate) {
        if (clickEnabled) {
            selectIndex(i, true, needAnimate);
        }
    }

    public void selectIndex(int i, boolean setListenerState, boolean needAnimate) {
        if (clickEnabled) {
            applyIndex(i, setListenerState, needAnimate);
        }
    }

    private void applyIndex(int i, boolean setListenerState, boolean needAnimate) {
        if (i == -1) {
            return;
        }

        if (imageIds == null) {
            return;
        }

        // Re-selecting the current index never animates; it only reloads the resting image.
        if (i == state) {
            needAnimate = false;
        }
        state = i;

        if (needAnimate) {
            startAnimation(needAnimate);
        } else {
            // Only when the animation is not running
            if (isReversed()) {
                imageViews[1].setImageResource(getImageResId(state));
            } else {
                imageViews[0].setImageResource(getImageResId(state));
            }
        }
    }


    public void setDisableIndexes(int[] disableIndexes) {
        this.disableIndexes = disableIndexes;
    }

    @Override
    protected void setupChildren() {
        if (imageIds == null || imageIds.length == 0) {
            // The group is initialized before the array
            // resource ID is set.
            return;
        }

        // Recreates both views, so any image shown before is discarded and indexes 0 and 1 are
        // shown again.
        removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imageSize, imageSize);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(getContext());
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addViewInLayout(imageViews[i], -1, params, true);
            imageViews[i].setImageResource(imageIds[i]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            int left = 0, top = 0;
            // At rest offsetY is -height, so the view placed at offsetY + height is centred in the
            // bounds and the other sits one height above. For example, with t 0, height 100 and
            // imageSize 40, the visible top is 30 and the hidden top is -70. As the animation
            // moves offsetY to 0, both views slide down by one height.
            if (isReversed()) {
                if (i == 1) {
                    left = l + (width - imageSize) / 2;
                    top = t + offsetY + getHeight() + (getHeight() - imageSize) / 2;
                } else if (i == 0) {
                    left = l + (width - imageSize) / 2;
                    top = t + offsetY + (getHeight() - imageSize) / 2;
                }
            } else {
                if (i == 0) {
                    left = l + (width - imageSize) / 2;
                    top = t + offsetY + getHeight() + (getHeight() - imageSize) / 2;
                } else if (i == 1) {
                    left = l + (width - imageSize) / 2;
                    top = t + offsetY + (getHeight() - imageSize) / 2;
                }
            }

            child.layout(left, top, left + imageSize, top + imageSize);
        }
    }

    @Override
    protected void onAnimationFinished() {
        // Runs once per animation, from the delayed finish; clicks are re-enabled only here or
        // through setClickEnabled.
        stateChangeListener.onStateChanged(this, state);
        clickEnabled = true;
        requestLayout();
    }

    @Override
    protected void onAnimationProgress() {
        if (isReversed()) {
            // Loads the new image into the view that is sliding in, which is view 0 when reversed;
            // clicks stay blocked for the whole slide.
            imageViews[0].setImageResource(getImageResId(state));
        } else {
            imageViews[1].setImageResource(getImageResId(state));
        }
        clickEnabled = false;
        requestLayout();
    }

    public void next() {
        moveToNextEnabled();
    }

    /**
     * Updates the current index when moving forwards
     */
    private void moveToNextEnabled() {
        // An unselected group counts as index 0, so the first next() goes to index 1.
        if (state == -1) {
            state = 0;
        }

        // Example: with three images, disabled {1} and state 0, index 1 is skipped and 2 is
        // chosen; from 2, the modulo wraps to 0.
        int index = (state + 1) % imageIds.length;
        while (isDisabled(index)) {
            index = (index + 1) % imageIds.length;
        }
        // Goes through the two-argument selectIndex, so the change animates and is dropped while
        // clicks are disabled.
        selectIndex(index, true);
    }

    private boolean isDisabled(int index) {
        if (disableIndexes == null || disableIndexes.length == 0) {
            return false;
        }

        for (int i = 0; i < disableIndexes.length; i++) {
            if (index == disableIndexes[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * Get the image resource ID at the specified index.
     *
     * @param index - 0 based index
     * @return image resource ID for the array index
     */
    private int getImageResId(int index) {
        if (imageIds == null) {
            return -1;
        }

        // An out-of-range index or unloaded ids return -1 instead of throwing.
        if (index < 0 || index >= imageIds.length) {
            return -1;
        }
        return imageIds[index];
    }

}
