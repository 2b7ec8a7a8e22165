/*
 * Full-screen dialog that shows one award: a banner image, its name and description, and an
 * optional confirm button. show binds the award, the listener and the button visibility, then
 * shows the dialog through DialogHelper. The banner starts as a placeholder on the placeholder
 * background colour and is replaced when Glide delivers the image. Confirm calls the listener and
 * then dismisses; close only dismisses. Both clicks must pass ClickFilter first.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

public class RewardDetailDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private ImageView bannerView;
    private TextView titleView;
    private TextView descView;
    private View confirmButton;

    private OnRewardConfirmListener listener;

    /**
     * Returned as a plain Dialog. A null award leaves the layout's default image and texts.
     */
    public static Dialog show(Context context,
                              Award award,
                              boolean confirmVisible,
                              OnRewardConfirmListener listener) {
        RewardDetailDialog dialog = new RewardDetailDialog(context);
        dialog.bindAward(award);
        dialog.setListener(listener);
        dialog.setConfirmVisible(confirmVisible);
        DialogHelper.show(dialog);
        return dialog;
    }

    private RewardDetailDialog(Context context) {
        super(context, com.fennomex.camera.lite.square.R.style.SquareMaterialDialog);
        setContentView(R.layout.square_reward_detail_dialog_layout);
        this.context = context;
        setupWindow();
        bindViews();
    }

    /**
     * Also wires both buttons. confirmButton must be found here, before show calls
     * setConfirmVisible.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(com.fennomex.camera.lite.square.R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.close_btn).setOnClickListener(this);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    private void bindViews() {
        bannerView = findViewById(com.fennomex.camera.lite.square.R.id.reward_banner);
        titleView = findViewById(com.fennomex.camera.lite.square.R.id.reward_title);
        descView = findViewById(com.fennomex.camera.lite.square.R.id.reward_desc);
    }

    private void bindAward(Award award) {
        if (null == award) {
            return;
        }
        String imageUrl;
        // Prefers the high-density image and falls back to the thumbnail.
        if (!TextUtils.isEmpty(award.highDensityUrl)) {
            imageUrl = award.highDensityUrl;
        } else {
            imageUrl = award.thumbnailUrl;
        }
        // The loading state matches the failure state below, so a failed load looks the same as
        // one still in progress.
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerView.setImageDrawable(context.getResources()
                .getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        bannerView.setBackgroundColor(
                context.getResources().getColor(R.color.square_placeholder_icon_bg));

        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        bannerView.setImageDrawable(resource);
                        // Colour 0 is fully transparent, so only the loaded image shows.
                        bannerView.setBackgroundColor(0);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Restores the placeholder image, scale type and background after a failed
                        // load.
                        super.onLoadFailed(e, errorDrawable);
                        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        bannerView.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
                        bannerView.setBackgroundColor(
                                context.getResources().getColor(R.color.square_placeholder_icon_bg));
                    }
                });

        // An empty name or description hides its view with GONE instead of showing a blank line.
        if (!TextUtils.isEmpty(award.name)) {
            titleView.setText(award.name);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(award.desc)) {
            descView.setText(award.desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
        } else if (view.getId() == R.id.confirm_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            // The listener runs before dismiss. A null listener just closes the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
        }
        DialogHelper.dismiss(this);
    }

    private void setListener(OnRewardConfirmListener listener) {
        this.listener = listener;
    }

    private void setConfirmVisible(boolean visible) {
        // GONE also removes the button's layout space.
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnRewardConfirmListener {
        void onConfirm();
    }
}
