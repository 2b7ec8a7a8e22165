package com.pribetix.camera.view.camera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Reads the touches on the camera preview: a tap, a fling in one of four directions, a drag, a
 * pinch. Directions: 0 left, 1 right, 2 up, 3 down. Pinch states: 0 begins, 1 changes, 2 ends.
 */
public class GestureHandler {
    public interface GestureListener {
        /**
         * A tap at x, y.
         */
        void onSwipeMove(int x, int y);

        void onSwipeDirection(int direction);

        /**
         * A drag by dx, dy since the last report (dy is negative going up).
         */
        void onScroll(float dx, float dy);

        void onScale(int state, ScaleGestureDetector detector);

        /**
         * The finger left the screen.
         */
        void onGestureEnd();

        /**
         * Sees every event first; returning true consumes it.
         */
        boolean onGestureTouch(MotionEvent event);
    }

    private final GestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean scaling;

    public GestureHandler(Context context, final GestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onSwipeMove((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                listener.onScroll(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    listener.onSwipeDirection(dx < 0 ? 0 : 1);
                } else {
                    listener.onSwipeDirection(dy < 0 ? 2 : 3);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                listener.onScale(0, detector);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onScale(1, detector);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScale(2, detector);
            }
        });
    }

    public boolean onTouch(MotionEvent event) {
        if (listener.onGestureTouch(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaling) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scaling = false;
            listener.onGestureEnd();
        }
        return true;
    }
}
