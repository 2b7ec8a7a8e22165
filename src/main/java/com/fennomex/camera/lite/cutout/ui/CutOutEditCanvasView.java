/*
 * Hosts an editing canvas: a sticker layout over a background bitmap plus a crop view, all
 * inflated from one layout, and forwards most calls to the sticker layout. applyOperation reacts
 * to a menu choice. It selects or clears the current sticker, flashes a tint over stickers or the
 * photo, and may show a text tag once that a posted task clears 1100 ms later. The flashes are
 * animator sets collected in runningAnimators, so a new choice can end the old ones first. The
 * crop flow is showCropView followed by applyCutOut or cancelCutOut. An arrow hint fades a view in
 * from a stub and hides it when it finishes, when hideArrowHint runs, or when the view leaves the
 * window.
 */
package com.fennomex.camera.lite.cutout.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.crop.CutoutCropView;
import com.fennomex.camera.lite.sticker.ImageSticker;
import com.fennomex.camera.lite.sticker.StickerItem;
import com.fennomex.camera.lite.sticker.StickerLayout;
import com.fennomex.camera.lite.sticker.StickerRendererBean;
import com.fennomex.camera.lite.sticker.StickerView;
import com.fennomex.camera.lite.store.StickerStatHelper;
import com.fennomex.camera.lite.views.crop.CropOverlayView;

import brimeren.CropType;
import brimeren.MenuItem;
import brimeren.StickerTag;
import brimeren.TagHelper;

import java.util.ArrayList;
import java.util.List;

public class CutOutEditCanvasView extends FrameLayout {

    public final String label;
    /**
     * Last non-null menu item given to applyOperation.
     */
    public MenuItem operation;
    private CutoutCropView cropView;
    private ViewStub arrowStub;
    private ValueAnimator arrowAnimator;
    /**
     * The bitmap last handed to the sticker layout as its picture; showCropView passes it to the
     * crop view, and a null from setBackgroundBitmap leaves it unchanged.
     */
    private Bitmap backgroundBitmap;
    private StickerLayout stickerLayout;

    /**
     * True until the first sticker selection in applyOperation; only that selection is delayed by
     * 500 ms.
     */
    private boolean firstSticker = true;
    /**
     * Each hint flag lets its tag appear at most once per view instance; hintsSuppressed, set by
     * disableForegroundHint, blocks only the background tag.
     */
    private boolean allHintShown;
    private boolean foregroundHintShown;
    private boolean backgroundHintShown;
    private boolean hintsSuppressed;
    /**
     * Always false, so the sticker layout starts with zoom off until setZoomable or setEditMode
     * changes it.
     */
    private final boolean selectable = false;

    public CutOutEditCanvasView(Context context) {
        super(context);
        this.label = "";
        initViews(context, null);
    }

