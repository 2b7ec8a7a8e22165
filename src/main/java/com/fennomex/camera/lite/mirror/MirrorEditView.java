/*
 * Square view that hands its paint, itself, its measured side and its bitmap to a MirrorStyle.
 * That style does the drawing and, when supportMove is set, handles drags. setMirrorStyle and
 * setBitmap each pass along whatever the other has already stored, so they can be called in either
 * order.
 */
package com.fennomex.camera.lite.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MirrorEditView extends FrameLayout {
  private MirrorStyle mirrorStyle;
  private Paint paint;
  private Bitmap bitmap;

  private int viewSize;

  private boolean supportMove = false;

  public MirrorEditView(Context context) {
    super(context);
    initView(context);
  }

  public MirrorEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public void setSupportMove(boolean support) {
    supportMove = support;
  }

  private void initView(Context context) {
    // FrameLayout skips onDraw unless this is cleared, and the style draws only from onDraw.
    setWillNotDraw(false);
    paint = new Paint();
  }

  public void setMirrorStyle(MirrorStyle mirrorStyle) {
    if (mirrorStyle == null) {
      return;
    }
    this.mirrorStyle = mirrorStyle;
    // setTarget runs first so that view and paint are in place before geometry is rebuilt; before
    // the first measure viewSize is still 0, and onMeasure sends the real size later.
    this.mirrorStyle.setTarget(paint, this);
    this.mirrorStyle.setSize(viewSize);
    if (bitmap != null) {
      this.mirrorStyle.setBitmap(bitmap);
    }
    invalidate();
  }

  public void setBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    this.bitmap = bitmap;
    if (mirrorStyle != null) {
      mirrorStyle.setBitmap(bitmap);
      invalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // the view is always square, sized by its width
    viewSize = View.MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(viewSize, viewSize);
    if (mirrorStyle != null) {
      mirrorStyle.setSize(viewSize);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (null != mirrorStyle) {
      mirrorStyle.draw(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (supportMove && mirrorStyle != null) {
      // Events the style does not claim go to FrameLayout's default handling, which runs click
      // listeners.
      boolean result = mirrorStyle.onTouch(event);
      if (result) {
        return result;
      }
    }
    return super.onTouchEvent(event);
  }

  public Bitmap getMirrorBitmap(int size) {
    Bitmap mirrorBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mirrorBitmap);
    // A style must already be set; its size stays at the export size until the next onMeasure
    // resets it.
    mirrorStyle.setSize(size);
    mirrorStyle.draw(canvas);
    return mirrorBitmap;
  }
}
