package com.fennomex.camera.lite.credit.member;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Membership: whether this installation is a member and the entries that offer a subscription.
 * No billing service is built in, so nothing can be bought: every member question answers no
 * (the state in MemberInfo never becomes active), the subscribe entries are off, and the pages
 * that would sell a subscription are not there to open.
 */
public final class MemberManager {
    private static final String TAG = "MemberManager";

    private MemberManager() {
    }

    /** Whether a subscription can be sold here; there is no billing service to sell it. */
    private static boolean isOfferAvailable() {
        return false;
    }

    public static boolean isSubscribed() {
        return MemberInfo.Companion.getInstance().isActive();
    }

    public static boolean isMember() {
        return isSubscribed();
    }

    public static boolean isVip() {
        return isSubscribed();
    }

    public static boolean isPurchased() {
        return isSubscribed();
    }

    public static boolean isVipSubscribed() {
        return isSubscribed();
    }

    /** The membership state as logged: MemberInfo's status. */
    public static int getSubscriptionState() {
        return MemberInfo.Companion.getInstance().getMemberStatus();
    }

    /** The home page's membership promotions run. */
    public static boolean isEnabled() {
        return isOfferAvailable();
    }

    /** The settings page shows its subscribe card. */
    public static boolean isSubscribeEnabled() {
        return isOfferAvailable();
    }

    /** The coin dialogs show their paid entrance. */
    public static boolean isPaid() {
        return isOfferAvailable();
    }

    /** The unlock dialog shows its paid entrance. */
    public static boolean isPaidEntranceEnabled() {
        return isOfferAvailable();
    }

    /** The home title bar shows its subscribe button. */
    public static boolean isGuideSubscribe() {
        return isOfferAvailable() && !isSubscribed();
    }

    public static void openMemberPage(Activity activity, String fromSource) {
        openSubscribePage(activity, fromSource);
    }

    public static void openSubscribe(Context context, String fromSource) {
        openSubscribePage(context, fromSource);
    }

    public static void openMemberCenter(Context context, String fromSource) {
        Log.i(TAG, "no member centre to open from " + fromSource);
    }

    public static void openSubscribePage(Context context, String fromSource) {
        Log.i(TAG, "no subscribe page to open from " + fromSource);
    }

    /**
     * Shows the member guide dialog while the offer is on; its button opens the subscribe page.
     */
    public static void showMemberGuide(Context context, final String fromSource) {
        if (!isOfferAvailable() || isSubscribed() || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        new com.fennomex.camera.lite.credit.ui.widget.MemberGuideDialog(activity,
                v -> openSubscribePage(activity, fromSource), fromSource).show();
    }

    /**
     * The subscribe popups beside the editors and the store; none while the offer is off.
     */
    public static PopupWindow showGuidePopup(Activity activity, View anchor, String fromSource, int offsetY) {
        if (!isOfferAvailable() || isSubscribed()) {
            return null;
        }
        return brimeren.PaidEntryPopup.INSTANCE.showPopup(activity, anchor, fromSource, offsetY);
    }

    public static PopupWindow showFreeBadgeIfNeed(Activity activity, View anchor, String fromSource) {
        return null;
    }

    public static PopupWindow showTopBubble(Activity activity, View anchor, String fromSource) {
        return null;
    }
}
