/*
 * Receives two motion events and x, y distances, and returns a boolean.
 */
package brimeren;

import android.view.MotionEvent;

public interface ScrollCallback {
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY);
}
