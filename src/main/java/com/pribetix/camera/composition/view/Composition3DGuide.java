/*
 * Overlay that shows how to hold the device, driven in one of two ways chosen by setGuideActive.
 * With the guide active, tilt readings from OrientationSensor arrive in onOrientationChanged.
 * updateGuide throttles them, sorts them into a guideState and runs a looping flip animation on
 * the guide image while the device is tilted. With an orientation mode of 1 or 2, setOrientation
 * (the OrientationCallback handed to OrientationWatcher) drives handleOrientation instead, which
 * spins the image until the device reaches the expected orientation. Both paths share the single
 * animator field, so stopAnimator must run before a new animation is built.
 */
package com.pribetix.camera.composition.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;

import brimeren.OrientationCallback;
import brimeren.OrientationSensor;
import brimeren.OrientationWatcher;

public class Composition3DGuide extends FrameLayout implements OrientationCallback, OrientationSensor.OrientationListener {

  private ImageView guideImage;
  private View guideBackground;

  private TextView degreeTextY;
  private TextView degreeTextX;

  private final boolean rotationLocked = false;
  private final String hint = "";
  // 0: level, 1/2: tilted along X, 3/4: tilted along Y
  private int guideState = 0;
  /**
   * Last state acted on; a reading only rebuilds the animation when its state differs from this,
   * and setGuideActive resets it to 0.
   */
  private int lastGuideState = 0;
  /**
   * Subtracted from in onOrientationChanged to turn raw readings into deviations; both start at 0.
   */
  private float referenceX = 0f, referenceY = 0f;

  /**
   * Dead zone in degrees: both deviations within plus or minus 4 count as level.
   */
  private final int angleThreshold = 4;
  /**
   * Shared by both animations; non-null means one is running, which startRotateAnimation checks
   * before building its own.
   */
  private ValueAnimator animator;
  /**
   * 0 covers both sensor mode and off; handleOrientation acts only for 1 and 2.
   */
  private int orientationMode = 0;
  private OrientationWatcher orientationHelper;

  public Composition3DGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    inflate(getContext(), R.layout.camera_composition_guide_3d, this);

    guideImage = findViewById(R.id.composition_3d_iv);
    guideBackground = findViewById(R.id.composition_3d_bg);

    degreeTextY = findViewById(R.id.composition_3d_degree_yyy);
    degreeTextX = findViewById(R.id.composition_3d_degree_xxx);

