/*
 * Shows a full-screen prize notice built from an Award: a banner image loaded with Glide, a title,
 * a description naming the award and a contact button. The constructor is private, so the static
 * show method is the only entry point. It fills the views, sets the confirm listener and shows the
 * dialog through DialogHelper. Both the close and confirm buttons dismiss it, and only confirm
 * notifies the listener.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Award;
import com.fennomex.camera.lite.utils.ClickFilter;

public class WinnerTipDialog extends Dialog implements View.OnClickListener {

    private ImageView bannerView;

    private TextView titleView;

    private TextView descView;

    /**
     * A TextView used as the confirm button; bindAward sets its label.
     */
    private TextView confirmButton;

    private ConfirmListener listener;

    /**
     * Kept for resource lookups and as the context for the Glide request.
     */
    private Context context;

    /**
     * A null award leaves the views as inflated, but the dialog is still shown.
     */
    public static WinnerTipDialog show(Context context, Award award, ConfirmListener confirmListener) {
        WinnerTipDialog dialog = new WinnerTipDialog(context);
        dialog.bindAward(award);
        dialog.setConfirmListener(confirmListener);
        DialogHelper.show(dialog);
        return dialog;
    }

    /**
     * setContentView comes first because bindViews finds its views in that layout.
     */
    private WinnerTipDialog(Context context) {
        super(context, R.style.SquareMaterialDialog);
        setContentView(R.layout.square_winner_tip_dialog_layout);
        this.context = context;
        configureWindow();
        bindViews();
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Unlike the upload tip dialog, the height also matches the parent, making the dialog
        // full-screen.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches are ignored, while the back key still closes the dialog without
        // notifying the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void bindViews() {
        bannerView = (ImageView) findViewById( R.id.winner_banner);
        titleView = (TextView) findViewById( R.id.winner_title);
        descView = (TextView) findViewById( R.id.winner_desc);
        confirmButton = (TextView) findViewById( R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        findViewById( R.id.close_btn).setOnClickListener(this);
    }

    private void bindAward(Award award) {
        if (award == null) {
            return;
        }
        // Prefers the high-density image and falls back to the thumbnail when highDensityUrl is
        // null or empty. For example, an award with only thumbnailUrl set loads that thumbnail.
        String thumbUrl = !TextUtils.isEmpty(award.highDensityUrl) ? award.highDensityUrl : award.thumbnailUrl;
        loadBanner(thumbUrl);
        // The title is a fixed string that does not depend on the award.
        setTitle(context.getResources().getString(R.string.suqare_winner_registration_dialog_title));
        // Without an award name, setDescription is not called and the description view stays as
        // inflated.
        if (!TextUtils.isEmpty(award.name)) {
            setDescription(String.format(context.getResources().getString(R.string.suqare_winner_registration_dialog_desc), award.name));
        }
        setConfirmText(context.getResources().getString(R.string.contact_us));
    }

    /**
     * Shows the placeholder icon on its background first, so the banner is not blank while Glide
     * loads.
     */
    public void loadBanner(String imageUrl) {
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        bannerView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
        // dontAnimate shows the drawable without Glide's transition. The target is a raw
        // SimpleTarget, which is why onResourceReady casts the resource.
        Glide.with(context).load(imageUrl).dontAnimate().into(new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                applyBanner((GlideDrawable) resource, glideAnimation);
            }

            // FIT_CENTER and a transparent background replace the placeholder styling once the
            // image arrives.
            public void applyBanner(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bannerView.setImageDrawable(drawable);
                bannerView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
                bannerView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
            }
        });
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's title view. Empty or null text hides
     * the view instead of leaving a blank line.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rule as setTitle, for the description view.
     */
    public void setDescription(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            descView.setText(title);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other setters, this never hides the button, even for empty text.
     */
    public void setConfirmText(CharSequence title) {
        confirmButton.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Close only passes the click filter before dismissal; it does not notify the listener.
        if (v.getId() == R.id.close_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
        } else if (v.getId() == R.id.confirm_btn) {
            // A filtered click returns early and leaves the dialog open.
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                listener.onClickConfirm();
            }
        }
        DialogHelper.dismiss(this);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onClickConfirm();
    }
}
