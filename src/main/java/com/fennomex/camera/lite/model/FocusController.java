package com.fennomex.camera.lite.model;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennomex.camera.lite.views.focus.FocusIndicator;

import brimeren.CameraManager;

/**
 * Tap to focus: a tap focuses and meters on that point and shows the ring there, the camera's
 * answer colours the ring, and after three seconds focus goes back to the whole picture. The
 * listener does the camera work; this class keeps the state and the ring.
 */
public class FocusController {
    public interface Listener {
        void autoFocus();

        void resetFocus();

        void resetFocusArea();

        void focusAt(int x, int y);
    }

    private static final int RESET_TOUCH_FOCUS = 0;
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    private final FocusIndicator indicator;
    private final Listener listener;
    private final Handler handler;
    private boolean initialized;
    private boolean previewing;
    private boolean enabled = true;

    public FocusController(Looper looper, FocusIndicator indicator, Listener listener) {
        this.indicator = indicator;
        this.listener = listener;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RESET_TOUCH_FOCUS) {
                    resetTouchFocus();
                }
            }
        };
    }

    /**
     * Binds the controller to a camera that has just been opened.
     */
    public void initialize(Camera.Parameters parameters, CameraManager.CameraWrapper camera) {
        initialized = camera != null;
    }

    public void onPreviewStarted() {
        previewing = true;
    }

    public void onPreviewStopped() {
        previewing = false;
        handler.removeMessages(RESET_TOUCH_FOCUS);
        if (indicator != null) {
            indicator.clear();
        }
    }

    public void onCameraReleased() {
        onPreviewStopped();
        initialized = false;
    }

    /**
     * Taps while disabled, before a camera is bound or without a preview are ignored. The ring
     * and the focus area go to the tap; the camera focuses there until the reset.
     */
    public void onSingleTapUp(int x, int y) {
        if (!enabled || !initialized || !previewing) {
            return;
        }
        handler.removeMessages(RESET_TOUCH_FOCUS);
        if (indicator != null) {
            indicator.showStart(x, y);
        }
        listener.focusAt(x, y);
        listener.autoFocus();
        handler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
    }

    /**
     * The camera's answer to autoFocus. shutterRequested is true when the answer came for a tap
     * or a shot rather than for continuous focus.
     */
    public void onAutoFocus(boolean success, boolean shutterRequested) {
        if (indicator == null || !enabled) {
            return;
        }
        if (success) {
            indicator.showSuccess();
        } else {
            indicator.showFail();
        }
    }

    public void onAutoFocusMoving(boolean start) {
        if (indicator == null || !enabled || handler.hasMessages(RESET_TOUCH_FOCUS)) {
            return;
        }
        if (start) {
            indicator.showStart();
        } else {
            indicator.showSuccess();
        }
    }

    /**
     * Gives focus back to the whole picture and hides the ring.
     */
    public void resetTouchFocus() {
        handler.removeMessages(RESET_TOUCH_FOCUS);
        if (indicator != null) {
            indicator.clear();
        }
        if (initialized) {
            listener.resetFocus();
            listener.resetFocusArea();
        }
    }

    /**
     * While disabled, taps and focus answers leave the ring hidden.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && indicator != null) {
            indicator.clear();
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        if (indicator != null) {
            indicator.setAspectRatio(aspectRatio);
        }
    }
}
