/*
 * A full-window guide dialog that plays a JSON animation and offers a start button leading to
 * CutEditActivity with the stored source. show marks SmartCropGuideView as running and schedules
 * the animation for one second later. dismiss cancels that pending start and any playing
 * animation. The cancel button and the back key clear the running flag. onStart sizes the
 * animation view, and onContentChanged styles the window.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.CutEditActivity;

import brimeren.ScreenMetrics;
import brimeren.StyledDialog;

public class SmartCropGuideDialog extends StyledDialog {
    private static final Boolean DEBUG = false;
    private JsonAnimationView animationView;

    private String source;

    private Handler startHandler;
    /**
     * Kept as one instance so dismiss can remove exactly the callback that show posted.
     */
    private final Runnable startRunnable = () -> startAnimation();

    public SmartCropGuideDialog(Context context) {
        super(context);
        if (DEBUG) Log.d("SmartCropGuideDialog", "SmartCropGuideDialog() ");
        setContentView(R.layout.dialog_smart_crop_guide);

        animationView = findViewById(R.id.smart_crop_guide_animation_view);
        TextView guideStartButton = findViewById(R.id.smart_crop_guide_button);
        ImageView closeImg = findViewById(R.id.smart_crop_guide_cancel_img);

        animationView.setImageAssetsFolder("guide/images");
        animationView.setAnimation("guide/smart_crop_guide_step1.json");

        Drawable drawable = context.getResources().getDrawable(R.drawable.smart_crop_guide_dialog_start_icon);
        // The 24dp icon needs explicit bounds, because setCompoundDrawables uses bounds as given,
        // unlike its WithIntrinsicBounds variant.
        int width = ScreenMetrics.dpToPx(getContext(), 24);
        drawable.setBounds(0, 0, width, width);
        guideStartButton.setCompoundDrawables(null, null, drawable, null);

        guideStartButton.setOnClickListener(v -> onStartClick(context, v));
        closeImg.setOnClickListener(v -> onCancelClick(v));
    }

    private void onStartClick(Context context, View view) {
        if (DEBUG) Log.d("SmartCropGuideDialog", "SmartCropGuideDialog() Click Start Button");
        dismiss();
        // The dialog is dismissed before the launch; source is passed as stored, and is null if
        // setSource was never called.
        CutEditActivity.startWithPath(context, source, "from_source_course_dialog");
    }

    private void onCancelClick(View view) {
        if (DEBUG) Log.d("SmartCropGuideDialog", "SmartCropGuideDialog() Click Cancel Button");
        SmartCropGuideView.setRunning(false);
        dismiss();
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The height becomes the screen width minus a 35dp margin on each side, for example 1080 -
        // 2*105 = 870px at 3x density. The params are set again so the change takes effect.
        int width = ScreenMetrics.getScreenSize(getContext()).x - ScreenMetrics.dpToPx(getContext(), 35) * 2;
        ViewGroup.LayoutParams params = animationView.getLayoutParams();
        params.height = width;
        animationView.setLayoutParams(params);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        Window window = getWindow();
        // The window can be null before it is attached, so flags and background are only applied
        // when it exists.
        if (window != null) {
            window.setFlags(1024, 1024);
            int color = getContext().getResources().getColor(R.color.color_e6131313);
            Drawable color_drawable = new ColorDrawable(color);
            window.setBackgroundDrawable(color_drawable);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling cancels the dialog, which runs the dismiss override below before
        // the flag is cleared.
        super.onBackPressed();

        if (DEBUG) Log.d("SmartCropGuideDialog", "onBackPressed() ");
        SmartCropGuideView.setRunning(false);
    }

    @Override
    public void show() {
        super.show();

        if (DEBUG) Log.d("SmartCropGuideDialog", "show() ");
        SmartCropGuideView.setRunning(true);
        // A new Handler binds to the calling thread's looper, so show must run on a looper thread
        // such as the main thread.
        startHandler = new Handler();
        startHandler.postDelayed(startRunnable, 1000);
    }

    private void startAnimation() {
        // The guard keeps a delayed start from restarting an animation that is already playing.
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (DEBUG) Log.d("SmartCropGuideDialog", "dismiss() ");
        // The handler is null if show was never called.
        if (startHandler != null) {
            startHandler.removeCallbacks(startRunnable);
        }
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
