package com.fennomex.camera.lite.utils;

import android.graphics.Rect;

import brimeren.Edge;
import brimeren.HandlePosition;

/**
 * Finds the handle of a crop window under the finger and moves a window by its handles.
 */
public class HandleUtils {

    /**
     * The handle within targetRadius of (x, y): a corner first, then a side, then the inside of
     * the window (CENTER). Null when the finger is away from the window.
     */
    public static HandlePosition getPressedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        boolean nearLeft = Math.abs(x - left) <= targetRadius;
        boolean nearRight = Math.abs(x - right) <= targetRadius;
        boolean nearTop = Math.abs(y - top) <= targetRadius;
        boolean nearBottom = Math.abs(y - bottom) <= targetRadius;
        boolean betweenX = x > left && x < right;
        boolean betweenY = y > top && y < bottom;
        if (nearLeft && nearTop) {
            return HandlePosition.TOP_LEFT;
        }
        if (nearRight && nearTop) {
            return HandlePosition.TOP_RIGHT;
        }
        if (nearLeft && nearBottom) {
            return HandlePosition.BOTTOM_LEFT;
        }
        if (nearRight && nearBottom) {
            return HandlePosition.BOTTOM_RIGHT;
        }
        if (nearTop && betweenX) {
            return HandlePosition.TOP;
        }
        if (nearBottom && betweenX) {
            return HandlePosition.BOTTOM;
        }
        if (nearLeft && betweenY) {
            return HandlePosition.LEFT;
        }
        if (nearRight && betweenY) {
            return HandlePosition.RIGHT;
        }
        if (betweenX && betweenY) {
            return HandlePosition.CENTER;
        }
        return null;
    }

    /**
     * Moves the sides of window that the handle owns by (dx, dy); CENTER moves the whole window.
     * The window stays inside bounds and at least Edge.MIN_CROP_LENGTH_PX wide and high.
     */
    public static void moveHandle(HandlePosition handle, float dx, float dy, Rect window, Rect bounds) {
        int min = Edge.MIN_CROP_LENGTH_PX;
        int x = Math.round(dx);
        int y = Math.round(dy);
        if (handle == HandlePosition.CENTER) {
            x = Math.max(bounds.left - window.left, Math.min(x, bounds.right - window.right));
            y = Math.max(bounds.top - window.top, Math.min(y, bounds.bottom - window.bottom));
            window.offset(x, y);
            return;
        }
        if (handle == HandlePosition.LEFT || handle == HandlePosition.TOP_LEFT || handle == HandlePosition.BOTTOM_LEFT) {
            window.left = Math.max(bounds.left, Math.min(window.left + x, window.right - min));
        }
        if (handle == HandlePosition.RIGHT || handle == HandlePosition.TOP_RIGHT || handle == HandlePosition.BOTTOM_RIGHT) {
            window.right = Math.min(bounds.right, Math.max(window.right + x, window.left + min));
        }
        if (handle == HandlePosition.TOP || handle == HandlePosition.TOP_LEFT || handle == HandlePosition.TOP_RIGHT) {
            window.top = Math.max(bounds.top, Math.min(window.top + y, window.bottom - min));
        }
        if (handle == HandlePosition.BOTTOM || handle == HandlePosition.BOTTOM_LEFT || handle == HandlePosition.BOTTOM_RIGHT) {
            window.bottom = Math.min(bounds.bottom, Math.max(window.bottom + y, window.top + min));
        }
    }
}
