/*
 * Contract a background page meets so the pager can set its selection, refresh it, reset its
 * paging and receive its picks.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import brimeren.StickerInfo;

public interface BackgroundView {
    void setState(int position, String activeToppic);

    void refresh();

    void resetPageCount(int type);

    interface SelectListener {
        void onSelect(boolean operate, StickerInfo info, BackgroundView view);
    }
}
