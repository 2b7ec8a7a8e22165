package com.fennomex.camera.lite.views.camerapreview;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The self-timer: shows the seconds left in large digits, one step a second, and tells the
 * listener when it reaches zero. Cancelling stops it without telling the listener.
 */
public class CountDownView extends AppCompatTextView {
    public interface Listener {
        void onCountDownFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int remaining;
    private boolean counting;
    private boolean playSound;
    private ToneGenerator toneGenerator;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                finish();
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            } else {
                show(remaining);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(View.INVISIBLE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * Counts down from seconds; with playSound each step beeps. A running count starts over.
     */
    public void start(int seconds, boolean playSound) {
        handler.removeCallbacks(tick);
        this.playSound = playSound;
        remaining = seconds;
        counting = true;
        setVisibility(View.VISIBLE);
        show(remaining);
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        finish();
    }

    private void show(int seconds) {
        setText(String.valueOf(seconds));
        if (playSound) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    }

    private void finish() {
        counting = false;
        setVisibility(View.INVISIBLE);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
