/*
 * Keeps the app's coin credit. Static methods forward to one shared CreditManagerImpl, which
 * prices each ConsumeScene and asks CreditRules whether a charge can go through. On success it
 * tells the registered CreditChangeListeners and the analytics sink. On a refused charge it opens
 * a not-enough dialog offering the reward video for the scene's ad scene. The click listeners in
 * this package call consumeCoins with REWARD_VIDEO once a video is earned. The listener list and
 * the init-sending flag are static state shared by every caller.
 */
package com.fennomex.camera.lite.credit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.credit.ui.widget.CoinsGetDialog;
import com.fennomex.camera.lite.credit.ui.widget.CoinsPresentDialog;
import com.fennomex.camera.lite.credit.ui.widget.UnlockConfirmDialog;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import brimeren.ToastHelper;

import java.util.ArrayList;

public final class CreditManager {

  /**
   * Debug logging enabled
   */
  private static final boolean debugLogging = CreditSettings.CreditTracker.isDebug();

  /**
   * Credit listeners
   */
  private static ArrayList<CreditChangeListener> creditChangeListeners = new ArrayList<>();

  /**
   * Raised by showInitialCoinsDialog once credit is enabled, and cleared only through
   * resetInitSending or setInitSending.
   */
  private static boolean initSending = false;

  /**
   * The single instance that every static method of CreditManager delegates to.
   */
  public static final CreditManagerImpl impl = new CreditManagerImpl();

  public static final int getCoinCost(ConsumeScene consumeScene) {
    return impl.getCoinCostForScene(consumeScene);
  }

  public static final void showRewardVideoByCode(Activity activity, int code, String fromSource) {
    impl.showRewardVideoByCode(activity, code, fromSource);
  }

  public static final void consumeCoins(Activity activity,
      ConsumeScene consumeScene, CreditConsumeCallback callback, String fromSource, String type) {
     impl.consumeCoins(activity, consumeScene, callback, fromSource, type);
  }

  public static final void showRewardVideoAd(Activity activity,
      CreditAdScene creditRewardVideoAdScene, String fromSource) {
     impl.showPassiveRewardVideo(activity, creditRewardVideoAdScene, fromSource);
  }

  public static final void showRewardVideoAdDialog(Activity activity,
      CreditAdScene creditRewardVideoAdScene, String fromSource, DialogInterface.OnDismissListener listener, RewardVideoCallback callback) {
     impl.showRewardVideoAdDialog(activity, creditRewardVideoAdScene, fromSource, listener, callback);
  }

  public static final void showInitialCoinsDialog(Activity activity, String fromSource,
      DialogInterface.OnDismissListener listener) {
    impl.showInitialCoinsDialog(activity, fromSource,listener);
  }

  public static final void registerCreditChangeListener(CreditChangeListener creditChangeListener) {
    impl.registerCreditChangeListener(creditChangeListener);
  }

  public static final void sendInitCoins(String fromSource) {
    impl.sendInitCoins(fromSource);
  }

  public static final void unregisterCreditChangeListener(
      CreditChangeListener creditChangeListener) {
    impl.unregisterCreditChangeListener(creditChangeListener);
  }

  public static final boolean hasSubscribed() {
    return impl.hasSubscribed();
  }

  public static final boolean isVipSubscribed() {
    return impl.isVipSubscribed();
  }

  public static final boolean isNonVipSubscribed() {
    return impl.isNonVipSubscribed();
  }

  public static final void refreshRewardVideo() {
    impl.refreshRewardVideo();
  }

  public static final boolean isCreditEnabled() {
    return impl.isCreditEnabled();
  }

  /**
   * Reports the init-sending flag, which stays set until resetInitSending even when no coins were
   * handed out.
   */
  public static final boolean isInitSendPending() {
    return impl.isInitSendActive();
  }

  public static final int getCoinBalance() {
    return impl.getCoinBalance();
  }

