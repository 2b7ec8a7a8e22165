package com.fennomex.camera.lite.credit;

/**
 * The outcome of a refused coin charge, as a CreditCallback receives it.
 */
public final class CreditResult {
    private final CreditFailure failure;

    public CreditResult(CreditFailure failure) {
        this.failure = failure;
    }

    public CreditFailure getFailure() {
        return failure;
    }
}
