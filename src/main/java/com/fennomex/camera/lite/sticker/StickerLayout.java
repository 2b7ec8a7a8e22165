/*
 * Hosts a sticker view over a background image and keeps stickers attached to that image as it is
 * zoomed, dragged or re-laid out, then renders everything to a bitmap at the image's own size.
 * Scale and drag callbacks from the view apply the same change to each sticker, and onLayout
 * compares the image matrix with the one saved on the previous pass to move or remap stickers.
 * Pen, eraser, undo, selection and other calls are passed straight to the sticker view.
 */
package com.fennomex.camera.lite.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.CutOutEditCanvasView;
import com.fennomex.camera.lite.edit.tag.TagView;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.views.PenTipView;

import brimeren.AnimationEndListener;
import brimeren.FloatPairCallback;
import brimeren.FloatTripleCallback;
import brimeren.ImageSaver;

import java.util.List;

public class StickerLayout extends FrameLayout {
  @BindView(R.id.sticker_preview) StickerView mStickerView;
  @BindView(R.id.img_close) ImageView mImgClose;
  @BindView(R.id.edit_tag) TagView mTagView;
  @BindView(R.id.penTipView) PenTipView mPenTipView;

  private LayoutInflater inflater;
  private CutOutEditCanvasView.OnBackgroundCloseListener backgroundCloseListener;
  /**
   * Source for renderBitmap; when it is null or recycled, rendering starts from the translate_bg
   * drawable instead.
   */
  Bitmap backgroundBitmap;

  /**
   * Image translation and scale seen by the previous layout pass; onLayout uses them to find how
   * far stickers must move, and the -1 and 0 values only hold until the first pass overwrites
   * them.
   */
  private int lastOffsetX = -1;
  private int lastOffsetY = -1;
  private float lastScale = 0f;

  public StickerLayout(Context context) {
    this(context, null);
  }

