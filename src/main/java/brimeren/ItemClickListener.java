/*
 * Callbacks for a tap or long press on a list item, by position.
 */
package brimeren;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view,int pos);

    boolean onItemLongClick(View view, int pos);
}
