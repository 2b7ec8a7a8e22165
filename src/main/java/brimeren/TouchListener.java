/*
 * Single-method callback taking a MotionEvent and returning a boolean.
 */
package brimeren;

import android.view.MotionEvent;

public interface TouchListener {
    boolean onTouch(MotionEvent ev);
}
