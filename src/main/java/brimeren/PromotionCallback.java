/*
 * Lets the host decide whether a promotion flagged for UGC may be shown.
 */
package brimeren;

public interface PromotionCallback {
    boolean shouldShow();
}
