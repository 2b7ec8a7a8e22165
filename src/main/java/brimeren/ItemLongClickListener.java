/*
 * Callback receiving the long-pressed view and its position in the list.
 */
package brimeren;

import android.view.View;

public interface ItemLongClickListener {

    void onItemLongClick(View view, int position);
}
