/*
 * Builds a full-window tip overlay and attaches it to the view two levels above the activity's
 * content frame. Builder.build creates the view and inflates its layout. show then waits 200 ms,
 * adds the overlay only if no view tagged "ClassicModeChangeTipView" is already in that container,
 * and fades it in. Both buttons call dismiss, which detaches the overlay, sets the dismissed flag
 * and clears the first-entry setting in CameraSettings; the pattern prompt button then also calls
 * confirmComplete when the host is a CameraActivity.
 */
package com.fennomex.camera.lite.camera.complete.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.utils.CameraSettings;

public class ClassicModeTipView extends FrameLayout {

    View confirmButton;
    /**
     * Starts false and is set true only by dismiss; read through isDismissed.
     */
    boolean dismissed;
    private Activity activity;
    private ViewGroup parentView;

    /**
     * Private, so instances come from Builder.build; the layout is inflated here, before the view
     * is attached anywhere.
     */
    private ClassicModeTipView(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Attaching to this FrameLayout makes the layout's views children of the overlay, so the
        // findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.classic_tip_layout, this, true);
        confirmButton = findViewById(R.id.mode_change_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.pattern_cb_prompt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first removes the overlay and clears the flag before the activity
                // reacts; the instanceof test is also false for a null activity.
                dismiss();
                if (activity != null && activity instanceof CameraActivity) {
                    ((CameraActivity) activity).confirmComplete();
                }
            }
        });
    }

    public void show() {
        if (activity == null) {
            return;
        }
        // The container found here is kept in parentView, which dismiss later uses to remove the
        // overlay, so dismiss depends on show having run.
        parentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getParent().getParent();
        parentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have started finishing during the 200 ms wait, so this is
                // checked again when the task runs.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A tip already attached with this tag blocks a second one, so repeated show calls
                // add at most one overlay to this container.
                ClassicModeTipView view = parentView.findViewWithTag("ClassicModeChangeTipView");
                if (view == null) {
                    setTag("ClassicModeChangeTipView");
                    // Being clickable with a no-op listener makes the overlay consume taps, so
                    // views underneath get none while it is shown.
                    setClickable(true);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // -1 is MATCH_PARENT in both directions, so the overlay fills the container.
                    setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    parentView.addView(ClassicModeTipView.this);
                    startFadeInAnimation();
                }
            }
        }, 200);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    private void startFadeInAnimation() {
        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.float_view_fade_in);
        // Keeps the final animation frame applied after the fade ends instead of returning to the
        // start state.
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(fadeIn);
    }

    public void dismiss() {
        parentView.removeView(this);
        // Set after removal; isDismissed keeps reporting true from here on, since show does not
        // reset it.
        dismissed = true;
        // 关闭第一次校验标记
        CameraSettings.getInstance().setFirstEnterCompletePage(false);
    }

    public static class Builder {
        private Activity activity;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        @NonNull
        public ClassicModeTipView build() {
            return new ClassicModeTipView(activity);
        }
    }
}
