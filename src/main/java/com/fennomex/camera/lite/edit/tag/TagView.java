/*
 * Overlay that places MarkTag children over an image region and lets the user add, drag, flip and
 * long-press them. Tag positions live in TagData as fractions of bounds, a rectangle in the
 * parent's coordinates; addTag turns them into child margins, and onTouchEvent turns margins back
 * into fractions after each move. One gesture runs through the shared fields selectedTag,
 * lastX/lastY, offsetX/offsetY, isDragging and longPressPending: ACTION_DOWN picks a tag and arms
 * a long-press timer, ACTION_MOVE drags it inside bounds, and ACTION_UP resolves overlap, flips a
 * tapped tag, or asks the listener to add a tag at an empty point.
 */
package com.fennomex.camera.lite.edit.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennomex.camera.widget.R;

import java.util.ArrayList;
import java.util.List;

public class TagView extends FrameLayout implements MarkTag.MarkTagListener {
    private final boolean isReadOnly = false;
    private final String placeholder = "";
    private List<MarkTag> tags = new ArrayList<MarkTag>();
    private Context context = null;
    private boolean canDealEvent = true;
    private MarkTag selectedTag = null;
    /**
     * Image area in the parent's coordinates; y values of this view are shifted by getTop() before
     * they are compared with it.
     */
    private Rect bounds = new Rect(0, 0, 1, 1);
    /**
     * offsetX/offsetY hold the finger's distance from the grabbed tag's margins, so a drag keeps
     * the same point of the tag under the finger.
     */
    private float offset = 0, offsetX, offsetY;
    /**
     * Source rectangle for mode 1, where tag coordinates are mapped from this area onto the whole
     * view.
     */
    private RectF area = new RectF();
    private Paint textPaint = null;

    private int mode = 0;

    public void setOnMoveListener(TagViewListener listener) {
        this.onMoveListener = listener;
    }

    public void setIsCanDealEvent(boolean isDeal) {
        canDealEvent = isDeal;
    }

    public interface TagViewListener {
        void addTagAt(float x, float y);

        void onTagLongPress(MarkTag tagView);
    }

    private TagViewListener onMoveListener;

    public TagView(Context context) {
        super(context);
        this.context = context;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(spToPx(12));
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(spToPx(12));
    }

    /**
     * Removes every tag view, empties the list and hides the overlay.
     */
    public void clearTags() {
        for (MarkTag t : tags) removeView(t);
        tags.clear();
        setVisibility(GONE);
    }

    private boolean longPressPending = false;
    private int longPressId = 0;
    float downX, downY;

