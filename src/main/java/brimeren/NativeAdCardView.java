/*
 * Shows one native ad either as a banner or as a card, using media, icon, title, text and
 * call-to-action views inflated from one layout. The constructor sizes the media view to a 1.91:1
 * box that fits the screen. bindAd then picks the banner part or the card part by the ad's
 * isBanner(), and the ad fills the chosen views through an AdViewBinder.
 */
package brimeren;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xprodev.cutcam.R;

import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.AdViewBinder;

public class NativeAdCardView extends FrameLayout {

    private NativeMediaView mediaView;
    private TextView titleView;
    private Button actionButton;
    private ImageView iconView;
    private TextView descriptionView;
    private View closeView;
    protected NativeAd nativeAd;
    private ViewGroup adRoot;
    private FrameLayout bannerContainer;

    public NativeAdCardView(Context context) {
        super(context);
        // Attaches the layout's views to this FrameLayout, so the findViewById calls below must
        // come after it.
        inflate(context, R.layout.ad_index_view, this);
        mediaView = findViewById(R.id.card_content_bg);
        titleView = findViewById(R.id.card_title);
        actionButton = findViewById(R.id.card_footer_btn);
        iconView = findViewById(R.id.rl_ad_icon);
        descriptionView = findViewById(R.id.card_des);
        closeView = findViewById(R.id.close);
        adRoot = findViewById(R.id.pop_ad_root);
        bannerContainer = findViewById(R.id.banner_ad_container);
        // Runs last because it reads the layout params of the views found above.
        adjustLayout();
    }

    /**
     * When nativeAd.isBanner() is true, only the banner container is shown and bound. Otherwise the card
     * root is shown and its child views are bound.
     */
    public void bindAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd != null) {
            final boolean isBanner = nativeAd.isBanner();
            final int bannerVisibility = isBanner ? View.VISIBLE : View.GONE;
            final int cardVisibility = isBanner ? View.GONE : View.VISIBLE;
            bannerContainer.setVisibility(bannerVisibility);
            adRoot.setVisibility(cardVisibility);
            if (nativeAd.isBanner()) {
              // The banner binder names only the container itself as its ad-choice view.
              AdViewBinder bannerViewBinder = new AdViewBinder.Builder(bannerContainer)
                        .setAdChoiceId(R.id.banner_ad_container)
                        .build();
              nativeAd.showIn(bannerViewBinder);
              return;
            }
        }
        // A null nativeAd binds nothing and leaves the visibility of the banner and card views
        // unchanged.
        if (nativeAd == null) {
            return;
        }
        // Maps each ad asset to its view id in the card layout; the ad-choices mark goes to its
        // own view.
        AdViewBinder bannerViewBinder = new AdViewBinder.Builder(adRoot)
                .setMediaId(R.id.card_content_bg)
                .setIconId(R.id.rl_ad_icon)
                .setTitleId(R.id.card_title)
                .setTextId(R.id.card_des)
                .setCallToActionId(R.id.card_footer_btn)
                .setAdChoiceId(R.id.ads_choice)
                .build();
        nativeAd.showIn(bannerViewBinder);
    }

    /**
     * Sizes the media view to a 1.91:1 ratio from the screen size. On a screen wider than tall it
     * fits the media height; otherwise the media and the card root take the full screen width.
     */
    private void adjustLayout() {
        Point point = DensityUtils.getScreenSize(getContext());
        if (point.x > point.y) {
            int height = actionButton.getLayoutParams().height;
            ViewGroup.LayoutParams lps = mediaView.getLayoutParams();
            // Leaves room for twice the button height plus the ad-choice size. For example, a
            // screen 1080 high, a 120 px button and a 30 px ad-choice size give 1080 - 240 - 30 =
            // 810, and a width of 810 * 1.91 = 1547.
            lps.height = (int) (point.y - height * 2 - getResources().getDimension(R.dimen.ad_choice_size));
            lps.width = (int) ((lps.height * 1.91));
            ViewGroup.LayoutParams adRootParam = adRoot.getLayoutParams();
            adRootParam.width = lps.width;
            adRoot.setLayoutParams(adRootParam);
            mediaView.setLayoutParams(lps);
        }else {
            int width = point.x;
            ViewGroup.LayoutParams lp = adRoot.getLayoutParams();
            lp.width = width;
            adRoot.setLayoutParams(lp);
            ViewGroup.LayoutParams lps = mediaView.getLayoutParams();
            // For a screen 1080 wide this gives 1080 / 1.91 = 565 after truncation.
            lps.height = (int) (width / 1.91);
            lps.width = width;
            mediaView.setLayoutParams(lps);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
