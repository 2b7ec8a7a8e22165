/*
 * Bottom control panel for the smart-crop screen: it switches a MaskGraffitiView between a hand
 * pen and an eraser pen, highlights the active pen's icon and label, and sets the brush size from
 * a seek bar. initView inflates the layout and binds the views, so the bound fields exist once
 * either constructor returns. The owner must then call setGraffitiView and setFromSource: pen
 * clicks and seek changes do nothing while graffitiView is null, and stats events carry source.
 * disableTouch switches off the pen buttons, and seek-bar tracking and progress are forwarded to
 * an optional ProgressListener.
 */
package com.fennomex.camera.lite.cutout.smartcrop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.graffiti.MaskGraffitiView;
import com.fennomex.camera.lite.widget.FirstClickTip;

import brimeren.AppConfig;
import brimeren.CutoutState;
import brimeren.DialogHelper;
import brimeren.RateUsPrefs;
import brimeren.StatsReporter;

public class SmartCropOperationView extends FrameLayout {

  @BindView(R.id.iv_eraser)
  ImageView mIvEraser;
  @BindView(R.id.iv_smart_crop)
  ImageView mIvSmartCrop;
  @BindView(R.id.tv_eraser)
  TextView mTvEraser;
  @BindView(R.id.tv_smart_crop)
  TextView mTvSmartCrop;

  @BindView(R.id.paint_hand)
  View handBtn;

  @BindView(R.id.paint_eraser)
  View eraserBtn;

  @BindView(R.id.edit_control_paint)
  View controlLayout;

  @BindView(R.id.seekBar)
  SeekBar seekBar;

  @BindView(R.id.rl_seekbar)
  View seekBarLayout;

  /**
   * Checked only by the two pen click handlers; the seek bar keeps working while this is false.
   */
  boolean touchEnabled = true;
  /**
   * Null until setGraffitiView is called; every method that drives it returns early while it is
   * null.
   */
  private MaskGraffitiView graffitiView;
  private String source;
  private ProgressListener progressListener;

  @OnClick(R.id.paint_eraser)
  void eraserPaint() {
    if (!touchEnabled) {
      return;
    }

    if (graffitiView == null) {
      return;
    }

    AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
    // Records which pen was picked, tagged with the source string, the current cutout item title
    // and the app's stats value.
    StatsReporter.logEvent("cutout_function", this.source, "" + CutoutState.getItemTitle(), appConfig.getStatsValue(),
        "cutout_eraser");
    graffitiView.setPen(MaskGraffitiView.PenMode.ERASER);
    setSmartCropSelect(false);
    // The tip shows only while the stored flag is true, which is also its default when unset.
    // Writing false afterwards keeps the tip from appearing on later eraser clicks.
    if (RateUsPrefs.getBooleanPref(getContext(), "key_first_click_eraser_operation", true)) {
      DialogHelper.show(new FirstClickTip(getContext()));
      RateUsPrefs.putBooleanPref(getContext(), "key_first_click_eraser_operation", false);
    }
  }

  /**
   * true highlights the hand/smart-crop item and resets the eraser to its default look; false does
   * the reverse. The two branches must stay mirror images so exactly one item looks selected.
   */
  private void setSmartCropSelect(boolean isSelect) {
    if (isSelect) {
      mIvSmartCrop.setImageResource(R.drawable.ai_cut_selected);
      mTvSmartCrop.setTextColor(getResources().getColor(R.color.cut_crop_select_ed));
      mIvEraser.setImageResource(R.drawable.cut_earser_icon_default);
      mTvEraser.setTextColor(getResources().getColor(R.color.colorAccent));
    } else {
      mIvSmartCrop.setImageResource(R.drawable.ai_cut_icon);
      mTvSmartCrop.setTextColor(getResources().getColor(R.color.colorAccent));
      mIvEraser.setImageResource(R.drawable.cut_earser_icon_selected);
      mTvEraser.setTextColor(getResources().getColor(R.color.cut_crop_select_ed));
    }
  }

