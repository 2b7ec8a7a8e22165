package com.fennomex.camera.lite.credit;

/**
 * Why a coin charge was refused.
 */
public enum CreditFailure {
    /** The balance is below the price. */
    NOT_ENOUGH_MONEY
}
