/*
 * Renders one Artifact as a feed card and turns taps on it into actions and analytics events.
 * bindArtifact fills the author row, banner, mission keyword, join button and like row. loadBanner
 * first shows a placeholder, and a Glide listener restyles the banner once the image loads or
 * fails. Every tap goes through onClick, which needs a bound artifact. It then toggles the like
 * with a Lottie animation, tells single from double banner taps with a 400 ms delayed runnable, or
 * hands share, join, delete and report to the SquareActions proxy. setProxy, setPosition and
 * setContainer should be called before taps, because the proxy carries out the actions and
 * position and container go into each logged event.
 */
package com.fennomex.camera.lite.square.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.views.PopupMenuBuilder;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import brimeren.ScreenMetrics;
import brimeren.LikeCountFormatter;
import brimeren.SquareActions;
import brimeren.SquareEventLogger;

/**
 * The card is the click listener of its child views and the listener of its more-menu popup. All
 * input therefore arrives in onClick or onMenuItemClick and acts on the artifact set by the latest
 * non-null bindArtifact.
 */
public class MomentCardView extends ConstraintLayout implements View.OnClickListener, PopupMenuBuilder.MenuItemListener{
    private ImageView authorPhoto;
    private TextView authorName;
    private ImageView bannerView;
    private ImageView likeButton;
    private ImageView shareButton;
    private ImageView moreButton;
    private TextView joinButton;
    private ProfilePictureAssembleView likeUserPhotos;
    private TextView likeUserTimes;
    private TextView missionKeyword;
    private LottieAnimationView likeAnimView;
    private ViewGroup bannerContainer;
    private View likeTimesContainer;

    /**
     * Null until the first non-null bindArtifact; onClick, applyLike and the menu handlers return
     * early while it is null.
     */
    private Artifact artifact;
    private ConfirmDialog dialog;
    private PopupWindow popupWindow;
    /**
     * True from the first banner tap until the delayed single-tap runnable runs or a second tap
     * arrives; it is what marks the second tap as a double tap.
     */
    private boolean clickPending;
    /**
     * Edge length in pixels (100 dp) of each double-tap like animation view.
     */
    private int likeAnimSize;

    /**
     * Position and container are only copied into logged events, so whatever was last set is what
     * gets logged.
     */
    private int position;
    private String container;
    private String fromSource;

    private Context context;
    private SquareActions proxy;

    public MomentCardView(Context context) {
        this(context, null);
    }

