/*
 * Turns raw touch events on the camera preview into taps, four-way swipes and pinch zoom. Each
 * event is passed to onTouch, which first lets the blur mask consume it. Otherwise it tracks one
 * gesture from ACTION_DOWN, using gestureState and a copy of the down event. Swipes go to the
 * filter renderer and the listener, and taps go to the listener. Pinches are fed to a
 * ScaleGestureDetector whose callbacks on this class forward to the zoom renderer.
 */
package com.fennomex.camera.lite.model;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.filter.livefilters.view.BlurMaskView;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.views.camerapreview.CameraRenderer;
import com.pribetix.camera.view.render.FilterRenderer;
import com.fennomex.camera.lite.views.camerapreview.ZoomRenderer;

import brimeren.DpUtils;

public class CameraTouchHandler implements ScaleGestureDetector.OnScaleGestureListener {
    public interface TouchListener{
        void onSwipeCancel();
        void onSwipe(int dir);
        void onPressDown();
        void onTap(int x, int y);
    }

    private int touchSlop;
    private MotionEvent downEvent = null;
    /**
     * Static, so each new handler overwrites it with the system tap timeout.
     */
    private static int tapTimeout;
    /**
     * Gesture phase: 0 after a down, 1 while pinching, 2 after a swipe fired, 3 after a pinch
     * ended; in state 3 the rest of the gesture is refused until the next down.
     */
    private int gestureState;
    private FilterRenderer filterRenderer = null;
    private ZoomRenderer zoomRenderer = null;
    private BlurMaskView blurMaskView = null;
    private CameraRenderer cameraRenderer = null;
    private ScaleGestureDetector scaleDetector;
    /**
     * Kept so the scale callbacks can tell whether they were triggered by a move event.
     */
    private MotionEvent lastEvent;
    private int screenHeight;
    private TouchListener listener = null;
    public CameraTouchHandler(Activity activity,FilterRenderer renderer2, ZoomRenderer zoomRenderer, CameraRenderer cameraRenderer, BlurMaskView blurMaskView, TouchListener listener) {
        this.filterRenderer = renderer2;
        this.zoomRenderer = zoomRenderer;
        this.listener = listener;
        this.cameraRenderer = cameraRenderer;
        this.blurMaskView = blurMaskView;
        this.gestureState =0;
        this.touchSlop = (int) activity.getResources().getDimension(R.dimen.pie_touch_slop);
        tapTimeout =  ViewConfiguration.getTapTimeout() ;
        scaleDetector = new ScaleGestureDetector(activity, this);
        screenHeight =  DisplayUtils.getScreenSize(CameraApp.getGlobalContext()).y;
    }

