/*
 * Holds one sticker bitmap with a center point, scale, rotation and flip flags, and draws it
 * around that center. Moves and scale changes refresh a cached half-diagonal length and angle of
 * the scaled bitmap; rotation and flips only affect drawing.
 */
package brimeren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 动态表情项
 */

public class StickerItem {

    /**
     * x and y are the center; field initializers run before this body, so mPosition already exists
     * here.
     */
    public StickerItem(Bitmap bitmap, int x, int y) {
        mBitmap = bitmap;
        mPosition.x = x;
        mPosition.y = y;
        init();
    }

    int mIndex = 0;
    Paint mPaint = new Paint();
    protected Point mPosition = new Point();   //位置，这个是实际要绘制的bitmap的中心位置
    protected Bitmap mBitmap; //Item的图片
    protected float mRotation;        //当前的旋转角度
    protected boolean mSelected;      //是否被选中
    protected float mScale = 1f;        //当前的缩放比例

    /**
     * While false, PhotoEditView.addItem applies its default scale when the item is added.
     */
    protected boolean mScaleInitialized = false;
    /**
     * 是否水平翻转
     *
     * */
    protected boolean mFlipX;
    /**
     * 是否垂直翻转
     */
    protected boolean mFlipY;
    protected final int mMinSize = 50;

    public void setPosition(Point position) {
        updateMetrics();
    }

    /**
     * Width and height report 0 when there is no bitmap.
     */
    public int getBitmapWidth() {
        if (mBitmap != null) {
            return mBitmap.getWidth();
        }
        return 0;
    }

    public int getBitmapHeight() {
        if (mBitmap != null) {
            return mBitmap.getHeight();
        }
        return 0;
    }

    /**
     * 移动
     *
     * @param x 横坐标的距离
     * @param y 纵坐标的距离
     */
    public void move(int x, int y) {
        mPosition.x += x;
        mPosition.y += y;
        updateMetrics();
    }

    private void init() {
    }


    /**
     * Translates to the center and scales, then rotates and flips inside a nested save, drawing
     * the bitmap offset by half its size so it is centered on the origin.
     */
    public void draw(Canvas canvas) {
        int sc = canvas.save();
        try {
            canvas.translate(mPosition.x, mPosition.y);
            canvas.scale(mScale, mScale);

            int saved = canvas.save();
            canvas.rotate(mRotation);
            canvas.scale(mFlipX ? -1 : 1, mFlipY ? -1 : 1);
            canvas.drawBitmap(mBitmap, -getBitmapWidth() / 2, -getBitmapHeight() / 2, mPaint);

            canvas.restoreToCount(saved);

        } catch (Exception e) {
            // A failure is printed, and the outer restore below still runs so the canvas stays
            // balanced.
            e.printStackTrace();
        }
        canvas.restoreToCount(sc);
    }

    /**
     * 基于自身坐标系的边框绘制
     *
     * @param canvas
     */
    public void drawBorder(Canvas canvas) {
    }

    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    /**
     * 更新对角线长度和角度
     */
    protected void updateMetrics() {
        // Example: a 200x100 bitmap at scale 1 gives halves 100 and 50, a length of about 111.8
        // and an angle of about 26.57 degrees; with no bitmap both halves are 0 and the angle is
        // NaN.
        double a = (getBitmapWidth() * mScale) / 2f;
        double b = (getBitmapHeight() * mScale) / 2f;
        mDiagonalLength = (float) Math.sqrt(a * a + b * b);
        mDiagonalAngle = (float) Math.toDegrees(Math.atan(b / a));
    }

    private float mDiagonalAngle;
    private float mDiagonalLength;

    public void setScale(float scale) {
        // 小于某个值，则失效
        if (getBitmapWidth() * scale < 25 || getBitmapHeight() * scale < 25) {
            return;
        }
        mScale = scale;


        updateMetrics();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Point getPosition() {
        return mPosition;
    }

    public Point getCenter() {
        // Returns the same live Point as getPosition; changing it moves the item.
        return mPosition;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getScale() {
        return mScale;
    }


}