  public static final boolean canWatchRewardVideo() {
    return impl.canWatchRewardVideo();
  }

  public static final int getRequiredCoins() {
    return impl.getRequiredCoins();
  }

  public static final boolean hasEnoughCoins() {
    return impl.hasEnoughCoins();
  }

  public static final void resetInitSending() {
    impl.resetInitSending();
  }

  /**
   * Holds the credit logic, and the static facade and the click listeners reach it through
   * CreditManager.impl.
   */
  public static final class CreditManagerImpl {

    public final boolean hasSubscribed() {
      if (MemberManager.isSubscribed() && isDebugLogging()) {
        Log.d("CreditManager", "has subscribed");
      }
      return false;
    }

    /**
     * Both subscription checks go through hasSubscribed first, so the account's VIP flag is read
     * only when that passes.
     */
    public final boolean isVipSubscribed() {
      return hasSubscribed() && CreditAccount.instance.getAccount().isVip();
    }

    public final boolean isNonVipSubscribed() {
      return hasSubscribed() && !CreditAccount.instance.getAccount().isVip();
    }

    /**
     * Preloads the reward video through RewardVideoAds only when hasSubscribed passes, and
     * otherwise does nothing.
     */
    public final void refreshRewardVideo() {
      if (!hasSubscribed()) {
        return;
      }
      RewardVideoAds.reportRewardVideoDone();
    }

    public final void registerCreditChangeListener(CreditChangeListener creditChangeListener) {
      Intrinsics.checkParameterIsNotNull(creditChangeListener, "creditChangeListener");
      if (isDebugLogging()) {
        Log.d("CreditManager", "registerCreditChangeNotify");
      }

      getCreditChangeListeners().add(creditChangeListener);
    }

    public final void unregisterCreditChangeListener(CreditChangeListener creditChangeListener) {
      Intrinsics.checkParameterIsNotNull(creditChangeListener, "creditChangeListener");
      if (isDebugLogging()) {
        Log.d("CreditManager", "unRegisterCreditChangeNotify");
      }

      // ArrayList.remove drops only the first matching entry, and a listener that was never added
      // is ignored.
      getCreditChangeListeners().remove(creditChangeListener);
    }

    /**
     * Reports a change of variableNum coins from a balance of lastCreditAmount, where positive
     * values add coins and negative ones spend them.
     */
    private final void notifyCreditChanged(String fromSource,int lastCreditAmount, int variableNum, ConsumeScene consumeScene,
        boolean isRollBack) {
      if (isDebugLogging()) {
        Log.d("CreditManager",
            "notifyCreditChanged listennerSize " + getCreditChangeListeners().size()
                + "  lastCreditAmount:" + lastCreditAmount
                + "  variableNum:" + variableNum);
      }
      // The initial grant is not shown to listeners, but the analytics event below is still logged
      // for it.
      if (consumeScene != ConsumeScene.INIT_SEND) {
        int size = getCreditChangeListeners().size();

        // With three listeners, index 0 and index 1 always get false and only index 2 can get
        // true.
        for(int index = 0; index < size; ++index) {
          // Only the last listener animates, and not for rollbacks or rewards earned on the cutout edit page
          boolean isShowAnimation = true;
          if (isRollBack || (isRewardVideoScene(fromSource,consumeScene) && variableNum > 0) ||
              index != getCreditChangeListeners().size() - 1) {
            isShowAnimation = false;
          }

          if (isDebugLogging()) {
            Log.d("CreditManager", "isShowAnimation:" + isShowAnimation);
          }

          ((CreditChangeListener) getCreditChangeListeners().get(index)).onCreditChange(lastCreditAmount,
              variableNum, isShowAnimation);
        }
      }

      // A zero change has nothing to log, although the listeners above have already been told
      // about it.
      if(variableNum == 0){
        return;
      }
      // For example, a charge of -30 logs "cost" under its scene tag, while a rollback logs
      // "roll_back" whatever its scene.
      String changeType = variableNum > 0 ? "reward" : "cost";
      String sceneTag = isRollBack ? "roll_back" : getSceneTag(consumeScene);
      AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
      if (analytics != null) {
        analytics.logChange("coins_number_change", fromSource, changeType, sceneTag);
      }

    }

