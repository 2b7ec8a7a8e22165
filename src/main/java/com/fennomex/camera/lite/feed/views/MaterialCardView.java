/*
 * Shows one material item as a feed card, with its author row, banner, keyword label, coin prize
 * and like state, all read from the MaterialBean passed to bind. Taps arrive at onClick, which
 * calls the listener set through setPresent and logs each action through SquareEventLogger, tagged
 * with the position and container given by the setters. The like state lives in the bean's iLike
 * flag: updateLike changes it and refreshLikeViews redraws it. Banner taps use a 400 ms delayed
 * task to tell a single tap from a double-tap like, and the more button opens a popup menu that
 * leads to delete or report.
 */
package com.fennomex.camera.lite.feed.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.views.ProfilePictureAssembleView;
import com.fennomex.camera.lite.ugc.bean.User;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.views.PopupMenuBuilder;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import brimeren.FeedUtils;
import brimeren.ItemCallback;
import brimeren.ScreenMetrics;
import brimeren.LikeCountFormatter;
import brimeren.MaterialActionListener;
import brimeren.SquareEventLogger;

public class MaterialCardView extends ConstraintLayout implements View.OnClickListener, PopupMenuBuilder.MenuItemListener, ItemCallback {

    private Context context;

    private View authorContainer;
    private ImageView authorPhoto;
    private TextView authorName;
    private ViewGroup bannerContainer;
    private ImageView bannerView;
    private TextView classicKeywordView;

    private View coinContainer;
    private TextView coinPrizeText;

    private ImageView likeButton;
    private LottieAnimationView likeAnimView;
    /**
     * Side in pixels of the double-tap overlay, 100 dp converted once in initViews.
     */
    private int likeAnimSize;
    private View likeTimesContainer;
    private ProfilePictureAssembleView likeUserPhotos;
    private TextView likeTimesText;

    /**
     * Kept so that a new bind or a menu choice can dismiss a menu still open from this card.
     */
    private PopupWindow popupWindow;
    /**
     * Kept so the dialog's own confirm and cancel callbacks can dismiss it.
     */
    private ConfirmDialog confirmDialog;

    private MaterialActionListener actionListener;
    private MaterialBean material;
    /**
     * True between a first banner tap and the moment likeTask runs, and marks the next banner tap
     * as the second half of a double tap.
     */
    private boolean likePending;

    /**
     * Position and container are copied into every logged event, so set them before the card can
     * be tapped.
     */
    private int position;
    private String fromSource;
    private String container;

    /**
     * Both callbacks return false, so Glide still sets its own result or error image on the
     * banner; the listener only adjusts background, drawable and scale type around that.
     */
    private RequestListener<String, GlideDrawable> glideListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return applyFallbackPlaceholder(e, model, target, isFirstResource);
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return applyLoadedBanner(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        // On failure the banner goes back to the same placeholder look that loadBanner sets before
        // each load.
        public boolean applyFallbackPlaceholder(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            bannerView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
            bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }

        // The light grey background shows in any space left by FIT_CENTER, and clearing the
        // drawable removes the placeholder before Glide sets the loaded image.
        public boolean applyLoadedBanner(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            bannerView.setBackgroundColor(0xFFF5F5F5);
            bannerView.setImageDrawable(null);
            bannerView.setScaleType(isExtremeAspect(resource) ? ImageView.ScaleType.FIT_CENTER: ImageView.ScaleType.CENTER_CROP);
            return false;
        }

    };

    public MaterialCardView(@NonNull Context context) {
        this(context, null);
    }

    public MaterialCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Set this before the banner or like button can be tapped, because the like paths call isLoggedIn
     * on the listener directly.
     */
    public void setPresent(MaterialActionListener listener) {
        this.actionListener = listener;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_material_card_view, this);
        // Adds 4 dp of padding above the card content and 12 dp below it.
        this.setPadding(0, ScreenMetrics.dpToPx(context, 4f), 0, ScreenMetrics.dpToPx(context, 12F));
        // The card fills the list's width, as the square's moment card does.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        authorContainer = findViewById(R.id.author_container);
        authorPhoto = (ImageView)findViewById(R.id.author_photo);
        authorName = (TextView)findViewById(R.id.author_name);
        bannerContainer = (ViewGroup)findViewById(R.id.material_banner_container_view);
        bannerView = (ImageView)findViewById(R.id.material_banner_view);
        classicKeywordView = (TextView)findViewById(R.id.classic_keyword);
        coinContainer = findViewById(R.id.coin_container);
        coinPrizeText = (TextView)findViewById(R.id.coin_prize);

