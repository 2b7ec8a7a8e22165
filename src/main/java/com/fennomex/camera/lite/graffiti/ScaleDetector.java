package com.fennomex.camera.lite.graffiti;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch and drag detection in one: the events go to a ScaleGestureDetector and to a
 * GestureDetector, and both report to one ScaleListener.
 */
public class ScaleDetector {
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;

    public ScaleDetector(Context context, ScaleListener listener) {
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
        gestureDetector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        // A drag is a scroll only while no pinch is going on.
        if (!scaleGestureDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Hears pinches (onScaleBegin, onScale, onScaleEnd) and the gestures of GestureDetector
     * (onScroll among them); every method does nothing until overridden.
     */
    public static class ScaleListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