    /**
     * Every scene has a tag, and all five download scenes share "download".
     */
    private final String getSceneTag(ConsumeScene consumeScene) {
      String tag;
      switch(consumeScene) {
        case INIT_SEND:
          tag = "initsend";
          break;
        case CUT_OUT_MATERIAL_DOWNLOAD:
        case STICKER_MATERIAL_DOWNLOAD:
        case STATUS_TEXT_MATERIAL_DOWNLOAD:
        case STATUS_BG_MATERIAL_DOWNLOAD:
        case FACE_MATERIAL_DOWNLOAD:
          tag = "download";
          break;
        case REWARD_VIDEO:
          tag = "earn_coins";
          break;
        case SHARE:
          tag = "share";
          break;
        default:
          tag = "";
      }

      return tag;
    }

    /**
     * The plain entry point, with no dismiss listener and no close callback.
     */
    public final void showRewardVideoAd(Activity activity,
        CreditAdScene creditRewardVideoAdScene,String fromSource) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(creditRewardVideoAdScene, "creditRewardVideoAdScene");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      showRewardVideoAdDialog(activity,creditRewardVideoAdScene,fromSource,null,null);
    }

    public final void showRewardVideoAdDialog(Activity activity,
        CreditAdScene creditRewardVideoAdScene,String fromSource,
        DialogInterface.OnDismissListener listener,RewardVideoCallback callback) {

      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(creditRewardVideoAdScene, "creditRewardVideoAdScene");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      // The dialog shows the account's video reward beside the value from
      // CreditRules.getRequiredCoins, and its buttons go to AdGuideClickListener.
      CoinsGetDialog coinsGetDialog = new CoinsGetDialog(
          activity,
          CreditAccount.instance.getAccount().getVideoReward(),
          CreditRules.instance.getRequiredCoins(), new AdGuideClickListener(activity,creditRewardVideoAdScene,fromSource,callback),
          com.fennomex.camera.lite.credit.ui.widget.CoinsGetDialog.CoinsDialogStyle.AD_GUIDE);
      // A null listener from showRewardVideoAd leaves the dialog with no dismiss hook.
      coinsGetDialog.setOnDismissListener(listener);
      coinsGetDialog.show();

      // Opening this dialog logs both a click event and a show event under the same source.
      AnalyticsSink clickAnalytics = CreditSettings.CreditTracker.getAnalytics();
      if (clickAnalytics != null) {
        clickAnalytics.logClick("credit_check_click", fromSource);
      }

      AnalyticsSink showAnalytics = CreditSettings.CreditTracker.getAnalytics();
      if (showAnalytics != null) {
        showAnalytics.logShow("credit_check_dialog", fromSource);
      }
    }

    /**
     * Unlike the ad-guide dialog, this one gets no dismiss listener, and its click listener
     * reports no video close. The type is logged with the show event, for example "passive" from
     * the gated paths.
     */
    private final void showNotEnoughDialog(Activity activity,
        CreditAdScene adScene, String fromSource, String type) {
      new CoinsGetDialog(activity, CreditAccount.instance.getAccount().getVideoReward(),
          CreditRules.instance.getRequiredCoins(), (new NotEnoughClickListener(activity,adScene,fromSource)),
          com.fennomex.camera.lite.credit.ui.widget.CoinsGetDialog.CoinsDialogStyle.GOLD_INADEQUATE).show();

      AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
      if (analytics != null) {
        analytics.logShowWithType("credit_not_enough_dialog", fromSource, type);
      }

      if (isDebugLogging()) {
        Log.d("CreditManager", "Credit Statistic: CREDIT_NOT_ENOUGH_DIALOG shown");
      }

    }