    public CutOutEditCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.label = "";
        initViews(context, attrs);
    }

    public CutOutEditCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.label = "";
        initViews(context, attrs);
    }

    /**
     * All three constructors end here. The layout must be inflated into this view before the
     * lookups, which search its children; the arrow stub stays uninflated until showArrowHint.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.cut_edit_canvas_view_layout, this);
        this.arrowStub = (ViewStub) findViewById(R.id.iv_arrow_stub);

        this.stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
        this.cropView = (CutoutCropView) findViewById(R.id.cut_out_view);
        this.stickerLayout.setZoomable(selectable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Passes the picture with the flag false, unlike applyTranslateBackground, which passes true.
     */
    public void setBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, false);
    }

    /**
     * Loads the translate_bg drawable and takes its bitmap; the cast expects that resource to be a
     * bitmap drawable.
     */
    private Bitmap getTranslateBackground() {
        Drawable translateDrawable = getResources().getDrawable(R.drawable.translate_bg);
        Bitmap bitmap = ((BitmapDrawable) translateDrawable).getBitmap();
        return bitmap;
    }

    public void applyTranslateBackground() {
        backgroundBitmap = getTranslateBackground();
        stickerLayout.setBackgroundBitmap(backgroundBitmap, true);
    }

    /**
     * A null bitmap is ignored, keeping both the field and the layout's picture as they were.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean isBgBitmap) {
        if (bitmap == null) return;
        backgroundBitmap = bitmap;
        stickerLayout.setBackgroundBitmap(bitmap, isBgBitmap);
    }

    /**
     * After adding, the layout is put in cut-paste mode; addStickerAtScale does the same, while
     * addStickerWithTag does not.
     */
    public void addSticker(ImageSticker sticker) {
        stickerLayout.addSticker(sticker);
        stickerLayout.setStickerCutPaseMode(true);
    }

    public void addStickerAtScale(ImageSticker sticker, float scale) {
        stickerLayout.addStickerWithScale(sticker, scale);
        stickerLayout.setStickerCutPaseMode(true);
    }

    /** Takes a sticker off the canvas without reporting it. */
    public void removeSticker(ImageSticker sticker) {
        stickerLayout.getStickerView().removeSticker(sticker);
    }

    /**
     * Keeps the stickers on a new background: once it is laid out, a sticker whose centre lies
     * outside the picture is moved to the picture's centre.
     */
    public void fixStickerPositions() {
        final StickerView stickerView = stickerLayout.getStickerView();
        // Posted so the check runs after the pending layout pass, when the clip rectangle reflects
        // the new background.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                Rect clip = stickerView.getStickerClipRect();
                for (StickerItem sticker : stickerView.getStickerList()) {
                    PointF center = sticker.getCenterPoint();
                    // An empty clip skips every move. Example: a clip from 0,0 to 100,100 and a
                    // centre at (150, 50) give a shift of (-100, 0), leaving the centre at (50,
                    // 50); the centre is truncated to int for the test.
                    if (!clip.isEmpty() && !clip.contains((int) center.x, (int) center.y)) {
                        sticker.translate(clip.exactCenterX() - center.x, clip.exactCenterY() - center.y);
                    }
                }
                stickerView.invalidate();
            }
        });
    }

    public void setBringToFrontCurrentSticker(StickerItem currentSticker) {
        stickerLayout.setBringToFrontCurrentSticker(currentSticker);
    }

    public void setOnStickerOperationListener(StickerView.OnStickerOperationListener listener) {
        stickerLayout.setOnStickerOperationListener(listener);
    }

    /**
     * Adds through addStickerItem, then reports the tag id to the helper method matching tag type
     * 1, 2 or 3; a null tag or any other type is not reported.
     */
    public void addStickerWithTag(ImageSticker sticker) {
        stickerLayout.addStickerItem(sticker);
        StickerTag tag = sticker.getStickerTag();
        if (tag != null && tag.type == 2) {
            StickerStatHelper.onTagTypeTwoAdded(tag.id);
        } else if (tag != null && tag.type == 3) {
            StickerStatHelper.onTagTypeThreeAdded(tag.id);
        } else if (tag != null && tag.type == 1) {
            StickerStatHelper.onTagTypeOneAdded(tag.id);
        }
    }

    /** Redraws the stickers, after their bitmaps or states changed. */
    public void deselectAll() {
        stickerLayout.invalidateStickerView();
    }

    /**
     * Only the menu id 202 branch of applyOperation checks this flag; the foreground and all-items
     * tags still show.
     */
    public void disableForegroundHint() {
        hintsSuppressed = true;
    }


    /**
     * Leaving edit mode also applies sticker operation 1 with no callback; entering it changes
     * only the edit flag, not zoom.
     */
    public void setEdit(boolean isEdit) {
        stickerLayout.setStickerEdit(isEdit);
        if (!isEdit) {
            stickerLayout.setStickerOperation(1, null);
        }
    }

    public void setZoomable(boolean value) {
        stickerLayout.setZoomable(value);
    }

    /**
     * Like setEdit, but zoom follows the edit flag, and the callback goes to the sticker layout
     * with operation 1 when leaving edit mode.
     */
    public void setEditMode(boolean isEdit, Runnable callback) {
        stickerLayout.setZoomable(isEdit);
        stickerLayout.setStickerEdit(isEdit);
        if (!isEdit) {
            stickerLayout.setStickerOperation(1, callback);
        }
    }

    public void setEraserType(int eraserType) {
        stickerLayout.setEraserType(eraserType);
    }

    public void setPenType(int type) {
        stickerLayout.setPenType(type);
    }

    public void setPenSize(int size) {
        stickerLayout.setPenSize(size);
    }

    /** Shows the eraser pen's tip while its size is being set. */
    public void showPenTip() {
        stickerLayout.showPenTip();
    }

    public void hidePenTip() {
        stickerLayout.hidePenTip();
    }

    /** Takes back the last eraser stroke. */
    public void undo() {
        stickerLayout.undo();
    }

    /** Puts back the last eraser stroke taken back. */
    public void redo() {
        stickerLayout.redo();
    }

    public boolean canUndo() {
        return stickerLayout.canUndo();
    }

    public boolean canRedo() {
        return stickerLayout.canRedo();
    }

    /**
     * Returns whether the layout's eraser is active; hasStickerChange likewise returns whether its
     * pen is active.
     */
    public boolean hasBackgroundChange() {
        return stickerLayout.isEraserActive();
    }

    public boolean hasStickerChange() {
        return stickerLayout.isPenActive();
    }

    public void setStickerAlpha(int alpha) {
        stickerLayout.setCurrentStickerAlpha(alpha);
    }

    /**
     * Clears the selection and applies operation 1 before showing the crop view, which is given
     * this view and the current background bitmap.
     */
    public void showCropView() {
        //隐藏边框
        stickerLayout.setCurrentSticker(null);
        stickerLayout.setStickerOperation(1, null);
        cropView.setVisibility(View.VISIBLE);
        cropView.setSourceBitmap(this, backgroundBitmap);
    }

    public void setCutOutType(CropType croptype) {
        cropView.setCrop(croptype);
    }

    /**
     * Closes the crop view without cropping. The crop and the sticker matrix are reset after
     * hiding, then the layout is invalidated so it redraws with the reset matrix.
     */
    public void cancelCutOut() {
        cropView.setVisibility(View.GONE);
        cropView.resetCrop();
        cropView.releasePreview();
        stickerLayout.resetStickerMatrix();
        stickerLayout.invalidate();
    }

    /**
     * Cuts the background to the crop frame (the crop view hands the piece back through
     * setBitmap) and closes the crop view.
     */
    public void applyCutOut() {
        // Asks each CropOverlayView child of the crop view to crop; with none, nothing is cropped
        // and the crop view still closes.
        for (int i = 0; i < cropView.getChildCount(); i++) {
            if (cropView.getChildAt(i) instanceof CropOverlayView) {
                ((CropOverlayView) cropView.getChildAt(i)).cropImage();
            }
        }
        cropView.setVisibility(View.GONE);
        cropView.releasePreview();
    }

    /**
     * A null operation is ignored. Otherwise, for every menu id, the operation is stored and the
     * background delete button hidden. Ids 201, 202 and 10000 or above then flash highlights and
     * may show a tag once; other ids do nothing more.
     */
    public void applyOperation(MenuItem operation, ImageSticker sticker, boolean hasSticker) {
        if (operation == null) return;
        this.operation = operation;

        setBackgroundDeleteButton(false);

        // Flashes every sticker with the slower 350 ms fade-in, plus the photo, so each tint peaks
        // at alpha 102 and fades over 700 ms. The cast expects every sticker in the list to be an
        // ImageSticker.
        if (operation.menuId == 201) {
            stickerLayout.setCurrentSticker(null);
            clearAnimations();
            for (StickerItem item : stickerLayout.getStickerView().getStickerList()) {
                animateStickerHighlight((ImageSticker) item, stickerLayout.getStickerView(), true);
            }

            animateImageHighlight(stickerLayout.getPhotoView());
            stickerLayout.getTagView().clearTags();
            // handle hint
            if (!allHintShown) {
                allHintShown = true;
                TagHelper.addTagToView(stickerLayout, this, getContext().getString(R.string.all));
                stickerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickerLayout.getTagView().clearTags();
                    }
                }, 1100);
            }
        } else if (operation.menuId == 202) {
            stickerLayout.setCurrentSticker(null);
            clearAnimations();
            animateImageHighlight(stickerLayout.getPhotoView());
            stickerLayout.getTagView().clearTags();
            // Like 201 but only the photo flashes; the tag is anchored at the layout's origin and
            // also needs disableForegroundHint not to have been called.
            if (!backgroundHintShown && !hintsSuppressed) {
                backgroundHintShown = true;
                TagHelper.addTagAtOrigin(stickerLayout, getContext().getString(R.string.background));
                stickerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickerLayout.getTagView().clearTags();
                    }
                }, 1100);
            }
        } else if (operation.menuId >= 10000) {
            // sticker
            stickerLayout.setCurrentSticker(sticker);
            // The selection itself is set at once; only the first sticker selection waits 500 ms
            // before its flash, and later ones post with no delay.
            long delay = 0;
            if (firstSticker) {
                firstSticker = false;
                delay = 500;
            }
            stickerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends earlier flashes so only this sticker flashes, with the quicker 300 ms
                    // fade-in.
                    clearAnimations();
                    animateStickerHighlight(sticker, stickerLayout.getStickerView(), false);
                    stickerLayout.getTagView().clearTags();

                    if (!foregroundHintShown) {
                        foregroundHintShown = true;
                        TagHelper.addTag(stickerLayout, getContext().getString(R.string.foreground));
                        stickerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickerLayout.getTagView().clearTags();
                            }
                        }, 1100);
                    }
                }
            }, delay);
        }
    }

    /**
     * Every highlight set started by the two animate methods, kept until clearAnimations runs.
     */
    private List<AnimatorSet> runningAnimators = new ArrayList<>();

    /**
     * end() rather than cancel() moves each set to its end, where the fade-out leaves the tint at
     * alpha 0.
     */
    public void clearAnimations() {
        for (AnimatorSet set : runningAnimators) {
            set.end();
        }
        runningAnimators.clear();
    }

    /**
     * Fade-in times: enterDuration for the slow sticker flash and the photo, exitDuration for the
     * quick sticker flash.
     */
    private final int enterDuration = 350;
    private final int exitDuration = 300;

    private final int minAlpha = 0;
    private final int maxAlpha = 102; // 0.4f

    /**
     * fadeOutDuration gives every flash its 700 ms fade-out.
     */
    private final int fadeOutDuration = 700;
    private final int fadeInDuration = 700;

    /**
     * Chains a fade-in of the highlight alpha from 0 to 102 and a fade-out back to 0, both with
     * the same fixed RGB, redrawing the sticker view on each frame. With slow true a flash lasts
     * 350 + 700 = 1050 ms, otherwise 300 + 700 = 1000 ms. A null sticker or view does nothing.
     */
    private void animateStickerHighlight(final ImageSticker sticker, final StickerView takeView, boolean slow) {
        if (sticker == null || takeView == null) return;

        int duration = slow ? enterDuration : exitDuration;
        ValueAnimator enter = ValueAnimator.ofInt(minAlpha, maxAlpha);
        enter.setDuration(duration);
        enter.setInterpolator(new DecelerateInterpolator(3));
        enter.setRepeatCount(0);
        enter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int color = Color.argb(value, 255, 30, 95);
                sticker.setHighlightColor(color);
                takeView.invalidate();
            }
        });


        ValueAnimator exit = ValueAnimator.ofInt(maxAlpha, minAlpha);
        exit.setDuration(fadeOutDuration);
        exit.setStartDelay(0);
        exit.setRepeatCount(0);
        exit.setInterpolator(new AccelerateDecelerateInterpolator());
        exit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int color = Color.argb(value, 255, 30, 95);

                sticker.setHighlightColor(color);
                takeView.invalidate();
            }
        });

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(enter).before(exit);
        mAnimatorSet.start();
        runningAnimators.add(mAnimatorSet);
    }

    /**
     * Same two-step flash on the photo view's colour filter, always 350 ms in and 700 ms out, both
     * decelerating; setColorFilter redraws the view itself, so no invalidate is needed.
     */
    private void animateImageHighlight(final ImageView takeView) {
        ValueAnimator enter = ValueAnimator.ofInt(minAlpha, maxAlpha);
        enter.setDuration(enterDuration);
        enter.setInterpolator(new DecelerateInterpolator(3));
        enter.setRepeatCount(0);
        enter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int color = Color.argb(value, 255, 30, 95);
                takeView.setColorFilter(color);
            }
        });


        ValueAnimator exit = ValueAnimator.ofInt(maxAlpha, minAlpha);
        exit.setDuration(fadeOutDuration);
        exit.setStartDelay(0);
        exit.setRepeatCount(0);
        exit.setInterpolator(new DecelerateInterpolator(3));
        exit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int color = Color.argb(value, 255, 30, 95);
                takeView.setColorFilter(color);
            }
        });

        AnimatorSet animation = new AnimatorSet();
        animation.play(enter).before(exit);
        animation.start();
        runningAnimators.add(animation);
    }

    /**
     * Making the stub visible inflates it on first use, so the arrow icon can only be found after
     * this call. The animator fades the icon from 1 to 0 and back over 1600 ms and repeats twice,
     * three cycles or 4800 ms in all, then hides the stub; a running animator is not restarted.
     */
    public void showArrowHint() {
        arrowStub.setVisibility(View.VISIBLE);
        if (arrowAnimator == null) {
            ImageView iconView = (ImageView) findViewById(R.id.iv_arrow_view);
            this.arrowAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 1, 0, 1);
            arrowAnimator.setInterpolator(new DecelerateInterpolator());
            arrowAnimator.setDuration(800 * 2);
            arrowAnimator.setRepeatCount(2);
            arrowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    arrowStub.setVisibility(View.GONE);
                }
            });
        }
        if (!arrowAnimator.isRunning()) {
            arrowAnimator.start();
        }
    }

    /**
     * Listeners are removed before cancel so the end listener does not run; the stub is hidden
     * here instead. Clearing the field makes the next showArrowHint build a fresh animator, and
     * without an animator nothing happens.
     */
    public void hideArrowHint() {
        if (arrowAnimator != null) {
            arrowStub.setVisibility(View.GONE);
            arrowAnimator.removeAllListeners();
            arrowAnimator.removeAllUpdateListeners();
            arrowAnimator.cancel();
            arrowAnimator = null;
        }
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * Refreshes the stickers and resets the eraser type to 0.
     */
    public void resetEdit() {
        stickerLayout.refreshStickers();
        stickerLayout.setEraserType(0);
    }

    /**
     * Resets the eraser type to 0 as a side effect, then returns whether the layout holds any
     * stickers.
     */
    public boolean hasErasedContent() {
        stickerLayout.setEraserType(0);
        boolean hasChange = stickerLayout.hasStickers();
        return hasChange;
    }

    public Bitmap renderBitmap(boolean hasBackground) {
        return stickerLayout.renderBitmap(hasBackground);
    }

    public void setBackgroundOperationListener(OnBackgroundCloseListener listener) {
        stickerLayout.setBackgroundCloseListener(listener);
    }

    public void setBackgroundDeleteButton(boolean show) {
        stickerLayout.setBackgroundDeleteButton(show);
    }

    public ImageSticker getCurrentSelectSticker() {
        if (stickerLayout != null) {
            return stickerLayout.getCurrentSelectSticker();
        }
        return null;
    }

    /**
     * In edit mode the canvas background becomes transparent; otherwise it takes the
     * cut_ui_canvas_bg_color colour.
     */
    public void setBorder(boolean isEdit) {
        if (stickerLayout != null) {
            stickerLayout.setBorder(isEdit);
        }
        if (isEdit) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(getResources().getColor(R.color.cut_ui_canvas_bg_color));
        }
    }

    public StickerLayout getStickerLayout() {
        return stickerLayout;
    }

    /**
     * Maps a percentage to a 0 to 255 alpha with integer division, e.g. 40 gives 40 * 255 / 100 =
     * 102. Needs a background drawable, such as the colour setBorder sets.
     */
    public void setPercentBackgroundColor(int alpha) {
        int iTemp = alpha * 255 / 100;
        getBackground().setAlpha(iTemp);
    }

    public StickerRendererBean getStickerRendererBean() {
        if (stickerLayout == null) {
            return null;
        }
        return stickerLayout.getStickerRendererBean();
    }

    public void setStickerRendererBean(StickerRendererBean stickerRendererBean) {
        if (stickerLayout == null) {
            return;
        }
        stickerLayout.setStickerRendererBean(stickerRendererBean);
    }

    public Bitmap getBackgroundRendererBitmap() {
        if (stickerLayout == null) {
            return null;
        }
        return stickerLayout.getBackgroundRendererBitmap();
    }

    public void resetStickerLayout() {
        if (stickerLayout == null) {
            return;
        }
        stickerLayout.clearSelection();
    }

    public StickerItem getCurrentSticker() {
        if (stickerLayout == null) {
            return null;
        }
        return stickerLayout.getCurrentSticker();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and drops the arrow animator when the view leaves the window.
        hideArrowHint();
    }

    /**
     * Callback type handed to the sticker layout by setBackgroundOperationListener.
     */
    public interface OnBackgroundCloseListener {
        void onClose();
    }
}