  public StickerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    initView(context);

  }

  public void setZoomable(boolean zoomable) {
    mStickerView.setZoomable(zoomable);
  }

  private void initView(Context context) {
    inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.sticker_layout, this);
    // Binding fills the annotated fields, so it has to come before any use of mStickerView below.
    ButterKnife.bind(this);
    mStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    mStickerView.setShowDelete(true);
    mStickerView.setShowIcons(true);
    mStickerView.setCallback((StickerView.Callback) null);
    // When the image zooms, every sticker is scaled by the same factor around the same pivot so it
    // stays over the same part of the image; the offsets are then re-read on a later message.
    mStickerView.setOnScaleChangeListener(new FloatTripleCallback() {
      @Override
      public void onValues(float scale, float scaleX, float scaleY) {
        if (mStickerView == null) {
          return;
        }

        List<StickerItem> stickers = mStickerView.getStickerList();
        if (stickers == null) {
          return;
        }

        for (StickerItem sticker : stickers) {
          mStickerView.scaleSticker(sticker, scale, scale, scaleX, scaleY);
        }
        resetStickerMatrix();

        mStickerView.requestLayout();
        mStickerView.invalidate();
        mStickerView.onImageScaleChanged();
      }
    });

    // Panning the image moves every sticker by the same dx and dy; a zero move returns before
    // touching the list.
    mStickerView.setOnViewDragListener(new FloatPairCallback() {
      @Override
      public void onStart(float x, float y) {

      }

      @Override
      public void onMove(float dx, float dy) {
        if (dx == 0f && dy == 0f) {
          return;
        }
        if (mStickerView == null) {
          return;
        }

        List<StickerItem> stickers = mStickerView.getStickerList();
        if (stickers == null) {
          return;
        }
        for (StickerItem sticker : stickers) {
          mStickerView.translateSticker(sticker, dx, dy);
        }
        mStickerView.requestLayout();
        mStickerView.invalidate();
      }
    });
  }



  @OnClick(R.id.img_close) void onClickClose() {
    // A click that ClickFilter rejects is dropped without reaching the listener.
    if (!ClickFilter.isClickAllowed()) {
      return;
    }
    if (backgroundCloseListener != null) {
      backgroundCloseListener.onClose();
    }
  }

  /**
   * Picks a starting scale that fits the sticker into a third of the clip rect in both directions.
   * Example: a 900x600 rect and a 300x400 sticker give 300/300 = 1.0 and 200/400 = 0.5, so 0.5 is
   * used. If the rect has zero width, the scale stays 0 and is passed on as is.
   */
  public void addSticker(ImageSticker sticker) {
    Rect rect = mStickerView.getStickerClipRect();
    float defScale = 0f;

    if (rect.width() != 0) {
      float widthScale = (rect.width() / 3.0f) / sticker.getWidth();
      float heightScale = (rect.height() / 3.0f) / sticker.getHeight();
      defScale = Math.min(widthScale, heightScale);
    }
    mStickerView.addSticker(sticker, 1, defScale);
  }

  public void addStickerWithScale(ImageSticker sticker, float def) {
    mStickerView.addStickerWithScale(sticker, def);
  }

  public void setBackgroundBitmap(Bitmap bitmap, boolean showTranslateBg) {
    // A null bitmap leaves the view and the stored background unchanged.
    if (bitmap == null) {
      return;
    }

    mStickerView.setVisibility(View.VISIBLE);
    backgroundBitmap = bitmap;
    if (showTranslateBg) {
      mStickerView.setTranslateBackgroundResId(R.drawable.cut_repeat_bg);
    }
    mStickerView.setImageBitmap(bitmap);

    mStickerView.setTranslateBackground(showTranslateBg);
    // Clearing layoutReady makes the next layout pass only record the new image matrix instead of
    // moving stickers by the difference from the old image.
    layoutReady = false;
    mStickerView.requestLayout();
  }

  private Matrix previousMatrix;
  private boolean layoutReady = false;

  /**
   * On a size change, the image matrix is read and, once a baseline exists, each sticker is
   * carried along: if the scale changed, its matrix is mapped back through the inverse of the
   * saved image matrix and forward through the new one; otherwise it is only moved by the change
   * in offset. Example: offsets going from (100, 50) to (120, 50) at the same scale move each
   * sticker by (20, 0).
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (changed && mStickerView != null) {
      mStickerView.setFrame(left, top, right, bottom);
      float[] matrixValues = new float[9];
      Matrix mat = mStickerView.getImageMatrix();
      mat.getValues(matrixValues);
      int transX = (int) matrixValues[Matrix.MTRANS_X];
      int transY = (int) matrixValues[Matrix.MTRANS_Y];
      float scale = matrixValues[Matrix.MSCALE_X];

      mStickerView.setImageOffset(
          transX, transY, transX, transY
      );

      List<StickerItem> stickers = mStickerView.getStickerList();
      if (stickers != null) {
        if (layoutReady) {
          // change sticker position
          for (StickerItem sticker : stickers) {
            Matrix m = sticker.getMatrix();
            float[] values = new float[9];
            m.getValues(values);
            if (scale != lastScale) {
              // change sticker matrix value
              Matrix convert = new Matrix();
              // Without a saved matrix no remapping is possible, so the sticker stays as it is.
              if (previousMatrix != null) {
                previousMatrix.invert(convert);
                m.postConcat(convert);
                m.postConcat(mStickerView.getImageMatrix());
              }
            } else {
              // translate sticker position
              mStickerView.translateSticker(sticker, (float) (transX - lastOffsetX), (float) (transY - lastOffsetY));
            }
          }
        } else {
          // Only the baseline is taken on this pass; stickers are moved from the next size change
          // on. A null sticker list leaves layoutReady false.
          layoutReady = true;
        }
      }

      // These values become the baseline for the next pass; the matrix is copied so later changes
      // to the view's matrix do not alter it.
      lastOffsetX = transX;
      lastOffsetY = transY;
      lastScale = scale;
      // save previous matrix
      previousMatrix = new Matrix(mStickerView.getImageMatrix());

      mStickerView.invalidate();
      return;
    }

    // When the size did not change, stickers are not moved; only the offsets and the baseline are
    // refreshed and layoutReady is set.
    float[] matrixValues = new float[9];
    Matrix mat = mStickerView.getImageMatrix();
    mat.getValues(matrixValues);
    int transX = (int) matrixValues[Matrix.MTRANS_X];
    int transY = (int) matrixValues[Matrix.MTRANS_Y];
    float scale = matrixValues[Matrix.MSCALE_X];

    mStickerView.setImageOffset(
        transX, transY, transX, transY
    );

    lastOffsetX = transX;
    lastOffsetY = transY;
    lastScale = scale;
    previousMatrix = new Matrix(mStickerView.getImageMatrix());

    mStickerView.invalidate();
    layoutReady = true;
  }

  public void setBringToFrontCurrentSticker(StickerItem sticker) {
    mStickerView.setBringToFrontCurrentSticker(sticker);
  }

  public void resetStickerMatrix() {
    // Posted to the view's message queue so the offsets are read later rather than inside the
    // scale callback; translations are truncated to whole pixels.
    mStickerView.post(new Runnable() {
      @Override
      public void run() {
        float[] matrixValues = new float[9];
        Matrix mat = mStickerView.getImageMatrix();
        mat.getValues(matrixValues);
        int transX = (int) matrixValues[Matrix.MTRANS_X];
        int transY = (int) matrixValues[Matrix.MTRANS_Y];
        mStickerView.setImageOffset(
            transX, transY, transX, transY
        );
      }
    });
  }

  private Bitmap getTranslateBackground() {
    // The cast holds only if translate_bg is a bitmap drawable resource.
    return ((BitmapDrawable) getResources().getDrawable(R.drawable.translate_bg)).getBitmap();
  }

  /**
   * Draws the stickers onto a mutable ARGB_8888 copy of the background at the image's own
   * resolution, so the stored bitmap itself is not drawn on. Each sticker is scaled by 1/scale
   * around the view center and shifted by the image's resulting translation, drawn, then shifted
   * and scaled back in reverse order so its on-screen placement is restored. Example: at an image
   * scale of 2, stickers are drawn at 0.5 of their screen size.
   */
  public Bitmap renderBitmap(boolean enableImageWatermark) {
    Bitmap bitmap;
    if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
      bitmap = getTranslateBackground().copy(Bitmap.Config.ARGB_8888, true);
    } else {
      bitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    Canvas canvas = new Canvas(bitmap);

    // to render in origin size
    float[] matrixValues = new float[9];
    Matrix mat = mStickerView.getImageMatrix();
    mat.getValues(matrixValues);
    float scale = matrixValues[Matrix.MSCALE_X];
    // gets the reciprocal
    float recipScale = 1.0f / scale;

    // Integer halves of the view size form the pivot shared by the shrink and the later grow.
    float offsetX = mStickerView.getWidth() / 2;
    float offsetY = mStickerView.getHeight() / 2;

    // Applying the same 1/scale around the same pivot to the image matrix yields where the image's
    // top-left lands, which becomes the shift that puts it at the bitmap's origin.
    mat.postScale(recipScale, recipScale, offsetX, offsetY);
    mat.getValues(matrixValues);
    float transX = matrixValues[Matrix.MTRANS_X];
    float transY = matrixValues[Matrix.MTRANS_Y];

    List<StickerItem> mStickers = mStickerView.getStickerList();

    // change all of the stickers to the origin size
    for (int i = 0; i < mStickers.size(); i++) {
      StickerItem sticker = mStickers.get(i);
      mStickerView.scaleSticker(sticker, recipScale, recipScale, offsetX, offsetY);
      sticker.translate(-transX, -transY);
      sticker.draw(canvas);
      sticker.translate(transX, transY);
      mStickerView.scaleSticker(sticker, scale, scale, offsetX, offsetY);
    }

    CameraSettings settings = CameraSettings.getInstance();
    boolean waterMarkOn = settings.isWaterMarkEnable();

    // A watermark is added only when the caller asks for it and the camera settings have it
    // enabled; otherwise the plain copy is returned.
    if (enableImageWatermark && waterMarkOn) {
      Bitmap savedBitmap = ImageSaver.addWatermark(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0, mStickerView.getContext());
      return savedBitmap;
    } else {
      return bitmap;
    }
  }


  public void setStickerEdit(boolean enable) {
    mStickerView.setShowEditBorder(enable);
    mStickerView.updateEditBorder();

  }

  public void setEraserType(int minPenSize) {
    mStickerView.setEraserType(minPenSize);
  }

  public void setPenType(int minPenSize) {
    mStickerView.setPenType(minPenSize);
  }

  public void setPenSize(int progress) {
    // Maps progress 0 to 100 linearly onto the pen size range; multiplying before dividing keeps
    // integer precision. Example: with min 20 and range 80, progress 50 gives 20 + 80 * 50 / 100 =
    // 60 and a tip radius of 30.
    int penSize = StickerState.minPenSize + StickerState.penSizeRange * progress / 100;
    mStickerView.setPenSize(penSize);
    mPenTipView.setRadius(penSize / 2);
  }

  public void showPenTip() {
    mPenTipView.setVisibility(VISIBLE);
  }

  public void hidePenTip() {
    // Fades the tip out over 300 ms and only then hides it, so it stays visible during the fade.
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    alphaAnimation.setDuration(300);
    alphaAnimation.setAnimationListener(new AnimationEndListener() {
      @Override public void onAnimationEnd(Animation animation) {
        mPenTipView.setVisibility(GONE);
      }
    });
    mPenTipView.startAnimation(alphaAnimation);
  }

  public boolean canUndo() {
    return mStickerView.canUndo();
  }

  /** Takes back the last eraser stroke. */
  public void undo() {
    mStickerView.undo();
  }

  /** Puts back the last stroke taken back. */
  public void redo() {
    mStickerView.redo();
  }

  public boolean canRedo() {
    return mStickerView.canRedo();
  }

  public boolean isEraserActive() {
    return mStickerView.isEraserActive();
  }

  public boolean isPenActive() {
    return mStickerView.isPenActive();
  }

  public void setCurrentStickerAlpha(int alpha) {
    mStickerView.setStickerEditAlpha(alpha);
  }

  public void refreshStickers() {
    mStickerView.refreshStickers();
  }

  public boolean hasStickers() {
    return mStickerView.hasStickers();
  }

  public void setStickerCutPaseMode(boolean enable) {
    mStickerView.setStickerCutPaseMode(enable);
  }

  public void setOnStickerOperationListener(StickerView.OnStickerOperationListener onStickerOperationListener) {
    mStickerView.setOnStickerOperationListener(onStickerOperationListener);
  }

  public void addStickerItem(ImageSticker sticker) {
    mStickerView.addStickerItem(sticker);
  }

  public void invalidateStickerView() {
    mStickerView.invalidate();
  }

  public void setCurrentSticker(StickerItem currentSticker) {
    mStickerView.setCurrentSticker(currentSticker);
  }

  public StickerView getStickerView() {
    return mStickerView;
  }

  public TagView getTagView() {
    return mTagView;
  }

  /**
   * Returns the same view as getStickerView.
   */
  public StickerView getPhotoView() {
    return mStickerView;
  }

  public void setBackgroundCloseListener(CutOutEditCanvasView.OnBackgroundCloseListener backgroundCloseListener) {
    this.backgroundCloseListener = backgroundCloseListener;
  }

  public void setBackgroundDeleteButton(boolean enable) {
    mImgClose.setVisibility(enable ? View.VISIBLE : View.GONE);
  }

  /**
   * Null when there is no view or current sticker, or when the current sticker is not an
   * ImageSticker.
   */
  public ImageSticker getCurrentSelectSticker() {
    if (mStickerView == null) {
      return null;
    }
    StickerItem stickerItem = mStickerView.getCurrentSticker();
    if (stickerItem == null) {
      return null;
    }
    if (stickerItem instanceof ImageSticker) {
      return (ImageSticker) stickerItem;
    }
    return null;
  }

  public void setBorder(boolean enable) {
    if (mStickerView != null) {
      mStickerView.setBorder(enable);
    }
  }

  public void setStickerOperation(int stickerOperation, Runnable callback) {
    if (mStickerView != null) {
      mStickerView.setStickerOperation(stickerOperation, callback);
    }
  }

  public StickerRendererBean getStickerRendererBean() {
    if (mStickerView != null) {
      return mStickerView.getStickerRendererBean();
    }
    return null;
  }

  public void setStickerRendererBean(StickerRendererBean bean) {
    if (mStickerView == null) {
      return;
    }
    mStickerView.setStickerRendererBean(bean);
  }

  public Bitmap getBackgroundRendererBitmap() {
    if (mStickerView == null) {
      return null;
    }
    return mStickerView.getBackgroundRendererBitmap();
  }

  public void clearSelection() {
    if (mStickerView == null) {
      return;
    }
    mStickerView.clearSelection();
  }

  public StickerItem getCurrentSticker() {
    if (mStickerView == null) {
      return null;
    }
    return mStickerView.getCurrentSticker();
  }
}