    public MomentCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // initViews must run first: it assigns this.context, used on the next line, and
        // bannerContainer, which setBannerRatio changes.
        initViews();

        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.MomentCardView, 0, 0);
        String bannerRatio = a.getString(R.styleable.MomentCardView_bcvDimensionRatio);
        a.recycle();
        // A missing or empty attribute leaves the ratio from the inflated layout in place.
        setBannerRatio(bannerRatio);
    }

    /**
     * Takes ConstraintLayout dimensionRatio syntax such as "h,1.5:1" and ignores null or empty
     * input. The cast requires the banner container's layout params to be ConstraintLayout params,
     * and setting them back makes the container relayout.
     */
    public void setBannerRatio(String bannerRatio) {
        if (!TextUtils.isEmpty(bannerRatio)) {
            ConstraintLayout.LayoutParams params = (LayoutParams) bannerContainer.getLayoutParams();
            params.dimensionRatio = bannerRatio;
            bannerContainer.setLayoutParams(params);
        }
    }

    private void initViews() {
        // Inflating with this card as root attaches the layout's views directly to it, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.square_user_moment_item_view, this);

        // A parent that adds this card with its own layout params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        context = getContext();

        // 4 dp of top padding and 12 dp of bottom padding, converted to pixels for the current
        // density.
        setPadding(0, ScreenMetrics.dpToPx(context, 4), 0, ScreenMetrics.dpToPx(context, 12));
        likeAnimSize = ScreenMetrics.dpToPx(context, 100);

        authorPhoto = findViewById(R.id.author_photo);
        authorName = findViewById(R.id.author_name);
        bannerView = findViewById(R.id.moment_banner_view);

        likeButton = findViewById(R.id.like_btn);
        shareButton = findViewById(R.id.share_btn);
        moreButton = findViewById(R.id.more_btn);

        joinButton = findViewById(R.id.join_btn);

        likeTimesContainer = findViewById(R.id.like_times_container);

        likeUserPhotos = findViewById(R.id.like_user_photo);
        likeUserTimes = findViewById(R.id.like_user_times);
        missionKeyword = findViewById(R.id.mission_keyword);
        likeAnimView = findViewById(R.id.like_anim_view);
        bannerContainer = findViewById(R.id.moment_banner_container_view);

        // In onClick, taps on the author row and the mission keyword are only logged; the other
        // listeners lead to actions.
        findViewById(R.id.author_container).setOnClickListener(this);

        bannerView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        missionKeyword.setOnClickListener(this);
    }

    public void bindArtifact(Artifact artifact) {
        // A null artifact is ignored and the card keeps showing the one bound before.
        if (artifact == null) {
            return;
        }

        this.artifact = artifact;

        // Without an author, the avatar and name keep whatever an earlier bind put there.
        if (artifact.author != null) {
            Glide.with(context)
                    .load(artifact.author.headUrl)
                    .placeholder(R.drawable.profile_photo_place_holder)
                    .error(R.drawable.profile_photo_place_holder).dontAnimate()
                    .into(authorPhoto);
            authorName.setText(artifact.author.name);
        }

        // Prefers the high-density URL and falls back to the thumbnail when it is null or empty.
        String url = !TextUtils.isEmpty(artifact.highDensityUrl) ? artifact.highDensityUrl : artifact.thumbnailUrl;
        loadBanner(url, artifact.whRatio);

        if (artifact.mission != null && !TextUtils.isEmpty(artifact.mission.name)) {
            missionKeyword.setText(artifact.mission.name);
            missionKeyword.setVisibility(View.VISIBLE);
        } else {
            missionKeyword.setVisibility(View.GONE);
        }

        if (artifact.mission != null) {
            // Visible when the mission's state is 1 or it allows joining after it ends; without a
            // mission the button's visibility is left unchanged.
            boolean visible = artifact.mission.state == 1 || artifact.mission.joinAfterEnd;
            joinButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // onMenuItemClick acts on this.artifact, so a menu left open from the previous bind would
        // delete or report the new artifact.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Refreshes the like icon, count text and liker avatars from the artifact just bound.
        updateLikeInfo(this.artifact);
    }

    private void loadBanner(String url, double whRatio) {
        // Only landscape images change the banner's aspect ratio
        if (whRatio > 0) {
            // Inverting whRatio (width over height) gives a value below 1 exactly when the image
            // is wider than tall. Example: whRatio 1.5 gives 0.67, so the container becomes
            // "h,1.5:1" and its height is two thirds of its width. whRatio 0.8 gives 1.25 and
            // keeps the ratio from the layout or a previous bind.
            double ratio = 1 / whRatio;
            if (ratio > 0 && ratio < 1) {
                String ratioStr = "h," + whRatio + ":1";
                setBannerRatio(ratioStr);
            }
        }

        // The placeholder is applied at once, so a reused card does not keep showing the previous
        // artifact's banner while the new one loads.
        bannerView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
        bannerView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // SOURCE keeps the downloaded original in Glide's disk cache; the listener restyles the
        // view when the request finishes.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(glideListener)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .into(bannerView);
    }

    /**
     * Both callbacks return false, so Glide still does its own handling afterwards, including
     * setting the loaded drawable into bannerView.
     */
    private RequestListener<String, GlideDrawable> glideListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                   boolean isFirstResource) {
            return showPlaceholder(e, model, target, isFirstResource);
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            return showBanner(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        // Restores the background, placeholder icon and CENTER_INSIDE scaling that loadBanner set
        // before the request.
        public boolean showPlaceholder(Exception e, String model, Target<GlideDrawable> target,
                                       boolean isFirstResource) {
            bannerView.setBackgroundColor(
                    MomentCardView.this.context.getResources().getColor(R.color.square_placeholder_icon_bg));
            bannerView.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
            bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            return false;
        }

        public boolean showBanner(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                  boolean isFromMemoryCache, boolean isFirstResource) {
            // 0xfff5f5f5 is an opaque light grey that shows around images scaled with FIT_CENTER.
            bannerView.setBackgroundColor(0xfff5f5f5);
            // Clears the placeholder; because false is returned, Glide then sets the loaded
            // drawable itself.
            bannerView.setImageDrawable(null);
            // Images far from square are shown whole with FIT_CENTER, and those near square fill
            // the view with CENTER_CROP.
            bannerView.setScaleType(isExtremeRatio(resource) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            return false;
        }
    };


    // True when the drawable is missing, has no size, or is far from square
    private boolean isExtremeRatio(Drawable drawable) {
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                // The bounds are roughly 4:3 and 3:4. Example: 1080x720 gives 1.5, above 1.34, so
                // true; 900x1000 gives 0.9, so false.
                float ratio = (width * 1.0F) / height;
                return ratio > 1.34F || ratio < 0.75F;
            }
        }
        return true;
    }

    /**
     * Public and callable without a rebind; it reads only iLike, likeTimes and likePeoples, and
     * ignores a null artifact.
     */
    public void updateLikeInfo(Artifact artifact) {
        if (artifact == null) {
            return;
        }

        likeButton.setImageDrawable(artifact.iLike ? context.getResources().getDrawable(R.drawable.square_moment_like) :
                context.getResources().getDrawable(R.drawable.square_moment_dislike));

        // Zero or negative counts hide the whole row, including the liker avatars.
        if (artifact.likeTimes <= 0) {
            likeTimesContainer.setVisibility(View.GONE);
        } else {
            String format = "";
            // Exactly one like uses the singular string with the plain number; larger counts go
            // through LikeCountFormatter before filling the plural string.
            if (artifact.likeTimes == 1) {
                format = String.format(context.getResources().getString(R.string.square_moment_one_like_time), String.valueOf(artifact.likeTimes));
                likeUserTimes.setText(format);
            } else {
                format = String.format(context.getResources().getString(R.string.square_moment_like_times), LikeCountFormatter.formatCount(artifact.likeTimes));
                likeUserTimes.setText(format);
            }

            // ProfilePictureAssembleView shows at most the first three of these.
            likeUserPhotos.setAvatars(artifact.likePeoples);
            likeTimesContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setProxy(SquareActions proxy) {
        this.proxy = proxy;
    }

    private void applyLike(boolean like, boolean showAnim) {
        if (artifact == null) {
            return;
        }

        // Returns when nothing would change, so liking an already liked card neither animates the
        // button nor calls the proxy again.
        if (artifact.iLike == like) {
            return;
        }

        // The flag flips before the login check, so it changes locally even when the user is not
        // logged in.
        artifact.iLike = like;

        // On this path the icon and count are not redrawn; only the proxy, if present, is told.
        if (proxy == null || !proxy.isLoggedIn(context)) {
            if (proxy != null && artifact != null) {
                proxy.onLikeChanged(artifact, like);
            }
            return;
        }

        if (showAnim) {
            if (like) {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_like_it);
            } else {
                likeAnimView.setAnimation(R.raw.square_lottie_anim_dislike_it);
            }

            // Cancelling before the old listeners are removed lets the previous animation's cancel
            // callback restore the like button and refresh the row.
            if(likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }

            // After this only the listener added below is attached, so the restore logic runs once
            // per play.
            likeAnimView.removeAllAnimatorListeners();
            likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // While the animation runs it stands in for the like button.
                    likeButton.setVisibility(View.INVISIBLE);
                    likeAnimView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    // Once the host activity is finishing or destroyed, the views are left as they
                    // are.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                    }

                    likeAnimView.setVisibility(View.GONE);
                    likeButton.setVisibility(View.VISIBLE);

                    // The icon and count update only after the animation, so the new state appears
                    // when the button comes back.
                    updateLikeInfo(artifact);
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

                    likeAnimView.setVisibility(View.GONE);
                    likeButton.setVisibility(View.VISIBLE);

                    updateLikeInfo(artifact);
                }
            });
            likeAnimView.playAnimation();

            // Only this animated path, reached from the like button, logs "like"; a double tap
            // logs its own event before calling here.
            SquareEventLogger.logFlowCard("like", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(position), artifact.strategy, container);
        } else {
            // Without animation the icon and count update at once.
            updateLikeInfo(artifact);
        }

        if (proxy != null) {
            proxy.onLikeChanged(artifact, like);
        }
    }

    /**
     * onClick only passes true; false returns immediately.
     */
    private void handleDoubleClick(boolean doubleClick) {
        if (!doubleClick) {
            return;
        }

        // Logged on every double tap, even when the artifact is already liked.
        SquareEventLogger.logFlowCard("like_dblclick", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                "post", "", String.valueOf(position), artifact.strategy, container);

        // Not logged in: no overlay animation, just the local flag and the proxy call through
        // applyLike.
        if (proxy == null || !proxy.isLoggedIn(context)) {
            applyLike(true, false);
            return;
        }

        // A new view is made for each double tap, so quick repeats each get their own overlay;
        // each one removes itself from its parent when it ends.
        final LottieAnimationView animView = createLikeAnimView();
        bannerContainer.addView(animView);

        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // A cancelled overlay is only hidden and stays in the container.
                animView.setVisibility(View.GONE);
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

                animView.setVisibility(View.GONE);

                if (animView.getParent() != null) {
                    ((ViewGroup) animView.getParent()).removeView(animView);
                }
            }
        });
        animView.playAnimation();

        // Skips the button animation; if the artifact is already liked this does nothing, so a
        // double tap never unlikes.
        applyLike(true, false);
    }

    @Override
    public void onClick(View v) {
        // Nothing responds until an artifact is bound.
        if (artifact == null) {
            return;
        }

        int id = v.getId();

        // Any tap on the card closes an open more-menu first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (id == R.id.moment_banner_view) {
            // A second tap within 400 ms is a double tap; otherwise the delayed runnable logs a single tap
            if (clickPending) {
                // The second tap is not passed through ClickFilter. Example: taps at 0 ms and 250
                // ms make one double tap; taps at 0 ms and 500 ms log "picture" at 400 ms and
                // start a new pending tap.
                removeCallbacks(singleClickRunnable);
                clickPending = false;
                handleDoubleClick(true);
            } else {
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }

                clickPending = true;
                // The runnable logs "picture" unless a second tap removes it first.
                postDelayed(singleClickRunnable, 400);
            }
        } else if (id == R.id.like_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            // Toggles the like and plays the button animation.
            applyLike(!artifact.iLike, true);
        } else if (id == R.id.share_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            shareArtifact(artifact);
        } else if (id == R.id.more_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            // The more button serves as the popup's anchor.
            showMoreMenu(v);
        } else if (id == R.id.join_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            joinMission();
        } else if (id == R.id.author_container) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            SquareEventLogger.logFlowCard("head_portrait", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(position), artifact.strategy, container);
        } else if (id == R.id.mission_keyword) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            SquareEventLogger.logFlowCard("activity_label", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(position), artifact.strategy, container);
        }
    }

    /**
     * Needs both a mission and a proxy; it opens the mission with the source label
     * "production_card" and then logs "button".
     */
    private void joinMission() {
        if (artifact == null || artifact.mission == null) {
            return;
        }

        if (proxy == null) {
            return;
        }

        proxy.openMission(context, artifact.mission.id, "production_card");

        if (artifact != null) {
            SquareEventLogger.logFlowCard("button", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(position), artifact.strategy, container);
        }
    }

    private void showMoreMenu(View anchor) {
        if (artifact == null) {
            return;
        }

        // Estimated popup height: 80 dp for the two-item menu shown when artifact.mine is set, 40
        // dp for the single report item.
        int px;
        if (artifact.mine) {
            px = ScreenMetrics.dpToPx(context, 80);
        } else {
            px = ScreenMetrics.dpToPx(context, 40);
        }

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);

        int[] loc2 = new int[2];
        ((View)getParent()).getLocationOnScreen(loc2);

        // Compares screen coordinates to see if the popup fits between the anchor's top and the
        // parent's top. Example: anchor at 600 px, popup 160 px, parent at 200 px gives 440 > 200,
        // so direction 1; anchor at 300 px gives 140, so direction 2. The parent must be a View
        // for the cast.
        boolean preferTop = (loc[1] - px) > loc2[1];

        int[] items;
        int[] itemIcons;
        // Order matters: onMenuItemClick treats index 0 as delete only when mine. Every other case is
        // report.
        if (artifact.mine) {
            items = new int[] {R.string.square_moment_delete_title, R.string.square_moment_report_title};
            itemIcons = new int[] {R.drawable.square_moment_delete_icon, R.drawable.square_moment_report_icon};
        } else {
            items = new int[] {R.string.square_moment_report_title};
            itemIcons = new int[] {R.drawable.square_moment_report_icon};
        }

        // Kept so later taps, rebinds and menu clicks can dismiss it.
        popupWindow = PopupMenuBuilder.with(anchor).setIcons(itemIcons).setTitles(items).setDirection(preferTop ? 1 : 2).setListener(this).show();
    }

    private void shareArtifact(Artifact artifact) {
        if (artifact == null) {
            return;
        }

        if (proxy == null) {
            return;
        }

        // The proxy does the sharing; the event is logged after the hand-off.
        proxy.share(artifact);

        SquareEventLogger.logFlowCard("share", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                "post", "", String.valueOf(position), artifact.strategy, container);
    }

    @Override
    public void onMenuItemClick(int position) {
        // The position parameter hides the field, so the logging below uses this.position for the
        // card's list position.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (artifact == null) {
            return;
        }

        if (proxy == null) {
            return;
        }

        // Index 0 means delete only in the two-item menu for mine; every other case reports.
        if (artifact.mine && position == 0) {
            dialog = ConfirmDialog.newInstance(context, context.getResources().getString(R.string.edit_delete),
                    context.getResources().getString(R.string.square_moment_delete_warning_dialog_title), 8,
                    context.getResources().getString(R.string.cancel),
                    context.getResources().getString(R.string.confirm), true, true);

            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(int id) {
                    // Deletes whichever artifact is bound to the card when the user confirms.
                    if (proxy != null) {
                        proxy.delete(artifact);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(int id) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            // The dialog appears only when the context is a FragmentActivity.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                dialog.show(activity.getSupportFragmentManager(), null);
            }

            // Logged when the dialog opens, before the user confirms or cancels.
            SquareEventLogger.logFlowCard("delete", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(this.position), artifact.strategy, container);
        } else {
            // Reporting happens at once, with no confirmation dialog.
            proxy.report(artifact);

            SquareEventLogger.logFlowCard("report", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(this.position), artifact.strategy, container);
        }
    }

    private LottieAnimationView createLikeAnimView() {
        LottieAnimationView animView = new LottieAnimationView(context);
        // A centred square likeAnimSize on each side, using FrameLayout params, for the banner
        // container it is added to.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(likeAnimSize, likeAnimSize);
        layoutParams.gravity = Gravity.CENTER;

        animView.setAnimation(R.raw.square_lottie_anim_double_like_it);
        animView.setRepeatMode(ValueAnimator.RESTART);
        animView.setLayoutParams(layoutParams);

        return animView;
    }

    public void setFromSource(String from) {
        fromSource = from;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag lets the next banner tap start a new detection window; the log
            // uses the artifact bound when this runs.
            clickPending = false;

            SquareEventLogger.logFlowCard("picture", String.valueOf(artifact.sessionId), String.valueOf(artifact.id),
                    "post", "", String.valueOf(position), artifact.strategy, container);
        }
    };
}
