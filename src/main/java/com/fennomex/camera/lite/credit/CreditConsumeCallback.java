package com.fennomex.camera.lite.credit;

/**
 * Hears how a coin charge made through CreditManager ended.
 */
public interface CreditConsumeCallback {

    /**
     * The charge went through; granted is true when the caller may go on with what it paid for.
     */
    void onSuccess(boolean granted);

    void onFailure(CreditFailure failure);
}