        likeButton = (ImageView) findViewById(R.id.like_btn);
        likeAnimView = (LottieAnimationView) findViewById(com.fennomex.camera.lite.square.R.id.like_anim_view);
        likeTimesContainer = findViewById(com.fennomex.camera.lite.square.R.id.like_times_container);
        likeUserPhotos = (ProfilePictureAssembleView) findViewById(com.fennomex.camera.lite.square.R.id.like_user_photo);
        likeTimesText = (TextView) findViewById(com.fennomex.camera.lite.square.R.id.like_user_times);

        findViewById(R.id.material_banner_container_view).setOnClickListener(this);
        findViewById(R.id.author_container).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);
        findViewById(R.id.apply_btn).setOnClickListener(this);
        findViewById(R.id.classic_keyword).setOnClickListener(this);
        likeButton.setOnClickListener(this);

        // Computed here so that createLikeAnimView does not convert dp on every double tap.
        likeAnimSize = ScreenMetrics.dpToPx(context, 100F);
    }

    /**
     * A null argument leaves the previous material and every view unchanged. Every field is set on
     * both branches, because a recycled card would otherwise keep the last item's values.
     */
    public void bind(MaterialBean data) {
        if (data == null) {
            return;
        }
        this.material = data;

        User user = material.getUser();
        // The author row shows only when the user exists and has both a non-empty avatar URL and a
        // non-empty name.
        if (user == null || TextUtils.isEmpty(user.headUrl) || TextUtils.isEmpty(user.name)) {
            authorName.setText("");
            authorContainer.setVisibility(GONE);
        } else {
            authorContainer.setVisibility(VISIBLE);
            authorName.setText(user.name);
            Glide.with(context)
                    .load(user.headUrl)
                    .placeholder(com.fennomex.camera.lite.square.R.drawable.profile_photo_place_holder)
                    .error(com.fennomex.camera.lite.square.R.drawable.profile_photo_place_holder)
                    .dontAnimate()
                    .into(authorPhoto);
        }
        loadBanner(material.getBannerUrl(), material.getBannerRatio());

        if (!TextUtils.isEmpty(material.getClassicKeyword())) {
            classicKeywordView.setText(material.getClassicKeyword());
            classicKeywordView.setVisibility(VISIBLE);
        } else {
            classicKeywordView.setVisibility(GONE);
        }

        // The coin prize shows only to VIP subscribers and only when the prize is above zero. For
        // example, a prize of 0 hides it even for a subscriber.
        if (CreditManager.isVipSubscribed() && material.getCoinPrize() > 0) {
            coinContainer.setVisibility(VISIBLE);
            coinPrizeText.setText(String.valueOf(material.getCoinPrize()));
        } else {
            coinContainer.setVisibility(GONE);
        }
        // A menu still open from the previous item would act on the new material, so it is closed
        // here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        refreshLikeViews(material);
    }

    /**
     * The ratio is width over height. Only a landscape ratio is kept, and anything else becomes a
     * square. For example, 1.5 gives "h,1.5:1", so the height is width/1.5; 0.8 or 0 gives
     * "h,1:1".
     */
    private void loadBanner(String bannerUrl, double ratio) {
        if (ratio > 0) {
            double invRatio = 1.0 / ratio;
            if (invRatio > 0 && invRatio < 1.0) {
                setBannerRatio("h," + ratio + ":1");
            } else {
                setBannerRatio("h,1:1");
            }
        } else {
            setBannerRatio("h,1:1");
        }
        // Resets the banner to the placeholder before each load, so a recycled card never shows
        // the old image while the new one is fetched.
        bannerView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
        bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // SOURCE caches the downloaded original on disk, and glideListener switches the look once
        // the load succeeds or fails.
        Glide.with(context).load(bannerUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(glideListener)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into(bannerView);
    }

    /**
     * Returns true for images far from square. For example, 1200x800 gives 1.5, which is above
     * 1.34, so the banner uses FIT_CENTER; 800x800 gives 1.0, which is inside the range, so it
     * uses CENTER_CROP. A null drawable or an unknown size also returns true.
     */
    private boolean isExtremeAspect(Drawable drawable) {
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                float ratio = (float) width / (float) height;
                return ratio > 1.34F || ratio < 0.75F;
            }
        }
        return true;
    }

    /**
     * Expects a ConstraintLayout dimensionRatio string such as "h,1.5:1", and an empty string is
     * ignored. Setting the params again is what makes the container lay out again at the new
     * ratio.
     */
    public void setBannerRatio(String ratio) {
        if (!TextUtils.isEmpty(ratio)) {
            LayoutParams layoutParams = (LayoutParams)bannerContainer.getLayoutParams();
            layoutParams.dimensionRatio = ratio;
            bannerContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the second banner tap goes through ClickFilter first, so quick
        // repeat taps on a button are dropped.
        int id = v.getId();
        if (id == R.id.share_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (actionListener != null && material != null) {
                // The share event is logged only when a listener and a material are both present,
                // whereas the apply event below is logged whenever a material is bound.
                actionListener.onMaterialShare(context, material);
                SquareEventLogger.logFlowCard("share", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(position), material.getTraceId(), container);
            }
        } else if (id == R.id.more_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            showMoreMenu(v);
        } else if (id == R.id.apply_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (actionListener != null && material != null) {
                actionListener.onMaterialApply(context, material);
            }
            if (material != null) {
                SquareEventLogger.logFlowCard("button", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String
                        .valueOf(position), material.getTraceId(), container);
            }
        } else if (id == R.id.author_container) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (material != null) {
                SquareEventLogger.logFlowCard("head_portrait", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(position), material.getTraceId(), container);
            }
        } else if (id == R.id.material_banner_container_view) {
            // A second tap within 400 ms is a double-tap like; otherwise the delayed task logs a single tap.
            if (likePending) {
                // Removing the pending task means the "picture" single-tap event is not logged for
                // a tap that became a double tap. This second tap skips ClickFilter, so the filter
                // cannot swallow it.
                removeCallbacks(likeTask);
                onLikeDoubleTap(true);
                likePending = false;
            } else {
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }
                likePending = true;
                // The first tap only schedules its action; likeTask runs it 400 ms later unless a
                // second tap arrives before then.
                postDelayed(likeTask, 400);
            }
        } else if (id == R.id.classic_keyword) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (material != null) {
                SquareEventLogger.logFlowCard("label", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(position), material.getTraceId(), container);
            }
        } else if (id == com.fennomex.camera.lite.square.R.id.like_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            // Toggles the current flag and plays the like or dislike button animation through
            // updateLike's fromClick path.
            updateLike(!material.getILike(), true);
        }
    }

    /**
     * Clears likePending so that the next banner tap starts a new pair, then logs the single tap.
     */
    private Runnable likeTask = new Runnable() {
        @Override
        public void run() {
            likePending = false;
            if (material != null) {
                SquareEventLogger.logFlowCard("picture", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(position), material.getTraceId(), container);
            }
        }
    };

    /**
     * A double-tap only ever likes and never unlikes. If isLoggedIn refuses, no overlay is shown and
     * updateLike decides the rest.
     */
    private void onLikeDoubleTap(boolean fromScreenView) {
        if (!fromScreenView) {
            return;
        }
        // The double-tap event is logged before the login check, so it is recorded even for users
        // who are not logged in.
        SquareEventLogger.logFlowCard("like_dblclick", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(position), material.getTraceId(), container);
        if (!actionListener.isLoggedIn(context)) {
            updateLike(true, false);
            return;
        }
        // A fresh overlay is created for each double tap, so quick repeated double taps each play
        // their own copy inside the banner.
        final LottieAnimationView animationView = createLikeAnimView();
        bannerContainer.addView(animationView);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the activity is finishing, the overlay is left in place and not removed.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                animationView.setVisibility(GONE);
                // Removes the overlay from the banner once it has played, so overlays do not pile
                // up in the container.
                if (animationView.getParent() != null) {
                    ((ViewGroup)animationView.getParent()).removeView(animationView);
                }
            }
        });

        animationView.playAnimation();
        // Runs after playback starts. When the material is already liked, updateLike returns at
        // once, so the overlay plays but nothing changes.
        updateLike(true, false);
    }

    /**
     * Does nothing when no material is bound or when the flag already equals the requested value,
     * so a repeated like never undoes itself.
     */
    private void updateLike(boolean like, boolean fromClick) {
        if (material == null) {
            return;
        }

        if (material.getILike() == like) {
            return;
        }
        // The flag is changed before the login check, so it is updated on the bean even for a user
        // who is not logged in.
        material.setILike(like);

        // When the user is not logged in, the listener gets the new state but no animation plays
        // and the views are not redrawn.
        if (!actionListener.isLoggedIn(context)) {
            if (actionListener != null && material != null) {
                actionListener.updateMaterial(material, like);
            }
            return;
        }

        if (fromClick) {
            if (like) {
                likeAnimView.setAnimation(com.fennomex.camera.lite.square.R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(com.fennomex.camera.lite.square.R.raw.square_lottie_anim_dislike_it);
            }
            // Cancelling before removing the listeners lets the old listener's cancel handler
            // restore the button and redraw from the new flag. The fresh listener below then takes
            // over.
            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }
            likeAnimView.removeAllAnimatorListeners();
            likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The static button is hidden while the Lottie view plays in its place.
                    likeButton.setVisibility(INVISIBLE);
                    likeAnimView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    // Both the cancel and end handlers restore the button and redraw, so the icon
                    // and count match the bean however the animation stops.
                    likeAnimView.setVisibility(GONE);
                    likeButton.setVisibility(VISIBLE);
                    refreshLikeViews(material);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }
                    likeAnimView.setVisibility(GONE);
                    likeButton.setVisibility(VISIBLE);
                    refreshLikeViews(material);
                }
            });
            likeAnimView.playAnimation();
            SquareEventLogger.logFlowCard("like", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                    FeedUtils.INSTANCE.getMaterialType(material), String
                    .valueOf(position), material.getTraceId(), container);
        } else {
            // Without an animation, as after a double tap, the views are redrawn at once.
            refreshLikeViews(material);
        }

        // The listener is told of the change in both paths that reach here, after the local views
        // have been updated.
        if (actionListener != null) {
            actionListener.updateMaterial(material, like);
        }
    }

    private LottieAnimationView createLikeAnimView() {
        LottieAnimationView animationView = new LottieAnimationView(context);
        // A square of likeAnimSize, centred through FrameLayout gravity inside the banner
        // container.
        ViewGroup.LayoutParams wrapLayoutParams = new FrameLayout.LayoutParams(likeAnimSize, likeAnimSize);
        ((FrameLayout.LayoutParams)wrapLayoutParams).gravity = Gravity.CENTER;
        animationView.setAnimation(com.fennomex.camera.lite.square.R.raw.square_lottie_anim_double_like_it);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setLayoutParams(wrapLayoutParams);
        return animationView;
    }

    /**
     * Redraws only from the bean's values: the icon from iLike, and the count and avatars from the
     * like number and like people. It never changes those values. For example, 1 uses the singular
     * string with "1", 2500 uses the plural string with LikeCountFormatter's text, and 0 or less
     * hides the row.
     */
    public void refreshLikeViews(MaterialBean data) {
        if (data == null) {
            return;
        }
        likeButton.setImageDrawable(data.getILike() ?
                context.getResources().getDrawable(com.fennomex.camera.lite.square.R.drawable.square_moment_like):
                context.getResources().getDrawable(com.fennomex.camera.lite.square.R.drawable.square_moment_dislike));
        if (data.getLikeNum() > 0) {
            if (data.getLikeNum() == 1) {
                String formatTxt = String.format(context.getResources()
                        .getString(com.fennomex.camera.lite.square.R.string.square_moment_one_like_time), String.valueOf(data.getLikeNum()));
                likeTimesText.setText(formatTxt);
            } else {
                String text = String.format(context.getResources().getString(com.fennomex.camera.lite.square.R.string.square_moment_like_times),
                        LikeCountFormatter.formatCount(data.getLikeNum()));
                likeTimesText.setText(text);
            }
            likeUserPhotos.setAvatars(data.getLikePeople());

            likeTimesContainer.setVisibility(VISIBLE);
        } else {
            likeTimesContainer.setVisibility(GONE);
        }
    }

    /**
     * The popup height allows 40 dp per menu row: two rows, delete and report, for the user's own
     * material, and one row, report, otherwise.
     */
    private void showMoreMenu(View parent) {
        if (material == null) {
            return;
        }
        int heightMoment = 80;
        if (!material.isMine()) {
            heightMoment = 40;
        }
        int heightPopup = ScreenMetrics.dpToPx(material.isMine() ? context : context, heightMoment);
        int[] locs = new int[2];
        parent.getLocationOnScreen(locs);
        // getParent is cast to View, so the card must be attached to a parent view when the menu
        // opens.
        int[] parentLocs = new int[2];
        ((View)getParent()).getLocationOnScreen(parentLocs);
        // Show the menu above the button when it fits inside the parent, otherwise below it.
        boolean isTopShowing = locs[1] - heightPopup > parentLocs[1];

        int[] menu;
        int[] icons;
        if (material.isMine()) {
            menu = new int[]{com.fennomex.camera.lite.square.R.string.square_moment_delete_title, com.fennomex.camera.lite.square.R.string.square_moment_report_title};
            icons = new int[]{com.fennomex.camera.lite.square.R.drawable.square_moment_delete_icon, com.fennomex.camera.lite.square.R.drawable.square_moment_report_icon};
        } else {
            menu = new int[]{com.fennomex.camera.lite.square.R.string.square_moment_report_title};
            icons = new int[]{com.fennomex.camera.lite.square.R.drawable.square_moment_report_icon};
        }

        popupWindow = PopupMenuBuilder.with(parent).setIcons(icons).setTitles(menu)
                .setDirection(isTopShowing ? 1 : 2).setListener(this).
                        show();

        if (material != null) {
            // Opening the menu is logged as "report", whichever item is then chosen.
            SquareEventLogger.logFlowCard("report", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                    FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(position), material.getTraceId(), container);
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (material != null && actionListener != null) {
            // For own material, row 0 is delete. Every other row, meaning row 1 for own material
            // or row 0 for someone else's, is report.
            if (material.isMine() && position == 0) {
                confirmDialog = ConfirmDialog.newInstance(context, context.getResources()
                                .getString(com.fennomex.camera.lite.square.R.string.edit_delete),
                        context.getResources().getString(com.fennomex.camera.lite.square.R.string
                                .square_moment_delete_warning_dialog_title), 8, context.getResources().getString(
                                com.fennomex.camera.lite.square.R.string.cancel), context.getResources().getString(com.fennomex.camera.lite.square.R.string.confirm), true,
                        true);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(int dialogId) {
                        if (actionListener != null) {
                            // The material is deleted only through the listener, after the user
                            // confirms.
                            actionListener.deleteMaterial(material);
                        }
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel(int dialogId) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setCancelable(true);
                // The dialog needs a fragment manager, so it is shown only when the context is a
                // FragmentActivity. The delete event below is logged either way.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity)context;
                    confirmDialog.show(activity.getSupportFragmentManager(), null);
                }
                SquareEventLogger.logFlowCard("delete", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(this.position), material.getTraceId(), container);
            } else {
                actionListener.onMaterialReport(getContext(), material);
                SquareEventLogger.logFlowCard("report", String.valueOf(material.getCategoryId()), String.valueOf(material.getId()), "material",
                        FeedUtils.INSTANCE.getMaterialType(material), String.valueOf(this.position), material.getTraceId(), container);
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFromSource(String source) {
        this.fromSource = source;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemChanged(int command, Object arg) {
    }
}
