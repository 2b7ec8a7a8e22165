package com.fennomex.camera.lite.credit;

/**
 * The consume callback of the download paths: a refused charge arrives as a CreditResult in
 * onError.
 */
public interface CreditCallback extends CreditConsumeCallback {

    void onError(CreditResult result);

    @Override
    default void onFailure(CreditFailure failure) {
        onError(new CreditResult(failure));
    }
}
