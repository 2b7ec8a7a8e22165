/*
 * Callback notified when the image analysis scan screen closes.
 */
package com.velvatra.promotion;

public interface ImageAnalysisStateListener {

    void onPageClosed();

}
