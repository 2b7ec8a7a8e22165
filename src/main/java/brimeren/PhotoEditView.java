/*
 * A view for placing sticker items over a background picture: the bitmap is fitted and centered,
 * items are drawn in the bitmap's coordinate space and clipped to its bounds, and touches move,
 * scale or rotate the selected item. onMeasure and setBgBitmap both recompute the fit, and
 * onTouchEvent sorts events into one-finger drags and two-finger pinches, redrawing after each
 * handled event. addItem leaves only the newest item selected, and the touch handlers act on the
 * first selected item in the list.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoEditView extends View {
    private List<StickerItem> items = new ArrayList<>();
    //触摸的缩放和旋转
    float fingerDistance;
    /**
     * Finger gap and angle captured when the second finger goes down; later moves are measured
     * against them.
     */
    private float startDistance;
    private float startAngle;
    float fingerAngle;
    private int viewWidth, viewHeight;
    /**
     * The selected item's scale and rotation at that same moment, so each move sets an absolute
     * value from the start instead of adding up per-event steps.
     */
    private float startItemScale;
    private float startItemRotation;
    private Point lastTouch = new Point(0, 0);
    /**
     * Set by a down event with more than one pointer; while set, one-finger moves are dropped
     * until the gesture ends.
     */
    private boolean multiTouch = false;
    private boolean dragging = false;
    private boolean rotating = false;
    /**
     * When false, adding an item first removes all others, so at most one item exists.
     */
    private boolean multiAdd;
    private Paint bgPaint = new Paint();
    private Bitmap bgBitmap;
    private Rect bgBounds;
    private int bgOffsetX = 0, bgOffsetY = 0;
    private float bgScale = 1.0f;

    private float picScale = 0.4f;

    public void setPicScale(float picScale) {
        this.picScale = picScale;
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public PhotoEditView(Context context) {
        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are stored here because setBgBitmap may run before layout, when both are 0; the
        // bitmap is refitted once real sizes are known.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (bgBitmap != null) fitBackground(bgBitmap, viewWidth, viewHeight);
    }

    public void clearItems() {
        if (items != null) items.clear();
    }

    public void setBgBitmap(Bitmap bmp) {
        bgBitmap = bmp;
        if (bgBitmap == null) return;

        fitBackground(bgBitmap, viewWidth, viewHeight);

        // Bounds are in bitmap pixels, matching the canvas space after onDraw's translate and
        // scale.
        bgBounds = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
    }

    /**
     * Picks one uniform scale and centers the scaled bitmap. Example: a 2000x1000 bitmap in a
     * 1000x1600 view is only wider, so scale is 0.5 and the 1000x500 result gets offsets (0, 550).
     */
    private void fitBackground(Bitmap bmp, int viewWidth, int viewHeight) {
        if (bmp == null) return;

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // Cases matched by none of the checks below keep 1, such as a bitmap as wide as the view
        // but shorter, or exactly the view's size.
        float scale = 1.0f;
        if (bmpWidth > viewWidth && bmpHeight < viewHeight)
            scale = viewWidth * 1.0f / bmpWidth;
        if (bmpHeight > viewHeight && bmpWidth < viewWidth)
            scale = viewHeight * 1.0f / bmpHeight;

        //缩小
        if (bmpWidth > viewWidth && bmpHeight > viewHeight) {
            float scaleW = viewWidth * 1.0f / bmpWidth;
            float scaleH = viewHeight * 1.0f / bmpHeight;
            scale = Math.min(scaleW, scaleH);
        }

        //放大
        if (bmpWidth < viewWidth && bmpHeight < viewHeight) {
            float scaleW = viewWidth * 1.0f / bmpWidth;
            float scaleH = viewHeight * 1.0f / bmpHeight;
            scale = Math.min(scaleW, scaleH);
        }

        if (bmpWidth == viewWidth && bmpHeight > viewHeight) {
            scale = viewHeight * 1.0f / bmpHeight;
        }

        //居中偏移量
        bgOffsetX = viewWidth / 2 - (int) (bmpWidth * scale + 0.5f) / 2;
        bgOffsetY = viewHeight / 2 - (int) (bmpHeight * scale + 0.5f) / 2;
        bgScale = scale;
    }

    /**
     * Null is ignored. The new item ends up the only selected one, since existing items are
     * deselected before it is added.
     */
    public void addItem(StickerItem item) {
        if (item == null) return;
        if (!multiAdd && items != null) items.clear();
        item.setSelected(true);
        if (!item.mScaleInitialized) {
            // setScale refuses a scale that makes either side under 25 px, leaving the item at its
            // own scale.
            item.setScale(picScale);
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
        items.add(item);

        invalidate();
    }

    public Bitmap getBgBmp() {
        return bgBitmap;
    }

    /**
     * Returns the first, oldest item, not necessarily the selected one; null when there are none.
     */
    public StickerItem getItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translate then scale maps bitmap pixel (x, y) to view point (bgOffsetX + x*bgScale,
        // bgOffsetY + y*bgScale).
        int sc = canvas.save();
        canvas.translate(bgOffsetX, bgOffsetY);
        canvas.scale(bgScale, bgScale);

        if (bgBitmap == null) return;
        canvas.drawBitmap(bgBitmap, 0, 0, bgPaint);

        drawContent(canvas);

        canvas.restoreToCount(sc);
    }

    public void drawContent(Canvas canvas) {
        // The clip keeps items inside the background picture; borders are drawn after all items so
        // they stay on top.
        if (bgBounds != null) canvas.clipRect(bgBounds);
        drawItems(canvas);
        for (StickerItem item : items) {
            if (item != null && item.isSelected()) {
                item.drawBorder(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();


        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() != 1) {   //非单点触摸
                    multiTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() == 1) {  //移动过程中多指变单指
                    // Returning false drops the move, so lifting one finger of a pinch does not
                    // turn into a drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (multiTouch && event.getPointerCount() == 1) {
                    multiTouch = false;
                    return false;
                }
                // A full lift resets every gesture flag; up events are never passed to the
                // handlers below.
                multiTouch = false;
                dragging = false;
                rotating = false;
                return false;
        }

        if (event.getPointerCount() == 1) {  //单点触摸
            handleSingleTouch(event);
        } else {                                //多点触摸
            handleMultiTouch(event);
        }
        invalidate();
        super.onTouchEvent(event);
        // Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    private void handleMultiTouch(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:

                float x = event.getX(0);
                float x2 = event.getX(1);
                float y = event.getY(0);
                float y2 = event.getY(1);

                float dx = x2 - x;
                float dy = y2 - y;

                // Baseline for later moves; a start distance of 0 makes the move ratio infinite or
                // NaN, which the range check below rejects.
                fingerDistance = (float) Math.sqrt(dx * dx + dy * dy);
                startDistance = fingerDistance;
                // atan2(dx, dy) measures from the y axis; only differences are used, so the
                // reference axis cancels out.
                startAngle = (float) Math.toDegrees(Math.atan2(dx, dy));   //手指触摸角度

                StickerItem item;
                for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                    item = (StickerItem) iterator.next();
                    if (item.isSelected()) {
                        startItemScale = item.getScale(); //item原始尺寸
                        startItemRotation = item.getRotation(); //item初始角度
                        break;
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                x = event.getX(0);
                x2 = event.getX(1);
                y = event.getY(0);
                y2 = event.getY(1);

                dx = x2 - x;
                dy = y2 - y;

                fingerDistance = (float) Math.sqrt(dx * dx + dy * dy); //手指当前触摸的距离，dx*dx+dy*dy

                //缩放
                float scale = fingerDistance / startDistance;  //触摸缩放的整体比例
                // Example: fingers 200 px apart at the start and 300 px now give 1.5, so an item
                // that started at 0.8 targets 1.2.
                float curnentItemScale = startItemScale * scale; //item当前缩放尺寸
                //旋转
                fingerAngle = (float) Math.toDegrees(Math.atan2(dx, dy));  //当前的触摸角度
                float angle = startAngle - fingerAngle;  //触摸角度差值

                StickerItem item1;
                for (Iterator iterator1 = items.iterator(); iterator1.hasNext();) {
                    item1 = (StickerItem) iterator1.next();
                    if (item1.isSelected()) {
                        // Targets apply only while the scale stays strictly between 0.1 and 10;
                        // otherwise the event changes nothing.
                        if (curnentItemScale < 10 && curnentItemScale > .1f) {
                            float rotatin = Math.round(1 * ((startItemRotation + angle) / 1));

                            // Each event changes scale or rotation, never both: twice the scale
                            // change is weighed against the rotation change in degrees. Example:
                            // target 1.2 against current 1.1 weighs 0.2, so a 1 degree turn wins
                            // and only rotation updates.
                            if (Math.abs(2 * (curnentItemScale - item1.getScale())) > Math.abs(rotatin - item1.getRotation())) {
                                //缩放变化大于旋转变化时缩放
                                item1.setScale(curnentItemScale);
                            } else {
                                // Java's % keeps the sign, so -370 becomes -10 and 370 becomes 10.
                                item1.setRotation(rotatin % 360);
                            }
                            break;
                        }
                    }
                }

                break;
        }
    }

    private StickerItem getSelected() {
        for (StickerItem item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    private void handleSingleTouch(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();

                break;

            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int dx = (x - lastTouch.x);  //位移距离
                    int dy = (y - lastTouch.y);
                    lastTouch.x = x;
                    lastTouch.y = y; //重新赋值落点坐标

                    StickerItem item = getSelected();
                    if (item != null) {
                        float scale = item.getScale();
                        // Floored at 0.4 only for the move factor; the item keeps its real scale.
                        if (scale < 0.4f) {
                            scale = 0.4f;
                        }

                        Point center = item.getPosition();
                        if (center != null) {
                            // Example: a 10 px finger step on an item at scale 0.25 uses 0.4 and
                            // moves 4 px; the casts truncate, so a 2 px step moves 0.
                            int cX = (int) (center.x + dx * scale);
                            int cY = (int) (center.y + dy * scale);
                            // The step applies only if the new center lies within bgBounds, edges
                            // included; with no background bounds the item does not move.
                            if (bgBounds != null && cX >= bgBounds.left && cX <= bgBounds.right && cY >= bgBounds.top && cY <= bgBounds.bottom) {
                                item.move((int) (dx * scale), (int) (dy * scale));
                            }
                        } else {
                            item.move((int) (dx * scale), (int) (dy * scale));
                        }
                    }
                }
                if (rotating) {
                    StickerItem item = getSelected();
                    float x = event.getX();
                    float y = event.getY();

                    float dx = x - item.getCenter().x;
                    float dy = y - item.getCenter().y;

                    fingerDistance = (float) Math.sqrt(dx * dx + dy * dy);


                    float scale = fingerDistance / startDistance;
                    float curnentItemScale = startItemScale * scale;

                    fingerAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                    float angle = startAngle - fingerAngle;


                    if (curnentItemScale < 10 && curnentItemScale > .1f) {
                        float rotatin = Math.round(1 * ((startItemRotation + angle) / 1));


                        if (Math.abs(2 * (curnentItemScale - item.getScale())) > Math.abs(rotatin - item.getRotation())) {
                            item.setScale(curnentItemScale);
                        } else {
                            item.setRotation(rotatin % 360);
                        }
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                rotating = false;
                break;
        }
        cancelLongPress();
    }

    private void drawItems(Canvas canvas) {
        for (StickerItem item : items) {
            if (item != null) {
                item.draw(canvas);
            }
        }
    }
}
