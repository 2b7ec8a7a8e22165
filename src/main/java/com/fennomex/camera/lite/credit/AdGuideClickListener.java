/*
 * Handles clicks in the ad-guide coins dialog opened by CreditManager.showRewardVideoAdDialog. The
 * action button plays the stored ad scene's reward video. An earned video credits the video reward
 * through CreditManager.consumeCoins, and closing the video is passed to the optional callback.
 * The paid entrance opens the member page, and other view ids do nothing.
 */
package com.fennomex.camera.lite.credit;

import android.app.Activity;
import android.view.View;

import com.fennomex.camera.lite.credit.member.MemberManager;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;

final  class  AdGuideClickListener implements View.OnClickListener {

    final Activity activity;
    final CreditAdScene adScene;
    final String fromSource;
    final CreditManager.RewardVideoCallback callback;

    @Override
    public final void onClick( View it) {
      Intrinsics.checkExpressionValueIsNotNull(it, "it");
      int id = it.getId();
      // The watch button loads the scene's reward video, whose end earns the video reward, and
      // logs under a fixed "check_coins_dialog" source; other view ids are ignored.
      if(id == R.id.action_button){
        RewardVideoAds.loadRewardVideo(activity, adScene, new CreditAdListener() {
          @Override
          public void onRewarded() {
            // The REWARD_VIDEO price is the account's video reward, a gain. A null callback means
            // the result of booking it goes unheard here.
            CreditManager.consumeCoins(activity, CreditManager.ConsumeScene.REWARD_VIDEO, null, fromSource, "reward_video");
          }

          @Override
          public void onAdClosed() {
            // The callback is null when the dialog was opened through showRewardVideoAd, so a
            // close then reaches no one.
            if (callback != null) {
              callback.onRewardVideoClosed();
            }
          }
        });
        AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
        if (analytics != null) {
          analytics.logClick("ad_watch_videos_btn", "check_coins_dialog");
        }
      }else if(id == R.id.paid_entrance_view){
        MemberManager.openMemberPage(activity,"check_coins_dialog");
      }
    }

    AdGuideClickListener(Activity activity, CreditAdScene adScene, String fromSource,
        CreditManager.RewardVideoCallback callback) {
      this.activity = activity;
      this.adScene = adScene;
      this.fromSource = fromSource;
      this.callback = callback;
    }
  }