    public boolean onTouch(MotionEvent event) {
        lastEvent = event;
        // Reported before the blur mask check, so the listener hears about the press even when the
        // mask consumes it.
        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            if(listener!=null){
                listener.onPressDown();
            }

        }
        if(blurMaskView!=null){
            if(blurMaskView.onTouchEvent(event)){
                return true;
            }
        }

        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            gestureState =0;
            // A copy is kept because the framework may reuse the passed event after this call; it
            // is the anchor for tap position, slop and swipe direction.
            downEvent =MotionEvent.obtain(event);
            if (filterRenderer != null) {
                filterRenderer.resetSwipe();
            }
            if(zoomRenderer!=null){
                // The detector sees the first finger's down so it can track a pinch that starts
                // later.
                scaleDetector.onTouchEvent(event);
            }
        } else {
            if(gestureState==3){
                return false;
            }
            if(gestureState==1){
                // If the detector never started scaling, it will not call onScaleEnd itself, so it
                // is called here by hand; either way, lifting a finger ends the pinch and moves to
                // state 3.
                boolean wasScaling = scaleDetector.isInProgress();
                scaleDetector.onTouchEvent(event);
                if(scaleDetector.isInProgress()==false && (MotionEvent.ACTION_POINTER_UP == event.getActionMasked())){
                    gestureState=3;
                    if(!wasScaling){
                        onScaleEnd(scaleDetector);
                    }
                }
                return true;
            }
            if (downEvent == null) {
                return true;
            }
            if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) {
                if(zoomRenderer!=null){
                    scaleDetector.onTouchEvent(event);
                    // Called directly so the state switches to pinching as soon as a second finger
                    // lands, before the detector has recognised any scale.
                    onScaleBegin(scaleDetector);
                }
            }else if(gestureState==1 && scaleDetector.isInProgress()==false &&  (MotionEvent.ACTION_POINTER_UP == event.getActionMasked())){
                scaleDetector.onTouchEvent(event);
                onScaleEnd(scaleDetector);
            }else  if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                // A tap needs the up to arrive within tapTimeout of the down and no swipe or pinch
                // in between, e.g. with a 100 ms timeout an up at 80 ms taps at the down
                // coordinates.
                if ((event.getEventTime() - downEvent.getEventTime() < tapTimeout) && (gestureState==0)) {
                    if(!cameraRenderer.isTouchBlocked((int) downEvent.getY())){
                        listener.onTap((int) downEvent.getX(), (int) downEvent.getY());
                    }else{
                        listener.onSwipeCancel();
                        return false;
                    }
                } else {
                    gestureState =0;
                    return false;
                }
            } else if (MotionEvent.ACTION_MOVE == event.getActionMasked()) {
                // Slop is tested per axis against the anchor, so moving more than touchSlop on
                // either axis counts as a swipe.
                if ((Math.abs(event.getX() - downEvent.getX()) > touchSlop || (Math.abs(event.getY() - downEvent.getY()) > touchSlop))) {
                    if(!cameraRenderer.isTouchBlocked((int) downEvent.getY())){
                        int dir = getSwipeDirection(event);
                        if (filterRenderer != null) {
                            // Only swipes whose anchor's raw Y is at or above DpUtils' screen
                            // height minus the DisplayUtils height are dispatched.
                            if (downEvent.getRawY() <= DpUtils.getScreenHeight(CameraApp.getGlobalContext()) - screenHeight) {
                                filterRenderer.onSwipe(dir);
                            }
                        }
                          if (listener != null) {
                            if (downEvent.getRawY() <= DpUtils.getScreenHeight(CameraApp.getGlobalContext()) - screenHeight) {
                                listener.onSwipe(dir);
                            }
                        }
                    }

                    // Re-anchoring means each further touchSlop of travel can fire another swipe,
                    // and state 2 keeps the release from counting as a tap.
                    downEvent = MotionEvent.obtain(event);
                    gestureState =2;
                }
            }
        }
        return true;
    }

    // 0 = left, 1 = right, 2 = up, 3 = down
    private int getSwipeDirection(MotionEvent event) {
        // Deltas are anchor minus current, so moving from x=100 to x=160 gives dx=-60 and, if |dy|
        // is smaller, direction 1 (right); equal magnitudes fall to the vertical branch.
        float dx = downEvent.getX()-event.getX();
        float dy = downEvent.getY()-event.getY();
        if ( Math.abs( dx ) > Math.abs( dy ) ) {
            if(dx < 0) {
                return 1;
            }else{
                return 0;
            }
        } else {
            if(dy < 0){
                return 3;
            }else{
                return 2;
            }

        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        return  zoomRenderer.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Only the first begin of a pinch resets any swipe in progress in the filter renderer.
        if(gestureState!=1){
            if (filterRenderer != null) {
                filterRenderer.resetSwipe();
            }
            gestureState =1;
        }

        // When the begin comes from a move event, the zoom renderer is not restarted and the scale
        // is simply accepted.
        if(lastEvent.getActionMasked()!=MotionEvent.ACTION_MOVE){
            return  zoomRenderer.onScaleBegin(detector);
        }else{
            return true;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Like onScaleBegin, an end triggered by a move event is not passed on to the zoom
        // renderer.
        if(lastEvent.getActionMasked()!=MotionEvent.ACTION_MOVE){
            zoomRenderer.onScaleEnd(detector);
        }

    }
}
