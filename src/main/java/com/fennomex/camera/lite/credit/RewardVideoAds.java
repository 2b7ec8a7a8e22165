package com.fennomex.camera.lite.credit;

import android.content.Context;

import brimeren.AdSessionHolder;
import brimeren.PlacementIdProvider;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers for reward-video ads; the instance is built once in the static block.
 */
public final class RewardVideoAds {

  public static final RewardVideoAds instance;

  private RewardVideoAds() {
  }

  /**
   * Looks up the fixed reward-video placement and has the shared ad session preload its video.
   */
  public static final void reportRewardVideoDone() {
        String placementId = PlacementIdProvider.getInstance(CreditSettings.CreditTracker.getContext()).getPlacementId("CCC-InApp-Group-RewVideoDone-0061");
        AdSessionHolder.getInstance(CreditSettings.CreditTracker.getContext()).validateKey(placementId);
      }

  /**
   * Loads and plays a reward video for an ad scene; the listener hears when it earned its reward.
   * The placement is looked up with the tracker context while the session comes from cxt.
   */
  public static final void loadRewardVideo(Context  cxt,CreditAdScene  adUnitId,CreditAdListener listener) {
    Intrinsics.checkParameterIsNotNull(cxt, "cxt");
    Intrinsics.checkParameterIsNotNull(adUnitId,"adUnitId");
    Intrinsics.checkParameterIsNotNull(listener,"listener");
    String placementId = PlacementIdProvider.getInstance(CreditSettings.CreditTracker.getContext()).getPlacementId("CCC-InApp-Group-RewVideoDone-0061");
    AdSessionHolder holder = AdSessionHolder.getInstance(cxt);
    // Set before onMessage so the listener is in place when the request is sent.
    holder.setListener(
        new AdSessionHolder.AdSessionListener() {
          @Override
          public void onRewarded() {
            listener.onRewarded();
          }

          @Override
          public void onClosed() {
            listener.onAdClosed();
          }
        });
    holder.onMessage( adUnitId.getAdUnitId(), placementId);
  }

  static {
    RewardVideoAds rewardVideoAds = new RewardVideoAds();
    instance = rewardVideoAds;
  }
}
