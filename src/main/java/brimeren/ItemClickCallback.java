/*
 * Callback receiving the clicked view and its position in the list.
 */
package brimeren;

import android.view.View;

public interface ItemClickCallback {

    void onItemClick(View view, int position);
}