    private void scheduleLongPress() {
        final int LONG_PRESS_DURATION = 800;
        // Each call takes a new id; a runnable whose id is no longer the latest belongs to an
        // earlier press and does nothing.
        final int pressId = ++longPressId;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only while the press is still pending (no release, drag or earlier long
                // press) and the finger stays within 20 px of the down point on both axes.
                if (pressId == longPressId && longPressPending && Math.abs(lastX - downX) < 20 && Math.abs(lastY - downY) < 20) {
                    if (selectedTag != null) {
                        // Clearing the flag keeps the following ACTION_UP from treating the press
                        // as a tap that flips the side.
                        longPressPending = false;
                        if (onMoveListener != null) {
                            onMoveListener.onTagLongPress(selectedTag);
                        }
                    }
                }
            }
        }, LONG_PRESS_DURATION);
    }


    public void addTag(TagData tag) {
        if (tag == null) return;
        if (mode == 0) {
            LayoutParams lp = new LayoutParams(
                    dpToPx(120), dpToPx(26));
            // Mode 0 maps fractions onto bounds, then into this view: with bounds left 0, width
            // 1080 and x 0.5, posX is 540; posY subtracts getTop() because bounds is in the
            // parent's coordinates.
            int posX = (int) (tag.getX() * bounds.width()) + bounds.left;
            int posY = (int) (tag.getY() * bounds.height()) + bounds.top - getTop();
            boolean isLeft = tag.isLeft();
            lp.setMargins(posX, posY, 0, 0);
            lp.height = dpToPx(26);
            // Width is 48 dp plus the measured text width at 12 sp, so it follows the label
            // length.
            lp.width = dpToPx(48) + (int) textPaint.measureText(tag.getText());
            if (!isLeft) {
                // A right-side tag is anchored by its right edge, so its left margin moves back by
                // its width; ACTION_MOVE likewise stores the right edge for such tags.
                lp.leftMargin = posX - lp.width;
            }
            LayoutInflater mInflater = LayoutInflater.from(context);
            View item = mInflater.inflate(R.layout.tag_item, this, false);
            addView(item, lp);
            MarkTag markTag = (MarkTag) item;
            // setIsLeft runs while the tag has no model, so only the field is set; setData then
            // takes the side from the model.
            markTag.setIsLeft(isLeft);
            markTag.setData(tag);
            markTag.setListener(this);
            tags.add(markTag);
        } else if (mode == 1) {
            // Mode 1 drops tags whose point lies outside area.
            if (area.contains(tag.getX(), tag.getY())) {
                LayoutParams lp = new LayoutParams(
                        dpToPx(120), dpToPx(26));
                // Maps area onto the full view size: a point at area's horizontal middle lands at
                // getWidth() / 2.
                int posX = (int) (getWidth() * ((tag.getX() - area.left) / (area.right - area.left)));
                int posY = (int) (getHeight() * ((tag.getY() - area.top) / (area.bottom - area.top)));
                lp.height = dpToPx(26);
                lp.width = dpToPx(48) + (int) textPaint.measureText(tag.getText());
                float scaleX = tag.getScaleX();
                float scaleY = tag.getScaleY();
                int adjustY = posY;
                if (scaleY > 1f) {
                    // Enlarged tags move down by half the extra height: at density 3 the height is
                    // 78 px, and scaleY 1.5 adds 78 * 0.5 / 2 = 19 px.
                    adjustY += (int) (dpToPx(26) * (scaleY - 1) / 2.f);
                }
                boolean isLeft = tag.isLeft();

                lp.setMargins(posX, adjustY, 0, 0);
                if (!isLeft) {
                    lp.leftMargin = posX - lp.width;
                }
                LayoutInflater mInflater = LayoutInflater.from(context);
                View item = mInflater.inflate(R.layout.tag_item, this, false);
                addView(item, lp);
                MarkTag markTag = (MarkTag) item;
                markTag.setIsLeft(isLeft);
                markTag.setData(tag);
                markTag.setListener(this);
                tags.add(markTag);
            }
        }
    }


    /**
     * Returns the first tag, in insertion order, whose current layout rectangle in this view
     * contains the point, or null if none does.
     */
    public MarkTag findTagAt(float x, float y) {
        for (MarkTag t : tags) {
            if (t == null) continue;
            int posX = t.getLeft();
            int posY = t.getTop();
            Rect r = new Rect(posX, posY, t.getRight(), t.getBottom());
            if (r.contains((int) x, (int) y)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Needs a non-null selectedTag.
     */
    private boolean hasOverlap() {
        boolean overlap = false;
        for (MarkTag t : tags) {
            if (t == selectedTag) continue;
            // Rect.intersect overwrites r with the intersection, so the rectangle is rebuilt for
            // every other tag.
            Rect r = new Rect(selectedTag.getLeft(), selectedTag.getTop(),
                    selectedTag.getRight(), selectedTag.getBottom());
            overlap = r.intersect(t.getLeft(), t.getTop(), t.getRight(), t.getBottom());
            if (overlap) break;
        }
        return overlap;
    }

    /**
     * Takes a point in this view's coordinates and shifts y by getTop() into the parent's
     * coordinates that bounds uses.
     */
    private boolean isInBounds(float x, float y) {
        return bounds.contains((int) x, (int) y + getTop());
    }

    private boolean isPointInBounds(MarkTag t, int x, int y) {
        return bounds.contains(x, y + getTop());
    }

    private float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach views underneath; otherwise every path returns true
        // so the whole gesture keeps arriving here.
        if (!canDealEvent) return false;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // In this state a touch only removes one tag and starts no gesture.
                if (dismissOnTouch) {
                    removeLastTag();
                    return true;
                }
                lastX = event.getX();
                lastY = event.getY();
                selectedTag = findTagAt(lastX, lastY);
                isDragging = false;
                if (selectedTag != null) {
                    longPressPending = true;
                    downX = lastX;
                    downY = lastY;
                    LayoutParams p = (LayoutParams) (selectedTag.getLayoutParams());
                    // Grab offset relative to the tag's margins, reused by every move and the
                    // release.
                    offsetX = lastX - p.leftMargin;
                    offsetY = lastY - p.topMargin;
                    scheduleLongPress();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    boolean drag = false;
                    // Each axis is compared with lastX/lastY, which follow the finger, so the 10
                    // px threshold applies per event rather than from the down point.
                    if (Math.abs(lastY - event.getY()) > 10) {
                        drag = true;
                        isDragging = true;
                    }
                    if (Math.abs(lastX - event.getX()) > 10) {
                        drag = true;
                        isDragging = true;
                    }
                    if (drag) {
                        // A move with no selected tag or outside bounds only records the position.
                        if (selectedTag == null || !isInBounds(event.getX(), event.getY())) {
                            lastX = event.getX();
                            lastY = event.getY();
                            break;
                        }
                        int posX1 = (int) (event.getX() - offsetX);
                        int posY1 = (int) (event.getY() - offsetY);
                        int posX2 = (int) (event.getX() - offsetX + selectedTag.getWidth());
                        int posY2 = (int) (event.getY() - offsetY + selectedTag.getHeight());
                        boolean validPos = true;
                        // Both the new top-left and bottom-right corners must lie in bounds;
                        // otherwise the tag stays put while lastX/lastY still follow the finger.
                        validPos = isPointInBounds(selectedTag, posX1, posY1) &&
                                isPointInBounds(selectedTag, posX2, posY2);
                        if (validPos) {
                            lastX = event.getX();
                            lastY = event.getY();
                            //update view pos
                            LayoutParams p = (LayoutParams) (selectedTag.getLayoutParams());
                            p.setMargins((int) (lastX - offsetX), (int) (lastY - offsetY), 0, 0);
                            selectedTag.setLayoutParams(p);
                            //update model pos

                            if (selectedTag.isLeft()) {
                                // Left-side tags store their left edge and right-side tags their
                                // right edge, as fractions of bounds after shifting y by getTop():
                                // a left edge at 270 in bounds 0..1080 stores 0.25.
                                selectedTag.updatePosition((lastX - offsetX - bounds.left) / (bounds.right - bounds.left),
                                        (lastY - offsetY + getTop() - bounds.top) / (bounds.bottom - bounds.top));
                            } else {
                                selectedTag.updatePosition((lastX - offsetX + selectedTag.getWidth() - bounds.left) / (bounds.right - bounds.left),
                                        (lastY - offsetY + getTop() - bounds.top) / (bounds.bottom - bounds.top));
                            }
                            invalidate();
                        } else {
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (selectedTag != null && hasOverlap()) {
                        Toast.makeText(context, R.string.community_tag_overlap, Toast.LENGTH_SHORT).show();
                        LayoutParams p = (LayoutParams) (selectedTag.getLayoutParams());
                        int textViewHeight = dpToPx(26);
                        // A tag dropped over another moves two tag heights up if its top stays at
                        // or below bounds' top in this view, else two heights down: at density 3
                        // with topMargin 300 and bounds top at this view's top, 300 - 156 = 144 is
                        // kept.
                        if (p.topMargin - 2 * textViewHeight >= bounds.top - getTop())
                            p.topMargin = p.topMargin - textViewHeight * 2;
                        else
                            p.topMargin = p.topMargin + textViewHeight * 2;
                        selectedTag.setLayoutParams(p);

                        if (selectedTag.isLeft()) {
                            // Y comes from the adjusted margin and is cast to float to avoid
                            // integer division; x comes from the release point.
                            selectedTag.updatePosition((event.getX() - offsetX - bounds.left) / (bounds.right - bounds.left),
                                    (p.topMargin + getTop() - bounds.top) / (float) (bounds.bottom - bounds.top));
                        } else {
                            selectedTag.updatePosition((event.getX() - offsetX + selectedTag.getWidth() - bounds.left) / (bounds.right - bounds.left),
                                    (p.topMargin + getTop() - bounds.top) / (float) (bounds.bottom - bounds.top));
                        }
                    }
                    // A drag ends the gesture here, so a dragged tag is never flipped.
                    selectedTag = null;
                    isDragging = false;
                    longPressPending = false;
                    return true;
                }
                if (selectedTag == null) {
                    lastX = event.getX();
                    // Adding getTop() puts lastY in the parent's coordinates before it becomes a
                    // fraction of bounds.
                    lastY = event.getY() + getTop();
                    if (onMoveListener != null) {
                        if (isInBounds(event.getX(), event.getY())) {
                            float x = (lastX - bounds.left) / (bounds.right - bounds.left);
                            float y = (lastY - bounds.top) / (bounds.bottom - bounds.top);
                            // At most five tags: a tap on empty space with five present shows a
                            // message instead of calling addTagAt.
                            if (tags.size() >= 5) {
                                Toast.makeText(context, R.string.community_tag_max_limited, Toast.LENGTH_SHORT).show();
                            } else {
                                onMoveListener.addTagAt(x, y);
                            }
                        }
                    }
                } else {
                    // A short tap on a tag, with no drag and no fired long press, flips its side,
                    // but only while the tag lies fully inside bounds.
                    if (longPressPending && !isDragging) {
                        if (bounds.contains(new Rect(selectedTag.getLeft(), selectedTag.getTop() + getTop(), selectedTag.getRight()
                                , selectedTag.getBottom() + getTop()))) {
                            // The tag width as a fraction of bounds moves the anchor to the
                            // opposite edge: width 200 in bounds 1000 gives 0.2, so a left-side
                            // tag at 0.3 becomes a right-side tag anchored at 0.5.
                            float wx = (selectedTag.getRight() - selectedTag.getLeft()) * 1.0f / (bounds.width());
                            if (selectedTag.isLeft()) {
                                selectedTag.getTag().setX(selectedTag.getTag().getX() + wx);
                            } else {
                                selectedTag.getTag().setX(selectedTag.getTag().getX() - wx);
                            }
                            selectedTag.toggleSide();
                        }
                    }
                    selectedTag = null;
                }
                isDragging = false;
                longPressPending = false;
            }
            break;
        }
        return true;
    }

    private boolean dismissOnTouch = false;
    private boolean isDragging = false;

    public void setOnTouchDismiss(boolean value) {
        dismissOnTouch = value;
    }

    public void removeLastTag() {
        // With one tag the overlay is cleared and hidden; with more, the tag at index 0, the
        // earliest added, is removed; with none nothing happens.
        if (tags.size() == 1) {
            setVisibility(GONE);
            clearTags();
        } else if (tags.size() > 1) {
            removeView(tags.get(0));
            tags.remove(0);
        }
    }

    /**
     * Rounds to the nearest pixel for non-negative input: 26 dp at density 2.625 is 68.25 + 0.5,
     * truncated to 68.
     */
    public int dpToPx(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int spToPx(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }


}
