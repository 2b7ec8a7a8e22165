/*
 * Home screen fragment that inflates the home layout, finds the banner, square and title-bar
 * views, and after the first layout moves the square view down by part of the leftover height.
 * Each resume schedules, after CameraApp.FIRST_START_DELAY, an ad load and a banner load through
 * uiHandler. The handler's callback drops messages once the activity is gone, finishing or
 * destroyed. The ad loader is built on the first load, reused after that and released in
 * onDestroy. Coin updates that arrive through HomeCallback are passed on to the title bar.
 */
package brimeren;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.globalprop.HomeBannerManager;
import com.fennomex.camera.lite.home.BannerCard;
import com.fennomex.camera.lite.home.HomeBannerView;
import com.fennomex.camera.lite.home.HomeTitleBar;
import com.fennomex.camera.lite.home.view.HomeSquareView;

public class HomeFunctionFragment extends Fragment implements HomeCallback {
    /**
     * Message codes handled by uiHandler; the only requirement is that they differ from each
     * other.
     */
    private final int MSG_LOAD_AD = 1;
    private final int MSG_LOAD_BANNER = 2;
    private View rootView;
    private HomeBannerView bannerView;
    private HomeSquareView squareView;
    private HomeTitleBar titleBar;
    private SingleAdLoader adLoader;
    /**
     * Returning true marks every message as handled, even when the activity check fails, so
     * nothing loads into a detached or dying screen.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Activity activity = getActivity();
            if (activity == null) {
                return true;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
            switch (msg.what) {
                case MSG_LOAD_AD:
                    loadAd();
                    break;
                case MSG_LOAD_BANNER:
                    // Offline, the manager's default banner is shown. Online, nextBanner may
                    // return null, and then the current banner stays as it is.
                    if (!org.interlaken.common.net.NetworkUtils.isNetworkAvailable(activity)) {
                        bannerView.showBanner(HomeBannerManager.getInstance().defaultBanner);
                    } else {
                        BannerCard card = HomeBannerManager.getInstance().nextBanner();
                        if (card != null) {
                            card.tag = "banner_card";
                            bannerView.showBanner(card);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        // The listener removes itself on its first call, so the margin is computed once, after a
        // layout pass has given the views real measured sizes. Before that pass, getMeasuredHeight
        // would still return zero.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateSquareMargin();
            }
        });
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.fragment_root_view);
        bannerView = (HomeBannerView) view.findViewById(R.id.home_banner_layout);
        squareView = (HomeSquareView) view.findViewById(R.id.home_square_view);
        titleBar = (HomeTitleBar) view.findViewById(R.id.home_title_bar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new delayed runnable is posted on every resume, and onPause does not remove it.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Even with zero delay, both messages go through the queue, so each one passes the
                // activity check in the handler callback.
                uiHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 0);
                uiHandler.sendEmptyMessageDelayed(MSG_LOAD_BANNER, 0);
            }
        }, CameraApp.FIRST_START_DELAY);
        // The square view is refreshed on every resume, not just the first.
        squareView.refresh();
        // findViewById returns null when the id is not in the inflated layout, which is why
        // titleBar is null-checked here and in the other lifecycle methods.
        if (titleBar != null) {
            titleBar.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (titleBar != null) {
            titleBar.onHide();
        }
    }

    /**
     * Only positive leftover space moves the view. For example, a root of 1800, a banner bottom of
     * 600 and a square of 800 leave 400, so the top margin becomes 160. Zero or negative leftover
     * keeps the existing margin.
     */
    private void updateSquareMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) squareView.getLayoutParams();
        int topMargin = rootView.getMeasuredHeight() - bannerView.getBottom() - squareView.getMeasuredHeight();
        if (topMargin > 0) {
            topMargin = (int) (topMargin * 0.4f);
            params.topMargin = topMargin;
            squareView.setLayoutParams(params);
        }
    }

    /**
     * The first call only constructs the loader; later calls reuse it and invoke loadAd. A
     * received native ad goes straight into the banner view, while start and failure events are
     * ignored.
     */
    private void loadAd() {
        if (adLoader == null) {
            adLoader = new SingleAdLoader(getContext(), 1, "CCC-Main-S-0001", new AdLoadCallback() {
                @Override
                public void onAdStart() {

                }

                @Override
                public void onAdFailed() {

                }

                @Override
                public void onAdReceived(org.lorvaria.mediation.openapi.NativeAd adInfoModule) {
                    bannerView.showNativeAd(adInfoModule);
                }
            });
        } else {
            adLoader.loadAd();
        }
        // Clears any further queued ad-load messages, so one pending batch triggers one load.
        uiHandler.removeMessages(MSG_LOAD_AD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is nulled after release, so any later loadAd call would build a fresh one.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        if (titleBar != null) {
            titleBar.releaseCoins();
        }
    }

    @Override
    public void onCreditUpdated(int coins, int errorCode) {
        if (titleBar != null) {
            // errorCode is ignored. The title bar receives the coin count together with the cost
            // of the INIT_SEND scene.
            titleBar.updateCoins(coins, CreditManager.getCoinCost(CreditManager.ConsumeScene.INIT_SEND));
        }
    }

    @Override
    public boolean isAdShown() {
        // Always reports that no ad is shown.
        return false;
    }
}