  @OnClick(R.id.paint_hand)
  void handPaint() {
    if (!touchEnabled) {
      return;
    }

    if (graffitiView == null) {
      return;
    }

    AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
    StatsReporter.logEvent("cutout_function", this.source, "" + CutoutState.getItemTitle(), appConfig.getStatsValue(),
        "cutout_cut");

    graffitiView.setPen(MaskGraffitiView.PenMode.HAND);
    setSmartCropSelect(true);
  }

  public void setGraffitiView(MaskGraffitiView graffitiView) {
    this.graffitiView = graffitiView;
  }

  public void setFromSource(String source) {
    this.source = source;
  }

  public SmartCropOperationView(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public SmartCropOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    inflate(context, R.layout.cutout_operation_smartcrop_bottom_operation_view, this);
    ButterKnife.bind(this);

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (graffitiView == null) {
          return;
        }
        // Brush size is offset by 10 so the smallest size is 10, not 0: progress 0 gives 10 and
        // progress 25 gives 35. The listener receives the raw progress, not the size.
        graffitiView.setPaintSize(progress + 10);

        if (progressListener != null) {
          progressListener.onProgressChanged(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        if (progressListener != null) {
          progressListener.onTrackingStarted();
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (progressListener != null) {
          progressListener.onTrackingStopped();
        }
      }
    });

    // Lets touches on the surrounding layout move the seek bar, which widens the area the thin bar
    // responds to.
    seekBarLayout.setOnTouchListener(this::handleSeekBarTouch);
  }

  /**
   * handled extra touch to set seekbar progress
   */
  private boolean handleSeekBarTouch(View view, MotionEvent event) {
    // getHitRect gives the bar's bounds in its parent's coordinates. Touches up to 50 px above or
    // below the bar are accepted. The x offset from the bar's left edge is clamped to [0, width],
    // and y is moved to the bar's vertical centre. Example: bounds left 20, top 100, width 300 and
    // height 40 accept y from 50 to 190, and a touch at x 400 is sent as x 300, y 120.
    Rect rect = new Rect();
    seekBar.getHitRect(rect);
    if (event.getY() >= (rect.top - 50) && event.getY() <= (rect.bottom + 50)) {
      float f = rect.top + (rect.height() / 2);
      float x = event.getX() - (float) rect.left;
      if (x < 0.0f) {
        x = 0.0f;
      } else if (x > (float) rect.width()) {
        x = rect.width();
      }
      // The copy keeps the original times, action and meta state, so the seek bar treats down,
      // move and up as one gesture.
      MotionEvent event1 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
          event.getAction(), x, f, event.getMetaState());
      boolean handled = seekBar.onTouchEvent(event1);
      // Events from obtain come from a shared pool and are returned with recycle once the bar has
      // handled this one.
      event1.recycle();
      return handled;
    }
    // Returning false outside the band leaves the touch unconsumed.
    return false;
  }

  public void setOnSeekBarProgressChangedListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  public void resetToHand() {
    if (graffitiView == null) {
      return;
    }
    graffitiView.setPen(MaskGraffitiView.PenMode.HAND);
    // 10 is the same size that seek progress 0 yields; the seek bar position itself is not changed
    // here.
    graffitiView.setPaintSize(10.0f);
    graffitiView.setColor(Color.BLACK);

    setSmartCropSelect(true);
  }

  /**
   * Hides the pen buttons and the seek bar while a stroke or a compare press is in progress; the
   * bar keeps its space so the picture above does not move.
   */
  public void hidePanel() {
    controlLayout.setVisibility(INVISIBLE);
  }

  public void showPanel() {
    controlLayout.setVisibility(VISIBLE);
  }

  public void disableTouch() {
    touchEnabled = false;
  }

  public void enableTouch() {
    touchEnabled = true;
  }

  /**
   * Receives seek-bar events: the start and stop of a drag, and each progress change that happens
   * while graffitiView is set.
   */
  public interface ProgressListener {
    void onTrackingStarted();

    void onProgressChanged(int progress);

    void onTrackingStopped();
  }
}
