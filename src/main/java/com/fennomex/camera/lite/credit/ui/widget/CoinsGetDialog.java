/*
 * A bottom-sheet dialog that shows the user's coin count, a style-dependent message and image, and
 * an action label with the bracketed reward amount highlighted in colour. bindViews fills the
 * layout once in onCreate and wires both the action button and, when MemberManager.isPaid() is
 * true, the paid entrance view to this class's onClick. onClick checks ClickFilter, dismisses, and
 * hands the tapped view to the caller's listener; a paid entrance tap also logs an analytics event
 * first. The close button has its own listener that only dismisses.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.credit.member.MemberInfo;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import brimeren.ResourceUtils;
import brimeren.StyledDialog;

public final class CoinsGetDialog extends StyledDialog implements View.OnClickListener {
    /**
     * Shown as plain text in coin_num_tv; a negative value is printed with its minus sign.
     */
    private final int coinCount;
    /**
     * Formatted into the reward_amount string that becomes the highlighted part of the action
     * label.
     */
    private final int rewardAmount;
    /**
     * May be null, in which case taps on the action or paid entrance only dismiss the dialog.
     */
    private final View.OnClickListener clickListener;
    /**
     * Chooses the message, image and analytics page name; the constructor's null check keeps the
     * switches below from ever receiving null.
     */
    private final CoinsGetDialog.CoinsDialogStyle style;

    public CoinsGetDialog(Activity activity, int rewardAmount, int coinCount,
                          View.OnClickListener clickListener, CoinsGetDialog.CoinsDialogStyle style) {
        super((Context) activity, StyledDialog.DialogStyle.HALF_FULL_STYLE);
        // These checks run after the super call, so a null activity has already reached the
        // StyledDialog constructor before this throws.
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(style, "style");
        this.rewardAmount = rewardAmount;
        this.coinCount = coinCount;
        this.clickListener = clickListener;
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.coins_get_dialog_layout);
        Window window = this.getWindow();
        if (window != null) {
            // Dims the activity behind the dialog to 80%; with no window the dialog just shows
            // without this dim.
            window.setDimAmount(0.8F);
        }

        this.bindViews();
    }

    private final void bindViews() {
        TextView coinNumView = (TextView) this.findViewById(R.id.coin_num_tv);
        Intrinsics.checkExpressionValueIsNotNull(coinNumView, "coin_num_tv");
        coinNumView.setText((CharSequence) String.valueOf(this.coinCount));
        String text;
        // Only the content text and image differ between styles; the coin count and action label
        // below are shared by both.
        switch (this.style) {
            case AD_GUIDE:
                TextView contentView = (TextView) this.findViewById(R.id.content_tv);
                Intrinsics.checkExpressionValueIsNotNull(contentView, "content_tv");
                contentView.setText((CharSequence) this.getContext().getString(R.string.coins_video_content));
                ((ImageView) this.findViewById(R.id.iv)).setImageDrawable(
                        ResourceUtils.getDrawable(R.drawable.plate_coins_video));
                break;
            case GOLD_INADEQUATE:
                contentView = (TextView) this.findViewById(R.id.content_tv);
                Intrinsics.checkExpressionValueIsNotNull(contentView, "content_tv");
                contentView.setText((CharSequence) this.getContext().getString(R.string.coins_gold_inadequate_content));
                ((ImageView) this.findViewById(R.id.iv)).setImageDrawable(ResourceUtils.getDrawable
                        (R.drawable.plate_coins_gold_inadequate));
        }

        text = this.getContext().getString(R.string.get_coins);
        // The reward amount is passed as a format argument, so the reward_amount resource must
        // hold a matching placeholder.
        String rewardText = this.getContext().getString(R.string.reward_amount, this.rewardAmount);
        String actionString = text + " (" + rewardText + ")";
        // Highlight the bracketed reward part of the action label
        SpannableString spannable = new SpannableString((CharSequence) actionString);
        // The span runs from the end of the plain label to the end of the string, covering " (",
        // the reward text and ")": a 3-character label with a 4-character reward makes a 3+2+4+1 =
        // 10 character string, coloured from index 3 to 10. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE,
        // so text inserted at either edge is not coloured.
        spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.coins_red_text_color)),
                text.length(), text.length() + rewardText.length() + 3, 33);
        TextView actionTextView = (TextView) this.findViewById(R.id.action_text);
        Intrinsics.checkExpressionValueIsNotNull(actionTextView, "action_text");
        actionTextView.setText((CharSequence) spannable);
        ((TextView) this.findViewById(R.id.close_btn)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CoinsGetDialog.this.dismiss();
            }
        }));
        LinearLayout actionButton = (LinearLayout) this.findViewById(R.id.action_button);
        // Routed through onClick so the action tap passes the click filter and is dismissed before
        // the caller is notified.
        actionButton.setOnClickListener((View.OnClickListener) this);
        // The paid entrance is shown, and an analytics event for it is logged, only when
        // MemberManager.isPaid() returns true; otherwise it is removed from the layout.
        if (MemberManager.isPaid()) {
            PaidEntranceView paidEntranceView = (PaidEntranceView) this.findViewById(R.id.paid_entrance_view);
            Intrinsics.checkExpressionValueIsNotNull(paidEntranceView, "paid_entrance_view");
            paidEntranceView.setVisibility(View.VISIBLE);
            paidEntranceView = (PaidEntranceView) this.findViewById(R.id.paid_entrance_view);
            paidEntranceView.setOnClickListener((View.OnClickListener) this);


            // Reuses the text variable for the analytics page name; onClick maps each style to the
            // same two names, so both events share one page name.
            switch (this.style) {
                case AD_GUIDE:
                    text = "credit_check_dialog";
                    break;
                case GOLD_INADEQUATE:
                    text = "credit_not_enough_dialog";
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            // Analytics may not be configured; in that case the view is still shown and nothing is
            // logged.
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null)
                analytics.logIntEventFull("go_subscribe_btn", text, null,
                        String.valueOf(MemberInfo.Companion.getInstance().getLevel()),
                        0, null, "dialog");
        } else {
            PaidEntranceView paidEntranceView = (PaidEntranceView) this.findViewById(R.id.paid_entrance_view);
            Intrinsics.checkExpressionValueIsNotNull(paidEntranceView, "paid_entrance_view");
            paidEntranceView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // A rejected tap leaves the dialog open and notifies no one.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // Dismissing first means the caller's listener runs with the dialog already closing, so it
        // can safely show another dialog or screen.
        this.dismiss();
        // Boxed so a null view yields a null id, which matches neither branch and leaves only the
        // dismiss.
        Integer viewId = v != null ? v.getId() : null;

        int id = R.id.action_button;
        if (viewId != null && viewId == id) {
            if (this.clickListener != null) {
                // The listener receives the dialog's own action button, letting callers tell the
                // two taps apart by view id.
                this.clickListener.onClick((LinearLayout) this.findViewById(R.id.action_button));
            }
        } else {
            id = R.id.paid_entrance_view;
            if (viewId != null && viewId == id) {

                String pageName;
                switch (this.style) {
                    case AD_GUIDE:
                        pageName = "credit_check_dialog";
                        break;
                    case GOLD_INADEQUATE:
                        pageName = "credit_not_enough_dialog";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                // Logged before the listener runs, so the event is recorded even if the listener
                // throws.
                AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
                if (analytics != null) {
                    analytics.logSixPartEvent("go_subscribe_btn", pageName, null, "dialog",
                            String.valueOf(MemberInfo.Companion.getInstance().getLevel()), null);
                }

                if (this.clickListener != null) {
                    this.clickListener.onClick((PaidEntranceView) this.findViewById(R.id.paid_entrance_view));
                }
            }
        }

    }

    /**
     * Picks which message and image bindViews shows and which analytics page name is reported.
     */
    public static enum CoinsDialogStyle {
        AD_GUIDE,
        GOLD_INADEQUATE
    }
}
