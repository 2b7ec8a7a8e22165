/*
 * Handles clicks in the not-enough-coins dialog. The action button plays the scene's reward video
 * and credits the video reward through CreditManager.consumeCoins once it is earned. It logs the
 * click under "coins_not_enough_dialog", and the paid entrance opens the member page with that
 * source. Unlike the ad-guide listener, it has no close callback, and other view ids do nothing.
 */
package com.fennomex.camera.lite.credit;

import android.app.Activity;
import android.view.View;

import com.fennomex.camera.lite.credit.member.MemberManager;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;

final  class  NotEnoughClickListener implements View.OnClickListener {

    final Activity activity;
    final CreditAdScene adScene;
    final String fromSource;

    @Override
    public final void onClick( View it) {
      Intrinsics.checkExpressionValueIsNotNull(it, "it");
      int id = it.getId();
      if(id == R.id.action_button){
        RewardVideoAds.loadRewardVideo(activity, adScene, new CreditAdListener() {
          @Override
          public void onRewarded() {
            // No consume callback is passed, so the result of booking the reward is heard only by
            // the credit listeners and analytics.
            CreditManager.consumeCoins(activity, CreditManager.ConsumeScene.REWARD_VIDEO, null, fromSource, "reward_video");
          }
        });
        AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
        if (analytics != null) {
          analytics.logClick("ad_watch_videos_btn", "coins_not_enough_dialog");
        }
      }else if(id == R.id.paid_entrance_view){
        MemberManager.openMemberPage(activity,"coins_not_enough_dialog");
      }
    }

    NotEnoughClickListener(Activity activity, CreditAdScene adScene, String fromSource) {
      this.activity = activity;
      this.adScene = adScene;
      this.fromSource = fromSource;
    }
  }
