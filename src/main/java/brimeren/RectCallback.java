/*
 * Hands a listener one float rectangle.
 */
package brimeren;

import android.graphics.RectF;

public interface RectCallback {
	public void onRect(RectF rect);
}
