/*
 * Runs a four-step overlay tutorial over the cut-out editing screen, showing an "n/4" counter, a
 * tip text and a finger animation placed differently at each step. start() enters step one only
 * once the view has been measured, because every position is derived from heights read after the
 * first layout pass. The host then drives it: onPageScrolled slides the hint panel, onPageSelected
 * and resetStep change steps, and onStickerMoved opens the finish panel when a sticker's centre
 * reaches the finger animation. A static running flag shared by all instances is cleared on cancel
 * or detach, and listeners hear each step change and the cancel.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.CutOutEditCanvasView;
import com.fennomex.camera.lite.sticker.ScaleIconEvent;
import com.fennomex.camera.lite.sticker.StickerDefaultAction;
import com.fennomex.camera.lite.sticker.StickerHandleSticker;
import com.fennomex.camera.lite.sticker.StickerItem;

import brimeren.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartCropGuideView extends FrameLayout implements View.OnClickListener {

  /**
   * Static, so code without a reference can ask isRunning(); set by start() and setRunning, and
   * cleared by onDetachedFromWindow, the cancel icon and the finish button.
   */
  private static boolean running = false;
  private Context context;
  private LinearLayout finishView;
  private CancelGuideListener cancelListener;
  private StepChangedListener stepListener;
  private int currentStep;
  private TextView stepText;
  private ForegroundColorSpan stepColorSpan;
  private RelativeSizeSpan stepSizeSpan;
  private JsonAnimationView fingerAnimationView;
  private RelativeLayout dynamicView;
  private ImageView bubbleUpImage;
  private ImageView bubbleDownImage;
  private TextView tipText;
  private ImageView personImage;
  private View obscurationView;
  private TextView finishButton;
  /**
   * Pixels of panel translation per pixel of pager scroll, 42dp spread over 100; at density 3 that
   * is 126 / 100 = 1.26.
   */
  private float translationUnit;
  /**
   * Last fractional pager offset from onPageScrolled, later folded into the step-two finger top
   * margin and the step-three panel height.
   */
  private float dragOffset;
  /**
   * Fixed share (drag_min_height_percent) of this view's measured height, filled in by
   * updateLayoutMetrics; it stays 0 until the first layout, as does measuredHeight.
   */
  private int minHeight;
  /**
   * The same percentage applied to rootViewHeight; only step four reads it, so the host must call
   * setRootViewHeight before that step or the layout uses zeros.
   */
  private int rootMinHeight;
  private int measuredHeight;
  private int rootViewHeight;
  /**
   * One third of the screen width after 48dp of margins: 1080 px wide at density 3 gives (1080 -
   * 144) / 3 = 312 px, used as the finger animation's side and as a unit for step-two offsets.
   */
  private int stepWidth;
  /**
   * True between start() and detach; lets the deferred layout callback begin step one when start()
   * came before measurement.
   */
  private boolean started;
  private CutOutEditCanvasView editCanvasView;
  /**
   * Handle icons handed to the sticker view in step four.
   */
  private List<StickerHandleSticker> mStickerIcons = new ArrayList<>();

  public SmartCropGuideView(@NonNull Context context) {
    this(context, null);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Detach resets both flags, so another start() is needed, and stops the finger animation so it
    // does not keep running for a view that is gone.
    super.onDetachedFromWindow();
    started = false;
    running = false;
    if (fingerAnimationView.isAnimating()) {
      fingerAnimationView.cancelAnimation();
    }
  }

  public SmartCropGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SmartCropGuideView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    translationUnit = DensityUtils.dpToPx(context, 42.0f) / 100.f;
    stepWidth = (int) (((DensityUtils.getScreenSize(context).x - DensityUtils.dpToPx(context, 48.0f)) / 3.0f));

    // Must come before initViews, since every findViewById there looks up children of this
    // inflated layout.
    LayoutInflater.from(context).inflate(R.layout.smart_crop_guide_view, this);
    initViews();
  }

  public void setCancelGuideListener(CancelGuideListener listener) {
    this.cancelListener = listener;
  }

  public void setStepChangedListener(StepChangedListener listener) {
    this.stepListener = listener;
  }

  public void setRootViewHeight(int height) {
    this.rootViewHeight = height;
    int percent = getContext().getResources()
        .getInteger(R.integer.drag_min_height_percent);
    // Integer arithmetic truncates: a 2200 px root at 40 percent gives 880.
    rootMinHeight = rootViewHeight * percent / 100;
  }

  public static void setRunning(boolean running) {
    SmartCropGuideView.running = running;
  }

  public static boolean isRunning() {
    return running;
  }

  private void initViews() {
    stepText = findViewById(R.id.crop_guide_step_tv);
    fingerAnimationView = findViewById(R.id.crop_guide_finger_animation_view);
    dynamicView = findViewById(R.id.crop_guide_dynamic_view);
    bubbleDownImage = findViewById(R.id.crop_guide_bubble_down_iv);
    bubbleUpImage = findViewById(R.id.crop_guide_bubble_up_iv);
    tipText = findViewById(R.id.crop_guide_tip_tv);
    personImage = findViewById(R.id.crop_guide_person_iv);
    finishView = findViewById(R.id.crop_guide_finish_view);
    finishButton = findViewById(R.id.crop_guide_finish_button);
    obscurationView = findViewById(R.id.crop_guide_obscurationView);
    View bottomView = findViewById(R.id.crop_guide_bottom_view);
    FrameLayout topView = findViewById(R.id.crop_guide_top_view);
    ImageView cancelImage = findViewById(R.id.crop_guide_cancel_iv);

    // These views get this listener so they take taps themselves; onClick acts only on the cancel
    // icon, so taps on the others are absorbed rather than passed to views underneath.
    topView.setOnClickListener(this);
    bottomView.setOnClickListener(this);
    dynamicView.setOnClickListener(this);
    cancelImage.setOnClickListener(this);

    fingerAnimationView.setInterruptWaitTime(1500);

    // Scale and flip handles, each with its own touch behaviour; they are only built here and take
    // effect when showStepFour installs them on the sticker view.
    StickerHandleSticker mScaleSticker = new StickerHandleSticker(ContextCompat.getDrawable(
        getContext(), R.drawable.cutout_sticker_icon_scale), 3);
    mScaleSticker.setTouchListener(new ScaleIconEvent());

    StickerHandleSticker mFlipHorizontallySticker = new StickerHandleSticker(
        ContextCompat.getDrawable(getContext(),
            R.drawable.cutout_sticker_icon_flip),
        2);
    mFlipHorizontallySticker.setTouchListener(new StickerDefaultAction());

    mStickerIcons.add(mScaleSticker);
    mStickerIcons.add(mFlipHorizontallySticker);

    // getMeasuredHeight is 0 during construction, so reading the metrics is deferred to a posted
    // runnable that runs once the view is attached and laid out.
    post(() -> updateLayoutMetrics());
  }

  private void updateLayoutMetrics() {
    measuredHeight = getMeasuredHeight();
    int percent = getContext().getResources()
        .getInteger(R.integer.drag_min_height_percent);
    // For example, a 2000 px view at 40 percent gives 800 px.
    minHeight = measuredHeight * percent / 100;
    // Covers start() having been called before measurement, when start() itself skipped step one.
    if (started) {
      setCurrentStep(1);
    }
  }

  public void start() {
    running = true;
    started = true;
    // Without a measurement step one would be placed from zero heights, so it is left to
    // updateLayoutMetrics.
    if (measuredHeight > 0) {
      setCurrentStep(1);
    }
  }

  /**
   * Applies one step: builds the counter spans if needed, lays out that step, then shows and plays
   * the finger animation and notifies the step listener last, so the listener sees the finished
   * layout. Values outside 1..4 skip the layout but still show the animation and notify.
   */
  private void setCurrentStep(int currentStep) {
    this.currentStep = currentStep;
    initSpans();
    switch (currentStep) {
      case 1: {
        showStepOne();
        break;
      }
      case 2: {
        showStepTwo();
        break;
      }
      case 3: {
        showStepThree();
        break;
      }
      case 4: {
        showStepFour();
        break;
      }
    }
    setViewVisible(fingerAnimationView, true);
    if (!fingerAnimationView.isAnimating()) {
      fingerAnimationView.playAnimation();
    }
    if (stepListener != null) {
      stepListener.stepChanged(this.currentStep);
    }
  }

  public void setEditCanvasView(CutOutEditCanvasView view) {
    editCanvasView = view;
  }

  /**
   * Stops the hint: cancels and hides the finger animation and clears the canvas delete button.
   * Only from step two does it advance, undoing the panel's slide and moving to step three; in
   * other steps the hint stays hidden until setCurrentStep runs again.
   */
  public void resetStep() {
    if (fingerAnimationView.isAnimating()) {
      fingerAnimationView.cancelAnimation();
    }
    if (editCanvasView != null) {
      editCanvasView.setBackgroundDeleteButton(false);
    }
    setViewVisible(fingerAnimationView, false);
    if (currentStep == 2) {
      dynamicView.setTranslationY(0);
      setCurrentStep(3);
    }
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    dragOffset = positionOffset;
    if (currentStep == 1 || currentStep == 2) {
      // Slides the panel up with the scroll in steps one and two only: with a unit of 1.26, 500 px
      // at offset 0.5 gives -(1.26 * 500) - 0.5 = -630.5.
      dynamicView.setTranslationY(-translationUnit * positionOffsetPixels - positionOffset);
    }
    // A pager at rest, with zero offset pixels, also clears the canvas delete button.
    if (positionOffsetPixels == 0 && editCanvasView != null) {
      editCanvasView.setBackgroundDeleteButton(false);
    }
  }

  /**
   * Transitions: page 0 from step one goes to step two; page 1 from step two goes back to step
   * one, and from step three on to step four. Any other pairing only stops and hides the finger
   * animation.
   */
  public void onPageSelected(int position) {
    if (fingerAnimationView.isAnimating()) {
      fingerAnimationView.cancelAnimation();
    }
    setViewVisible(fingerAnimationView, false);
    if (position == 0 && currentStep == 1) {
      setCurrentStep(2);
      // Returning keeps the page-1 checks from seeing the newly set step.
      return;
    }
    if (position == 1) {
      // The two checks run in sequence, but moving to step one cannot satisfy the step-three test,
      // so at most one fires.
      if (currentStep == 2) {
        setCurrentStep(1);
      }
      if (currentStep == 3) {
        setCurrentStep(4);
      }
    }
  }

  public void onStickerMoved(@NonNull StickerItem item) {
    Rect rect = new Rect();
    // The finger rect is in screen coordinates, while the sticker centre is shifted down by the
    // top operation bar's height before the containment test; each move that lands inside rebuilds
    // the finish panel.
    fingerAnimationView.getGlobalVisibleRect(rect);
    PointF pos = item.getCenterPoint();
    int topHeight = context.getResources().getDimensionPixelOffset(R.dimen.cut_edit_top_operation_ui_item);
    if (rect.contains((int) pos.x, (int) (pos.y + topHeight))) {
      showFinishView();
    }
  }

  /**
   * The finish panel is minHeight minus the tab bar tall, and the obscuration's bottom margin of
   * minHeight makes it cover the area above; the hint panel and finger animation are hidden.
   */
  private void showFinishView() {
    if (editCanvasView != null) {
      editCanvasView.setBorder(false);
      editCanvasView.deselectAll();
    }

    FrameLayout.LayoutParams layoutParams = (LayoutParams) finishView.getLayoutParams();
    layoutParams.height = minHeight - context.getResources().
        getDimensionPixelOffset(R.dimen.cut_edit_tab_ui_item);
    finishView.setLayoutParams(layoutParams);
    FrameLayout.LayoutParams obscurationLp = (LayoutParams) obscurationView.getLayoutParams();
    obscurationLp.bottomMargin = minHeight;
    obscurationView.setLayoutParams(obscurationLp);
    setViewVisible(obscurationView, true);
    setViewVisible(finishView, true);
    setViewVisible(dynamicView, false);
    if (fingerAnimationView.isAnimating()) {
      fingerAnimationView.cancelAnimation();
    }
    setViewVisible(fingerAnimationView, false);
    // The obscuration gets a listener so taps on it are absorbed; only the finish button actually
    // cancels the guide.
    obscurationView.setOnClickListener(this);
    finishButton.setOnClickListener(this::onCancelClicked);
  }

  /**
   * Same effect as the cancel icon in onClick: the static flag is cleared before the listener ends
   * the guide.
   */
  private void onCancelClicked(View view) {
    running = false;
    if (cancelListener != null) {
      cancelListener.cancelGuideProgram();
    }
  }

  /**
   * Created once and reused on each step's new builder, always over the first character, so only
   * the step digit is doubled in size and coloured.
   */
  private void initSpans() {
    if (stepColorSpan == null) {
      stepColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_fffc600));
    }
    if (stepSizeSpan == null) {
      stepSizeSpan = new RelativeSizeSpan(2.0f);
    }
  }

  private void showStepOne() {
    if (editCanvasView != null) {
      editCanvasView.setBorder(false);
    }
    // Example with a 2000 px view, minHeight 800 and density 3: the panel's bottom margin is 800 -
    // 252 = 548 and the finger's top margin is 2000 - 800 + 132 = 1332.
    FrameLayout.LayoutParams params = (LayoutParams) dynamicView.getLayoutParams();
    params.bottomMargin = minHeight - DensityUtils.dpToPx(context, 84.0f);
    dynamicView.setLayoutParams(params);
    SpannableStringBuilder builder = new SpannableStringBuilder("1/4");
    builder.setSpan(stepSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(stepColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    stepText.setText(builder);
    tipText.setText(R.string.smart_crop_guide_step_one_title);
    fingerAnimationView.setImageAssetsFolder("guide/images");
    fingerAnimationView.setAnimation("guide/smart_crop_guide_step2.json");
    FrameLayout.LayoutParams lottieLayoutParams =
        (FrameLayout.LayoutParams) fingerAnimationView.getLayoutParams();
    lottieLayoutParams.setMarginEnd(DensityUtils.dpToPx(context, 20.0f));
    lottieLayoutParams.topMargin = measuredHeight - minHeight + DensityUtils.dpToPx(context, 44.0f);
    // Steps two and three edit these same LayoutParams without touching width or height, so this
    // square size carries over to them.
    lottieLayoutParams.height = lottieLayoutParams.width = stepWidth;
    fingerAnimationView.setLayoutParams(lottieLayoutParams);
  }

  private void showStepTwo() {
    SpannableStringBuilder builder = new SpannableStringBuilder("2/4");
    builder.setSpan(stepSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(stepColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    stepText.setText(builder);
    tipText.setText(R.string.smart_crop_guide_step_two_title);
    fingerAnimationView.setImageAssetsFolder("guide/images");
    fingerAnimationView.setAnimation("guide/smart_crop_guide_step3.json");
    FrameLayout.LayoutParams lottieLayoutParams =
        (FrameLayout.LayoutParams) fingerAnimationView.getLayoutParams();
    // Applied as the end margin: 72 + 0.7 * 312 = 290.4, truncated to 290 with the example
    // figures.
    int startMargin = (int) (DensityUtils.dpToPx(context, 24.0f) + stepWidth * 0.7f);
    // With the example figures and no drag offset: 2000 - 800 - 0 + 378 + 436.8 = 2014.8,
    // truncated to 2014.
    int topMargin = (int) (measuredHeight - minHeight - dragOffset + DensityUtils.dpToPx(context, 126.0f) + stepWidth * 1.4f);
    lottieLayoutParams.setMarginEnd(startMargin);
    lottieLayoutParams.topMargin = topMargin;
    fingerAnimationView.setLayoutParams(lottieLayoutParams);
  }

  private void showStepThree() {
    SpannableStringBuilder builder = new SpannableStringBuilder("3/4");
    builder.setSpan(stepSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(stepColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    stepText.setText(builder);
    // No new animation asset is set in this step, so the step-two animation keeps playing with the
    // upward bubble and person image.
    setViewVisible(bubbleDownImage, false);
    setViewVisible(bubbleUpImage, true);
    personImage.setImageResource(R.drawable.smart_crop_guide_person_up);
    tipText.setText(R.string.smart_crop_guide_step_three_title);
    int tabHeight = context.getResources().getDimensionPixelOffset(R.dimen.cut_edit_tab_ui_item);
    dynamicView.setGravity(Gravity.TOP);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dynamicView.getLayoutParams();
    // Pinned to the bottom with the tab bar's height as margin, and sized minHeight + dragOffset -
    // tab, so its top edge sits minHeight plus the drag offset above the bottom.
    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.height = (int) (minHeight + dragOffset - tabHeight);
    layoutParams.bottomMargin = tabHeight;
    dynamicView.setLayoutParams(layoutParams);
    FrameLayout.LayoutParams lottieLayoutParams =
        (FrameLayout.LayoutParams) fingerAnimationView.getLayoutParams();
    int margin = DensityUtils.dpToPx(context, 80.0f);
    lottieLayoutParams.setMarginEnd(margin);
    lottieLayoutParams.topMargin = margin;
    fingerAnimationView.setLayoutParams(lottieLayoutParams);
  }

  private void showStepFour() {
    // The finger is anchored bottom-start at the lower-left corner of a square of side
    // min(available height, screen width), centred in the area between the top bar and the
    // rootMinHeight band.
    int bitmapWidth = DensityUtils.getScreenSize(context).x;
    SpannableStringBuilder builder = new SpannableStringBuilder("4/4");
    builder.setSpan(stepSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(stepColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    stepText.setText(builder);
    tipText.setText(R.string.smart_crop_guide_step_four_title);
    FrameLayout.LayoutParams dynamicParams = (FrameLayout.LayoutParams) dynamicView.getLayoutParams();
    int tabHeight = context.getResources().getDimensionPixelOffset(R.dimen.cut_edit_tab_ui_item);
    dynamicParams.height = rootMinHeight - tabHeight;
    dynamicView.setLayoutParams(dynamicParams);
    int fingerSize = DensityUtils.dpToPx(context, 140.0f);
    fingerAnimationView.setAnimation("guide/smart_crop_guide_step4.json");
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fingerAnimationView.getLayoutParams();
    layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
    // Example: 2200 - 880 - 150 = 1170; with a 1080 px screen the square is 1080, so the bottom
    // margin is 800 + 0.5 * (1170 - 1080) = 845 and the start margin is 0.
    float height = rootViewHeight - rootMinHeight
        - context.getResources().getDimensionPixelOffset(
        R.dimen.cut_edit_top_operation_ui_item);
    int imageWidth = (int) Math.min(height, bitmapWidth);
    layoutParams.bottomMargin = (int) (minHeight + 0.5f * (height - imageWidth));
    layoutParams.setMarginStart((int) (0.5f * (bitmapWidth - imageWidth)));
    layoutParams.width = fingerSize;
    layoutParams.height = fingerSize;
    fingerAnimationView.setLayoutParams(layoutParams);
    if (editCanvasView != null) {
      // Installing the handles here requires setEditCanvasView to have been called before step
      // four.
      editCanvasView.getStickerLayout().getStickerView().setIcons(mStickerIcons);
    }
  }

  // Switches between VISIBLE and GONE only when the current state differs
  private void setViewVisible(View view, Boolean visible) {
    int visibility = view.getVisibility();
    // == binds tighter than ^, and VISIBLE is 0; so an INVISIBLE view asked to hide stays
    // INVISIBLE, while asked to show it becomes VISIBLE.
    if (visible ^ visibility == 0) {
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks from the top, bottom, panel and obscuration views also arrive here and end without
    // effect.
    if (v.getId() == R.id.crop_guide_cancel_iv) {
      running = false;
      if (cancelListener != null) {
        cancelListener.cancelGuideProgram();
      }
    }
  }

  /**
   * Called after running is cleared, from the cancel icon or the finish button.
   */
  public interface CancelGuideListener {
    void cancelGuideProgram();
  }

  /**
   * Receives the new step number after its layout and animation have been applied.
   */
  public interface StepChangedListener {
    void stepChanged(int step);
  }
}