    /**
     * Credit counts as enabled only for a VIP subscriber whose rules are not blocked, and
     * showInitialCoinsDialog returns early without it.
     */
    public final boolean isCreditEnabled() {
      return isVipSubscribed() && !CreditRules.instance.isRuleBlocked();
    }

    public final boolean isInitSendActive() {
      return initSending;
    }

    /**
     * How many shares a day earn the share reward.
     */
    public final int getCoinBalance() {
      return CreditAccount.instance.getAccount().getDailyShareRewards();
    }

    public final void showInitialCoinsDialog(Activity activity, String fromSource,
        DialogInterface.OnDismissListener listener) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      if(!isCreditEnabled()){
        return;
      }
      // The flag is raised before the coin count is checked, so it stays set even when nothing is
      // granted.
      initSending = true;
      if (isDebugLogging()) {
        Log.d("CreditManager", "送初始金币");
      }

      int coinCount = CreditAccount.instance.getAccount().getInitCoins();
      // Zero or negative initial coins means no dialog, no grant and no analytics event.
      if (coinCount <= 0) {
        return;
      }

      if (CreditAccount.instance.getAccount().hasPendingPresent()) {
        CoinsPresentDialog coinsPresentDialog = new CoinsPresentDialog(activity, coinCount);

        coinsPresentDialog.setOnDismissListener(new PresentDismissListener(listener,coinsPresentDialog));

        coinsPresentDialog.show();
        // The coins are granted right after the dialog opens, not when it is dismissed, and
        // sendInitCoins also marks CreditRules as init-pending.
        sendInitCoins(fromSource);
      }
      // The show event is logged whether or not a pending present produced a dialog.
      AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
      if (analytics != null) {
        analytics.logShow("coins_present_dialog", fromSource);
      }

    }

    public final boolean canWatchRewardVideo() {
      if (!isVipSubscribed()) {
        return false;
      }

      if (CreditRules.instance.isRuleBlocked()) {
        return false;
      }

      // The not-enough offer is for a balance that runs low.
      if(hasEnoughCoins()){
        return false;
      }

      return true;
    }

    /**
     * Opens the not-enough dialog, tagged "passive", only when canWatchRewardVideo passes.
     */
    public final void showPassiveRewardVideo(Activity activity,
        CreditAdScene creditRewardVideoAdScene, String fromSource) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(creditRewardVideoAdScene, "creditRewardVideoAdScene");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      if(!canWatchRewardVideo()){
        return;
      }
      showNotEnoughDialog(activity, creditRewardVideoAdScene, fromSource, "passive");
    }

    public final void showRewardVideoByCode(Activity activity, int code,
        String fromSource) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      // Every scene that getConsumeSceneFor returns is a download scene with an ad scene, so any
      // code opens the dialog. Unlike showPassiveRewardVideo, this path has no canWatchRewardVideo
      // check.
      CreditAdScene adScene = this.resolveAdScene(this.getConsumeSceneFor(code));
      if(adScene != null){
        impl.showNotEnoughDialog(activity,adScene,fromSource, "passive");
      }
    }

    public final void sendInitCoins(String fromSource) {
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      CreditRules.instance.setInitPending(true);
      // The initial grant is charged as a positive amount. notifyCreditChanged skips listeners for
      // INIT_SEND but still logs "reward" tagged "initsend".
      this.chargeCoinsIfEnough(this.getCoinCostForScene(ConsumeScene.INIT_SEND),fromSource,ConsumeScene.INIT_SEND,false);
    }

    public final int getRequiredCoins() {
      return CreditRules.instance.getRequiredCoins();
    }

    /**
     * Whether the balance is at or above the low-balance line: a balance of 20 against a line of 20
     * is enough.
     */
    public final boolean hasEnoughCoins() {
      return CreditRules.instance.getRequiredCoins() >= CreditAccount.instance.getAccount().getLowBalanceLine();
    }

    /**
     * Shows the toast for a booked charge. A spend of -30 toasts COST with 30, a gain toasts
     * REWARDS only for a reward video earned on the cutout edit page, and zero shows nothing.
     */
    private final void chargeCoinsForScene(String fromSource, int price, ConsumeScene consumeScene) {
      if (price == 0) {
        return;
      } else if (price >= 0) {
        if (isRewardVideoScene(fromSource,consumeScene)) {
          ToastHelper.INSTANCE.showToast(CreditSettings.CreditTracker.getContext(), Math.abs(price), ((ToastHelper.ToastType) null).REWARDS);
        }
      } else {
        ToastHelper.INSTANCE.showToast(CreditSettings.CreditTracker.getContext(), Math.abs(price), ((ToastHelper.ToastType) null).COST);
      }
    }

    /**
     * Both the source and the scene must match, so the same video earned from another source does
     * not count.
     */
    private final boolean isRewardVideoScene(String fromSource,ConsumeScene consumeScene) {
      return TextUtils.equals(fromSource,"cutout_edit_page") && consumeScene == ConsumeScene.REWARD_VIDEO ;
    }

    /**
     * Maps a material category code to the scene that consumes coins for it.
     */
    public final ConsumeScene getConsumeSceneFor(Integer intergalCode) {
      ConsumeScene scene;

      // Traced: 900000 gives STICKER, 1000000 gives STATUS_BG, 9007 gives STATUS_TEXT and 1100000
      // gives FACE. The codes 8020 and 800000, null and any other code all fall to
      // CUT_OUT_MATERIAL_DOWNLOAD.
      if(intergalCode == null || intergalCode != 8020){
        if(intergalCode == null || intergalCode != 800000){
          if(intergalCode == null || intergalCode != 900000){
            if(intergalCode == null || intergalCode != 1000000){
              if(intergalCode == null || intergalCode != 9007){
                if(intergalCode == null || intergalCode != 1100000){
                  scene = ConsumeScene.CUT_OUT_MATERIAL_DOWNLOAD;
                }else{
                  scene = ConsumeScene.FACE_MATERIAL_DOWNLOAD;
                }
              }else{
                scene = ConsumeScene.STATUS_TEXT_MATERIAL_DOWNLOAD;
              }
            }else{
              scene = ConsumeScene.STATUS_BG_MATERIAL_DOWNLOAD;
            }
          }else{
            scene = ConsumeScene.STICKER_MATERIAL_DOWNLOAD;
          }
        }else{
          scene = ConsumeScene.CUT_OUT_MATERIAL_DOWNLOAD;
        }
      }else{
        scene = ConsumeScene.CUT_OUT_MATERIAL_DOWNLOAD;
      }

      return scene;
    }

    /**
     * Books the price with its sign unchanged and with isRollBack set, so listeners never animate
     * it and analytics tags it "roll_back". No toast is shown.
     */
    public final void rollbackConsume(ConsumeScene consumeScene, String fromSource, int price) {
      Intrinsics.checkParameterIsNotNull(consumeScene, "consumeScene");
      if (isDebugLogging()) {
        Log.d("CreditManager", "consumeFailRollBack price:" + price);
      }

      if (price == 0) {
        return;
      }

     // A null source becomes an empty string before it reaches the listeners and analytics.
     String source = fromSource == null ? "" : fromSource;
      this.chargeCoinsIfEnough(price, source, consumeScene, true);
    }

    public final void consumeForDownload(Activity activity, ConsumeScene consumeScene,
        CreditConsumeCallback callback, String fromSource, String type, int price) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(consumeScene, "consumeScene");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      Intrinsics.checkParameterIsNotNull(type, "type");

      // The caller supplies download prices because getCoinCostForScene gives download scenes 0. A
      // zero or negative price is ignored, and no callback fires.
      if (price <= 0) {
        if (CreditManager.debugLogging) {
          Log. d("CreditManager", "downLoadResourceConsumeScene price not be <=0");
        }
        return;
      }

      if (CreditManager.debugLogging) {
        Log. d("CreditManager", "downLoadResourceConsumeScene price is:" + price);
      }

      // A price of 30 becomes -30 so the charge spends coins, and chargeCoinsForScene then toasts
      // a cost of 30.
      price = -price;
      if (this.chargeCoinsIfEnough(price,fromSource,consumeScene,false)) {
        if(callback != null){
          callback.onSuccess(true);
        }

        this.chargeCoinsForScene(fromSource, price, consumeScene);
      } else {
        // On refusal the callback hears NOT_ENOUGH_MONEY, and the not-enough dialog offers the
        // scene's reward video, logged with the caller's type.
        if(callback != null){ callback.onFailure(CreditFailure.NOT_ENOUGH_MONEY);}
        CreditAdScene adScene = this.resolveAdScene(consumeScene);
        if(adScene != null){
          impl.showNotEnoughDialog(activity,adScene,fromSource, type);
        }
      }
    }

    public final void consumeCoins(Activity activity, ConsumeScene consumeScene,
        CreditConsumeCallback callback, String fromSource, String type) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(consumeScene, "consumeScene");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      Intrinsics.checkParameterIsNotNull(type, "type");
      // INIT_SEND, REWARD_VIDEO and SHARE use the account's amounts. Download scenes price at 0,
      // which chargeCoinsIfEnough accepts at once without telling listeners.
      int contributionPrice = this.getCoinCostForScene(consumeScene);
      if (this.chargeCoinsIfEnough(contributionPrice,fromSource,consumeScene,false)) {
        if(callback != null){callback.onSuccess(true);}
        this.chargeCoinsForScene(fromSource, contributionPrice, consumeScene);
      } else {
        if(callback != null){ callback.onFailure(CreditFailure.NOT_ENOUGH_MONEY);}
        // REWARD_VIDEO, SHARE and INIT_SEND have no ad scene, so a refused charge for them opens
        // no dialog.
        CreditAdScene adScene = this.resolveAdScene(consumeScene);
        if(adScene != null){
          impl.showNotEnoughDialog(activity,adScene,fromSource, type);
        }
      }
    }

    /**
     * Asks CreditRules whether the price can be applied, and only then notifies, passing the
     * getRequiredCoins value read before the call as the earlier balance. A zero price succeeds
     * with no notification.
     */
    private final boolean chargeCoinsIfEnough(int contributionPrice, String fromSource, ConsumeScene consumeScene, boolean isRollBack) {
      if (contributionPrice == 0) {
        return true;
      }

      int amount = CreditRules.instance.getRequiredCoins();
      boolean canCharge = CreditRules.instance.canCharge(contributionPrice);
      if (canCharge) {
        this.notifyCreditChanged(fromSource,amount, contributionPrice, consumeScene, isRollBack);
      }

      return canCharge;
    }

    /**
     * Maps each download scene to the reward-video ad scene offered for it. Sticker and
     * status-background share one ad scene, and all other scenes give null.
     */
    private final CreditAdScene resolveAdScene(ConsumeScene consumeScene) {
      CreditAdScene adScene;
      switch(consumeScene) {
        case CUT_OUT_MATERIAL_DOWNLOAD:
          adScene = CreditAdScene.CREDIT_SMART_CROP_REWARD_VIDEO_AD;
          break;
        case STICKER_MATERIAL_DOWNLOAD:
        case STATUS_BG_MATERIAL_DOWNLOAD:
          adScene = CreditAdScene.CREDIT_STICKER_REWARD_VIDEO_AD;
          break;
        case STATUS_TEXT_MATERIAL_DOWNLOAD:
          adScene = CreditAdScene.CREDIT_STATUS_REWARD_VIDEO_AD;
          break;
        case FACE_MATERIAL_DOWNLOAD:
          adScene = CreditAdScene.CREDIT_FACE_SWAP_REWARD_VIDEO_AD;
          break;
        default:
          adScene = null;
      }

      return adScene;
    }

    /**
     * Positive amounts are gains, and every scene not listed here, including all downloads, prices
     * at 0.
     */
    public final int getCoinCostForScene(ConsumeScene consumeScene) {
      Intrinsics.checkParameterIsNotNull(consumeScene, "consumeScene");
      int coins;
      switch(consumeScene) {
        case INIT_SEND:
          coins = CreditAccount.instance.getAccount().getInitCoins();
          break;
        case REWARD_VIDEO:
          coins = CreditAccount.instance.getAccount().getVideoReward();
          break;
        case SHARE:
          coins = CreditAccount.instance.getAccount().getShareReward();
          break;
        default:
          coins = 0;
      }

      return coins;
    }

    public final void resetInitSending() {
      initSending = false;
    }

    /**
     * Shows the unlock confirmation, displaying a null source as empty, and returns it so the
     * caller can dismiss it. Its button runs UnlockClickListener with the original source.
     */
    public final Dialog showUnlockDialog(Activity context, ConsumeScene consumeScene, String fromSource, UnlockListener unlockListener) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(consumeScene, "consumeScene");
      Intrinsics.checkParameterIsNotNull(unlockListener, "unlockListener");
      if (isDebugLogging()) {
        Log.d("CreditManager", "consumeScene:" + consumeScene + " fromSource:" + fromSource);
      }

      UnlockConfirmDialog dialog = new UnlockConfirmDialog(context, fromSource != null ? fromSource : "", (View.OnClickListener) (new UnlockClickListener(consumeScene, context, fromSource, unlockListener)));
      dialog.show();
      return (Dialog) dialog;
    }

    private CreditManagerImpl() {
    }

    public CreditManagerImpl(DefaultConstructorMarker constructorMarker) {
      this();
    }

    /**
     * Lets the click listeners outside this class resolve the ad scene of a consume scene.
     */
    public static final CreditAdScene adSceneOf(CreditManagerImpl manager, ConsumeScene consumeScene) {
      return manager.resolveAdScene(consumeScene);
    }
  }

  /**
   * Hears that the reward video offered by the ad-guide dialog was closed.
   */
  public interface RewardVideoCallback {
    void onRewardVideoClosed();
  }

  /**
   * Hears how an unlock asked through showUnlockDialog ended; both are no-ops by default.
   */
  public interface UnlockListener {
    default void onSuccess(int scene, int matId) {
    }

    default void onFailure() {
    }
  }

  /**
   * Hears each booked change except the initial grant, with the balance before the change and the
   * signed amount.
   */
  public interface CreditChangeListener {

    void onCreditChange(int lastCreditAmount, int variableNum, boolean isShowAnimation);
  }

  /**
   * The scene a coin change is booked under picks its price, its analytics tag and the ad scene
   * offered when coins run short.
   */
  public static enum ConsumeScene {
    INIT_SEND,
    CUT_OUT_MATERIAL_DOWNLOAD,
    STICKER_MATERIAL_DOWNLOAD,
    STATUS_TEXT_MATERIAL_DOWNLOAD,
    STATUS_BG_MATERIAL_DOWNLOAD,
    FACE_MATERIAL_DOWNLOAD,
    REWARD_VIDEO,
    SHARE;

    private ConsumeScene() {
    }
  }
  public static final boolean isDebugLogging() {
    return debugLogging;
  }

  /**
   * Returns the shared list itself, so changes made through it affect later notifications.
   */
  public static final ArrayList getCreditChangeListeners() {
    return creditChangeListeners;
  }

  public static final boolean isInitSending() {
    return initSending;
  }

  /**
   * Sets or clears the same flag that showInitialCoinsDialog raises.
   */
  public static final void setInitSending(boolean initSending) {
    CreditManager.initSending= initSending;
  }
}
