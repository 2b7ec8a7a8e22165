/*
 * Hands a listener a View with an x, y float pair.
 */
package brimeren;

import android.view.View;

public interface ViewMoveCallback {
	public void onViewMove(View view, float x, float y);
}
