/*
 * Receives a clicked list item's view and adapter position.
 */
package com.fennomex.camera.lite.guide;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
