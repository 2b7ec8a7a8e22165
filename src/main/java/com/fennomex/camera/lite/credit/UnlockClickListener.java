/*
 * On click, looks up the ad scene for the stored consume scene through CreditManager. When there
 * is one, it plays that scene's reward video with an empty listener. Every download scene has an
 * ad scene, but REWARD_VIDEO, SHARE and INIT_SEND have none, so clicks for those scenes do
 * nothing.
 */
package com.fennomex.camera.lite.credit;

import android.app.Activity;
import android.view.View;

final  class  UnlockClickListener implements View.OnClickListener {

    final CreditManager.ConsumeScene consumeScene;
    final Activity activity;
    final String fromSource;
    final CreditManager.UnlockListener unlockListener;

    @Override
    public final void onClick( View it) {
      CreditAdScene creditRewardVideoAdScene = CreditManager.CreditManagerImpl.adSceneOf(CreditManager.impl,
          this.consumeScene);
      if(creditRewardVideoAdScene != null){ RewardVideoAds.loadRewardVideo(this.activity,
          creditRewardVideoAdScene, new CreditAdListenerBase() {});}
     }

    UnlockClickListener(CreditManager.ConsumeScene consumeScene, Activity activity, String fromSource,
        CreditManager.UnlockListener unlockListener) {
      this.consumeScene = consumeScene;
      this.activity = activity;
      this.fromSource = fromSource;
      this.unlockListener = unlockListener;
    }
  }