    orientationHelper = new OrientationWatcher(getContext(), this);
  }

  /**
   * Time of the last accepted reading, for the 500 ms throttle in updateGuide.
   */
  long lastUpdateTime;

  private void updateGuide(double degreeX, double degreeY) {
    // When the sensor is not registered, the whole overlay goes GONE and no reading is processed.
    if (OrientationSensor.getInstance(getContext()).isRegistered()) {
      setVisibility(VISIBLE);
      // Readings less than 500 ms after the last accepted one are dropped, after visibility was
      // already set above.
      if (System.currentTimeMillis() - lastUpdateTime < 500L) {
        return;
      }
      lastUpdateTime = System.currentTimeMillis();
      degreeTextX.setText(String.valueOf((int) degreeX));
      degreeTextY.setText(String.valueOf((int) degreeY));
      // For example degreeX = -7, degreeY = 3 is outside the dead zone and X dominates, so the
      // state is 2; equal magnitudes such as 6 and -6 fall to the Y branch and give state 3.
      if (Math.abs(degreeX) <= angleThreshold && Math.abs(degreeY) <= angleThreshold) {
        guideState = 0;
      } else if (Math.abs(degreeX) > Math.abs(degreeY)) {
        guideState = degreeX > 0 ? 1 : 2;
      } else {
        guideState = degreeY > 0 ? 3 : 4;
      }

      // This runs before the unchanged-state return, so a tilted reading re-shows an image hidden
      // by handleOrientation even when no new animation is built.
      if (guideState != 0 && guideImage.getVisibility() != VISIBLE) {
        guideImage.setVisibility(VISIBLE);
        guideBackground.setVisibility(VISIBLE);
      }
      // An unchanged state leaves the running animation going instead of restarting it.
      if (guideState == lastGuideState) {
        return;
      }
      lastGuideState = guideState;
      // The previous state's animator must be cancelled before the field is replaced.
      stopAnimator();
      if (guideState == 0) {
        guideImage.setRotationX(0);
        guideImage.setRotationY(0);
        guideImage.setVisibility(INVISIBLE);
        guideBackground.setVisibility(INVISIBLE);
        degreeTextX.setVisibility(INVISIBLE);
        degreeTextY.setVisibility(INVISIBLE);
      } else {
        guideImage.setVisibility(VISIBLE);
        guideBackground.setVisibility(VISIBLE);
        degreeTextX.setVisibility(VISIBLE);
        degreeTextY.setVisibility(VISIBLE);
        // States 1 and 3 swing towards +60 degrees, 2 and 4 towards -60, restarting every second.
        if (guideState == 1 || guideState == 3) {
          animator = ValueAnimator.ofFloat(0f, 60);
        } else if (guideState == 2 || guideState == 4) {
          animator = ValueAnimator.ofFloat(0, -60);
        }
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            float value = (float) animator.getAnimatedValue();
            // Reads the field on each frame, so states 1 and 2 flip around the X axis and 3 and 4
            // around the Y axis; in-plane rotation left by startRotateAnimation is zeroed.
            if (guideState == 1 || guideState == 2) {
              guideImage.setRotationX(value);
              guideImage.setRotationY(0);
            } else if (guideState == 3 || guideState == 4) {
              guideImage.setRotationX(0);
              guideImage.setRotationY(value);
            }
            guideImage.setRotation(0);
          }
        });
        animator.start();
      }

    } else {
      setVisibility(GONE);
    }
  }

  @Override
  public void onOrientationChanged(double degreeY, double degreeX, double degreeZ) {
    // The axes cross here: the sensor's Y reading becomes the X deviation and its X reading the Y
    // deviation, each taken from its reference. With references 0, readings Y = 10 and X = -2 give
    // degreeX = -10 and degreeY = 2.
    updateGuide(referenceX - degreeY, referenceY - degreeX);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregisters and cancels the infinite animator so nothing keeps updating a view that has left
    // the window; clearing listening lets a later setGuideActive(true, ...) register again.
    OrientationSensor.getInstance(getContext()).removeListener(this);
    listening = false;
    orientationHelper.disable();
    orientationHelper.clearCallback();
    stopAnimator();
  }

  @Override
  public void setOrientation(int orientation) {
    handleOrientation(orientation);
  }

  // mode 1 expects landscape, mode 2 portrait; the guide hides once the device matches
  private void handleOrientation(int orientation) {
    if (orientationMode == 1) {
      // Orientation 90 or 270 lies in a side band, so in mode 1 the guide hides; 45 does not, so
      // it keeps spinning.
      if (isSideOrientation(orientation)) {
        guideImage.setVisibility(INVISIBLE);
        guideBackground.setVisibility(INVISIBLE);
        stopAnimator();
      } else {
        guideImage.setVisibility(VISIBLE);
        guideBackground.setVisibility(VISIBLE);
        // Mode 1 spins towards -90 degrees, mode 2 below towards +90.
        startRotateAnimation(true);
      }
    } else if (orientationMode == 2) {
      if (isUprightOrientation(orientation)) {
        guideImage.setVisibility(INVISIBLE);
        guideBackground.setVisibility(INVISIBLE);
        stopAnimator();
      } else {
        guideImage.setVisibility(VISIBLE);
        guideBackground.setVisibility(VISIBLE);
        startRotateAnimation(false);
      }
    }
  }

  private void startRotateAnimation(boolean reverse) {
    // Does nothing while any animator exists, so repeated orientation callbacks don't restart the
    // spin.
    if (animator == null) {
      if (reverse) {
        animator = ValueAnimator.ofFloat(0f, -90f);
      } else {
        animator = ValueAnimator.ofFloat(0f, 90f);
      }
      // 1.5 s per quarter turn, restarting from 0 each time.
      animator.setDuration(1500);
      animator.setRepeatMode(ValueAnimator.RESTART);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          float value = (float) animator.getAnimatedValue();
          guideImage.setRotation(value);
          guideImage.setRotationX(0);
          guideImage.setRotationY(0);
        }
      });
      animator.start();
    }
  }

  /**
   * Nulling the field is what lets either animation path build a new animator later.
   */
  private void stopAnimator() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  /**
   * Three cases: active starts sensor mode, inactive with a nonzero mode switches to orientation
   * mode, inactive with mode 0 hides everything. The orientationMode argument is ignored when
   * active is true.
   */
  public void setGuideActive(boolean active, int orientationMode) {
    if (active) {
      // Already registered; returning avoids adding the listener twice and also skips
      // stopAnimator.
      if (this.listening) {
        return;
      }
      listening = true;
      // With the last state reset to 0, a first level reading changes nothing while a first tilted
      // one builds an animation.
      this.lastGuideState = 0;
      this.orientationMode = 0;
      OrientationSensor.getInstance(getContext()).addListener(this);
      orientationHelper.disable();
      setVisibility(VISIBLE);
      degreeTextX.setVisibility(VISIBLE);
      degreeTextY.setVisibility(VISIBLE);
    } else if (orientationMode != 0) {
      // Asking for the current mode again returns before stopAnimator, leaving a running spin
      // alone.
      if (this.orientationMode == orientationMode) {
        return;
      }
      listening = false;
      this.orientationMode = orientationMode;
      orientationHelper.enable();
      OrientationSensor.getInstance(getContext()).removeListener(this);
      setVisibility(VISIBLE);
      degreeTextX.setVisibility(INVISIBLE);
      degreeTextY.setVisibility(INVISIBLE);
    } else {
      listening = false;
      this.orientationMode = 0;
      setVisibility(INVISIBLE);
      OrientationSensor.getInstance(getContext()).removeListener(this);
      orientationHelper.disable();
    }
    // Each branch that does not return early ends with any running animation cancelled.
    stopAnimator();
  }

  /**
   * True only from setGuideActive(true, ...) registering with the sensor until a later call or
   * detach clears it.
   */
  private boolean listening;

  private boolean isSideOrientation(int orientation) {
    // Side bands are 70 to 110 and 250 to 290 inclusive.
    return orientation >= 70 && orientation <= 110 || orientation >= 250 && orientation <= 290;
  }

  private boolean isUprightOrientation(int orientation) {
    // Upright bands wrap through 0 (340 and up, 20 and below) and also cover 160 to 200.
    return orientation >= 340 || orientation <= 20 || (orientation >= 160 && orientation <= 200);
  }
}
