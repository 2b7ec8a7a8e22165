/*
 * Shows a horizontal banner strip. Each new card, built from a native ad or a BannerCard, is
 * appended to the container and revealed by an 800 ms scroll animation. Sizes are worked out once
 * in setup from the screen width and dimension resources, and onMeasure forces the resulting
 * height. The animator's start and end callbacks drive the animating flag, so showNativeAd and
 * showBanner drop requests while a slide is running. When a slide ends, the card held in
 * mLargeBADView is removed and the pending card takes its place.
 */
package com.fennomex.camera.lite.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LargeBADView;
import com.fennomex.camera.lite.utils.DisplayUtils;

import brimeren.StatsReporter;

public class HomeBannerView extends FrameLayout {
    private static final String EMPTY = "";

    public HomeBannerView(Context context) {
        super(context);
        setup(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.scrollView)
    HorizontalScrollView mScrollView;

    @BindView(R.id.ad_default_banner)
    LargeBADView mLargeBADView;

    int bannerWidth;
    int bannerHeight;
    int viewHeight;

    private int screenWidth;

    private ValueAnimator animator;
    private boolean animating;
    private BannerCard currentBean;
    private LargeBADView pendingAd;

    private void setup(Context context) {
        View.inflate(context, R.layout.home_top_ad_layout, this);
        ButterKnife.bind(this);
        screenWidth = (int) DisplayUtils.getScreenWidth(getContext());
        // Example: a 1080 px screen with 16 dp equal to 48 px gives bannerWidth 1080 - 96 = 984.
        // Dividing by 1.91 gives an image height of 515 after truncation. The 40 dp and
        // ad_choice_size are then added to get bannerHeight.
        bannerWidth = screenWidth - ((int) getResources().getDimension(R.dimen.dimen_16dp)) * 2;
        int bannerImageHeight = (int) ((double) bannerWidth / 1.91);
        bannerHeight = bannerImageHeight + ((int) getResources().getDimension(R.dimen.dimen_40dp)) + ((int) getResources().getDimension(R.dimen.ad_choice_size));
        viewHeight = (int) getResources().getDimension(R.dimen.home_top_view_height);
        // The default banner from the layout starts out invisible. It is the view passed to
        // container.removeView when the first slide ends.
        mLargeBADView.setVisibility(View.INVISIBLE);
        // scrolls one screen width so the newly appended banner slides in over the old one
        animator = ValueAnimator.ofInt(0, screenWidth);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> updateScroll(animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mLargeBADView != null) {
                    // Drops the card that was on screen before this slide. The pending card then
                    // becomes the one removed after the next slide.
                    container.removeView(mLargeBADView);
                }
                mLargeBADView = pendingAd;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //do nothing
            }
        });
        animator.setDuration(800);

    }

    private void updateScroll(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        mScrollView.scrollTo(animatedValue, 0);

    }

    public boolean showNativeAd(org.lorvaria.mediation.openapi.NativeAd nativeAd) {
        // While a slide is running, the ad is not shown and false tells the caller so. No retry is
        // queued.
        if (!animating) {
            // Clearing currentBean makes a later showBanner with the last bean reload instead of
            // being skipped as a duplicate.
            currentBean = null;
            LargeBADView newAd = new LargeBADView(getContext());
            newAd.setNativeAd(nativeAd);
            // Each card is a full screen wide, not bannerWidth wide, so one screenWidth of scroll
            // moves exactly one card.
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(screenWidth, bannerHeight);
            newAd.setLayoutParams(newParams);
            container.addView(newAd);
            pendingAd = newAd;
            animator.start();
            return true;
        }
        return false;
    }

    public void showBanner(BannerCard bean) {
        // The duplicate check compares references. A different BannerCard object with the same
        // content is still shown again.
        if (currentBean != null && bean != null) {
            if (currentBean == bean) {
                return;
            }
        }

        // Stops before any view work once the hosting Activity is finishing or destroyed.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        // A banner that arrives mid-slide is dropped silently, and currentBean keeps its old
        // value.
        if (!animating) {
            currentBean = bean;
            LargeBADView newAd = new LargeBADView(getContext());
            newAd.setHomeBannerBean(bean);
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(screenWidth, bannerHeight);
            newAd.setLayoutParams(newParams);
            container.addView(newAd);
            pendingAd = newAd;
            animator.start();
            // Logs "0" in place of the title when the title is null or empty.
            StatsReporter.logShow("banner_card", "home_page", TextUtils.isEmpty(bean.title)?"0" : bean.title);
        }
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to the card height plus the view height. The sum is passed as an
        // EXACTLY MeasureSpec with that size.
        int height = bannerHeight + viewHeight ;
        // The parent's width spec passes through unchanged, and only the height is overridden.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
