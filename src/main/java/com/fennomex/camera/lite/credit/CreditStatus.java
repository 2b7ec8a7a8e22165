package com.fennomex.camera.lite.credit;

/**
 * Whether the user pays: a subscription, or a bought VIP membership. Both follow CreditManager.
 */
public final class CreditStatus {

    private CreditStatus() {
    }

    public static boolean isSubscribed() {
        return CreditManager.hasSubscribed();
    }

    public static boolean isPurchased() {
        return CreditManager.isVipSubscribed();
    }
}
