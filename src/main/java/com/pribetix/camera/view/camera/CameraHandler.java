package com.pribetix.camera.view.camera;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * What the camera screen does with the preview's gestures, as CameraView passes them on.
 */
public final class CameraHandler {

    private CameraHandler() {
    }

    public interface Callback {
        void onSingleTap(int x, int y);

        /**
         * Directions as GestureHandler numbers them: 0 left, 1 right, 2 up, 3 down.
         */
        void onSwipe(int direction);

        void onScroll(float dx, float dy);

        /**
         * state 0 begins a pinch, 1 changes it, 2 ends it.
         */
        void onZoom(int state, ScaleGestureDetector detector);

        boolean handleTouchEvent(MotionEvent event);

        void collapseTopMenu();
    }
}
