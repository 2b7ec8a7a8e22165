/*
 * Shows a full-screen splash ad and then hands control to the home screen. onCreate checks the
 * config switch and, if it is on, loadAd posts a delayed timeout message and starts the mediation
 * request. finishSplash launches home and finishes, and it is reached by a timeout with nothing
 * loaded, an ad skip or an ad finish. The adClicked and finishOnResume flags carry an ad click
 * across onStop and onResume, so returning from the click target ends the splash without waiting
 * for the ad callbacks.
 */
package com.fennomex.camera.lite.splash;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;

import brimeren.AdErrorCode;
import brimeren.AdSource;
import brimeren.AdViewType;
import brimeren.HomeLauncher;
import brimeren.SplashAdEventListener;
import brimeren.SplashAdListener;

import org.lorvaria.mediation.openapi.MediationSplashAd;
import org.lorvaria.mediation.openapi.MediationSplashAdRequest;

public class SplashHulkActivity extends BaseActivity implements SplashMessageHandler.MessageListener {
    private ViewGroup splashLayout;
    private ViewGroup adLayout;
    private FrameLayout splashContainer;
    private long requestTimeout;
    /**
     * Static and set to true in onCreate, and nothing in this class resets it.
     */
    public static boolean splashAdShown = false;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * delivers messages on that thread's looper.
     */
    private SplashMessageHandler messageHandler = new SplashMessageHandler(this);
    private boolean adLoaded = false;
    private MediationSplashAd splashAd;
    /**
     * Set in onStop only after an ad click. While it is true, onResume finishes the splash and the
     * skip and finish callbacks do nothing.
     */
    public boolean finishOnResume = false;
    public boolean adClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishOnResume = false;
        adClicked = false;
        splashAdShown = true;

        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
        splashLayout = (ViewGroup) findViewById(R.id.rl_splash);
        adLayout = (ViewGroup) findViewById(R.id.ll_ad_layout);

        if (SplashAdsConfig.getInstance(this).isEnabled()) {
            loadAd();
        } else {
            finishSplash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finishSplash();
        } else {
            finishOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void finishSplash() {
        HomeLauncher.instance.launch("", this);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_layout_splash_ads;
    }

    /**
     * Left empty so the back key cannot dismiss the splash.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 开始请求广告
     */
    private void loadAd() {
        // The one timeout value drives both the delayed handler message and the mediation request.
        requestTimeout = SplashAdsConfig.getInstance(this).getTimeout();
        String placement = SplashAdsConfig.getInstance(this).getPositionId();
        String strategy = SplashAdsConfig.getInstance(this).getStrategy();
        // 257: request timeout message
        messageHandler.sendEmptyMessageDelayed(257, requestTimeout);
        // The request gets the same timeout. The handler message is the fallback that ends the
        // splash if no load callback has set adLoaded by then.
        requestAd(placement, strategy, requestTimeout);
    }


    private void requestAd(String placementId, String strategyId, long timeOut) {
        MediationSplashAdRequest splashAdRequest = new MediationSplashAdRequest
                .Builder(AdViewType.TYPE_FULL_SCREEN)
                .setTimeoutMillis(timeOut).build();

        splashAd = new MediationSplashAd(getApplicationContext(), placementId,
                strategyId, splashContainer, splashAdRequest);

        splashAd.setLoadListener(new SplashAdListener() {
            // Nothing happens here. adLoaded stays false, so the pending timeout message still
            // finishes the splash.
            @Override
            public void onAdFailed(AdErrorCode cdg) {

            }

            @Override
            public void onAdLoaded(MediationSplashAd advertisingSet, boolean b) {
                // Setting this before the timeout fires stops onMessage from closing the splash.
                // After this point, only a skip, a finish or the click-return path in onResume can
                // end it.
                adLoaded = true;
                splashLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                advertisingSet.show();
                advertisingSet.setEventListener(new SplashAdEventListener() {
                    @Override
                    public void onAdSkipped() {
                        // Skipped when the click-return path is already set to finish the splash
                        // in onResume.
                        if (!finishOnResume) {
                            finishSplash();
                        }
                    }

                    @Override
                    public void onAdFinished() {
                        if (!finishOnResume) {
                            finishSplash();
                        }
                    }

                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdClicked() {
                        adClicked = true;
                    }
                });
            }

            @Override
            public void onSourceFailed(AdSource advertisingSet, AdErrorCode error) {

            }
        });
        splashAd.load();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad when the activity goes away and clears the reference.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop after a click means something opened over the splash, so the next onResume should
        // leave.
        if (adClicked) {
            finishOnResume = true;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // 257 is the code posted by loadAd. Other codes are ignored.
        if (msg.what == 257) {
            //请求超时
            if (!adLoaded) {
                finishSplash();
            }
        }
    }
}
