/*
 * Runs the home screen: it picks one of two content fragments from HomeConfig, routes bottom-bar
 * taps, drives credit and membership prompts, and asks for startup permissions. Most startup work
 * is posted on handler with CameraApp.FIRST_START_DELAY, which the onResume runnable sets to 0
 * once it runs. cb ignores messages once the activity is finishing or destroyed, and onDestroy
 * clears everything still pending. contentFragment is reached through HomeCallback by the back,
 * credit and result paths.
 */
package com.fennomex.camera.lite.activites;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import butterknife.BindView;

import com.fantasy.guide.PrivacyGuide;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.AnalyticsManager;
import com.fennomex.camera.lite.credit.CreditAccount;
import com.fennomex.camera.lite.credit.CreditAdScene;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.credit.member.MemberInfo;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.home.HomeFunctionBean;
import com.fennomex.camera.lite.home.HomeFunctionView;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.widget.HomePromotionDialog;

import brimeren.ActionTracker;
import brimeren.AdManager;
import brimeren.AdPreloader;
import brimeren.AppConfig;
import brimeren.AppContext;
import brimeren.ConfigProvider;
import brimeren.ScreenMetrics;
import brimeren.HomeCallback;
import brimeren.HomeConfig;
import brimeren.HomeFragment;
import brimeren.HomeFunctionFragment;
import brimeren.HomeFunctions;
import brimeren.MakeupImageProcessor;
import brimeren.PromoHelper;
import brimeren.PromotionManager;
import brimeren.StartupInitializer;
import brimeren.StatsReporter;
import brimeren.ToolsNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class HomeActivity extends BaseActivity {
  /**
   * Cleared only when the initial-coin grant starts and never reset, so that grant starts at most
   * once per activity instance.
   */
  private boolean pendingCreditCheck = true;
  private Fragment contentFragment;
  private long lastResumeTime;
  private PromoHelper promoHelper;
  @BindView(R.id.home_bottom_function_view)
  HomeFunctionView mHomeFunctionView;
  @BindView(R.id.root_view)
  ViewGroup mRootView;

  @Override
  public int getLayoutId() {
    return R.layout.activity_home;
  }

  private HomeFunctionView.ClickFunctionListener functionClickListener = bean -> onFunctionClick(bean);

  /**
   * Ads are prefetched before the interval check, so even a tap rejected as too quick triggers a
   * prefetch.
   */
  private void onFunctionClick(HomeFunctionBean bean) {
    AdPreloader.prefetchAds(AppContext.getContext());
    if (!ClickFilter.isIntervalAllowed(HomeFunctions.getTapTimeout())) {
      return;
    }
    HomeFunctions.handleFunctionClick(this, bean);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AnalyticsManager.INSTANCE.reset();
    initCreditManagers();
    super.onCreate(savedInstanceState);
    setupFragment();
    mHomeFunctionView.setClickFunctionListener(functionClickListener);
    setupCreditDialogs();
    // Uses the current FIRST_START_DELAY: the full delay on a first start, and no delay once
    // onResume has zeroed it.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        org.odin.ConfigSync.start(getApplication());
        org.odin.ConfigSync.installConfig(getApplication(), ConfigProvider.class);
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        AppConfig.getInstance(HomeActivity.this).refresh();
      }
    }, CameraApp.FIRST_START_DELAY);

    // With the gotoCamera extra, CameraActivity starts at once and the permission request is
    // skipped.
    if (getIntent().getBooleanExtra("gotoCamera", false)) {
      Intent intent = new Intent(this, CameraActivity.class);
      intent.putExtra("from_source", "home_page");
      intent.putExtra("isFromHome", false);
      startActivity(intent);
    } else {
      requestStartupPermissions();
    }

    // Promotions 0 and 3 are preloaded only in flow style, each behind its own flag; 4 is
    // preloaded in both styles.
    if (HomeConfig.isFlowStyle()) {
      if (HomeConfig.isPromotionStartEnabled()) {
        PromotionManager.INSTANCE.preload(0, this);
      }
      if (HomeConfig.isPromotionCountDownEnabled()) {
        PromotionManager.INSTANCE.preload(3, this);
      }
    }
    PromotionManager.INSTANCE.preload(4, this);
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ToolsNotification.startService(this);
    }
  }

  /**
   * Flow style pairs HomeFragment with a 4 dp margin and unclipped root children; the other style
   * uses HomeFunctionFragment, the dimension margin and clipping.
   */
  private void setupFragment() {
    ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) mHomeFunctionView.getLayoutParams();

    if (HomeConfig.isFlowStyle()) {
      contentFragment = new HomeFragment();
      layoutParams.bottomMargin = ScreenMetrics.dpToPx(this, 4.0F);
      mRootView.setClipChildren(false);
      mHomeFunctionView.applyCompactStyle();
    } else {
      contentFragment = new HomeFunctionFragment();
      layoutParams.bottomMargin =
              getResources().getDimensionPixelSize(R.dimen.home_function_view_margin_bottom);
      mRootView.setClipChildren(true);
      mHomeFunctionView.applyExpandedStyle();
    }
    mHomeFunctionView.setLayoutParams(layoutParams);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, contentFragment);
    // commitAllowingStateLoss does not throw if state was already saved, but the change may not be
    // kept in that saved state.
    transaction.commitAllowingStateLoss();
  }

  private void initCreditManagers() {
    CreditAccount.instance.init();
    MemberInfo.Companion.getInstance().init();
  }

  private void setupCreditDialogs() {
    CreditManager.showRewardVideoAd(
        this,
        CreditAdScene.CREDIT_HOME_REWARD_VIDEO_AD,
        "home_page");
    CreditManager.showInitialCoinsDialog(
        this,
        "home_page",
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            if (contentFragment instanceof HomeCallback) {
              ((HomeCallback) contentFragment)
                  .onCreditUpdated(
                      0, CreditManager.getCoinCost(CreditManager.ConsumeScene.INIT_SEND));
            }
          }
        });

    if (MemberManager.isEnabled()) {
      promoHelper = new PromoHelper(this);
      promoHelper.start();
    }
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // After the start delay, the promotion message is queued 1000 ms out and model preparation
    // 1001 ms out, so the promotion check runs first.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        handler.sendEmptyMessageDelayed(MSG_PREPARE_MODEL, 1001);
        handler.sendEmptyMessageDelayed(MSG_SHOW_PROMOTION, 1000);
      }
    }, CameraApp.FIRST_START_DELAY);
  }

  /**
   * The first call only records the time. Later calls return until 600000 ms have passed: recorded
   * at T, a call at T+5 min gives 300000 and returns, while a call at T+11 min reaches
   * onPageEnter.
   */
  private void showTimedPrompt() {
    long time = CameraSettings.getInstance().getHomeActivityFirstShowTime();
    if (time == 0) {
      CameraSettings.getInstance()
              .setHomeActivityFirstShowTime(System.currentTimeMillis());
      return;
    }

    long dis = System.currentTimeMillis() - time;
    if (dis < 600000L) {
      return;
    }
    ActionTracker.getInstance(this).onPageEnter(12, false);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Posted again on every onStart, so these three start calls repeat each time the activity
    // becomes visible.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        org.adoto.xrg.BackgroundSdk.start();
        com.nox.UpdateChecker.checkSilently();
        StartupInitializer.getInstance().start();
      }
    }, CameraApp.FIRST_START_DELAY);
  }

  @Override
  public void onBackPressed() {
    // While the fragment reports an ad as shown, back is consumed and nothing is logged or posted.
    if (contentFragment instanceof HomeCallback) {
      if (((HomeCallback) contentFragment).isAdShown()) {
        return;
      }
    }
    StatsReporter.logClick("back_system", "home_page");
    EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(3));
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Only when credits are enabled and coins are not yet granted: the UI-thread callback is
    // scheduled 700 ms out, then sendInitCoins runs at once.
    if (pendingCreditCheck && CreditManager.isCreditEnabled()
        && !CreditAccount.instance.isInitCoinsGranted()) {
      Task.delay(700)
          .continueWith(this::onCreditTaskDone, Task.UI_THREAD_EXECUTOR);
      CreditManager.sendInitCoins("home_page");
      pendingCreditCheck = false;
    }

    // Work posted before this runnable runs, from onCreate, onPostCreate and onStart alike, still
    // waits the original delay.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        PrivacyGuide.showOnce(HomeActivity.this);
        StatsReporter.logPageShow("home_page", "",
                contentFragment instanceof HomeFragment ? "flow" : "original");
        handler.sendEmptyMessage(MSG_TIMED_PROMPT);

        if (CameraApp.FIRST_START_DELAY != 0) {
          CameraApp.FIRST_START_DELAY = 0;
        }
      }
    }, CameraApp.FIRST_START_DELAY);

    lastResumeTime = System.currentTimeMillis();

    CreditManager.refreshRewardVideo();
  }

  /**
   * Continuation of the 700 ms delay; it makes the same fragment update as the dialog dismiss
   * listener and returns null for its Void result.
   */
  private Void onCreditTaskDone(Task task) throws Exception {
    if (contentFragment instanceof HomeCallback) {
      ((HomeCallback) contentFragment)
              .onCreditUpdated(
                      0, CreditManager.getCoinCost(CreditManager.ConsumeScene.INIT_SEND));
    }
    return null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatsReporter.logDuration("home_page_duration", null, null, (System.currentTimeMillis() - lastResumeTime));
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    AdManager.release(this);
    CreditManager.resetInitSending();
    // A null token removes every pending runnable and message, so no delayed step runs after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    if (promoHelper != null) {
      promoHelper.release();
    }
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // contentFragment is set in onCreate, so it is present for every result forwarded here.
    contentFragment.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1100) {
      EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(4));
    }
  }

  private void requestStartupPermissions() {
    // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list that
    // cannot remove items.
    List<String> needPermissions = new ArrayList<>(Arrays.asList(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION));
    // Removal goes through the iterator, which avoids a ConcurrentModificationException. For
    // example, if only storage is granted, phone state and location are requested under 10112.
    ListIterator<String> listIterator = needPermissions.listIterator();
    while (listIterator.hasNext()) {
      String permOK = listIterator.next();
      if (ContextCompat.checkSelfPermission(this, permOK)
              == PackageManager.PERMISSION_GRANTED) {
        listIterator.remove();
      }
    }
    if (!needPermissions.isEmpty()) {
      ActivityCompat.requestPermissions(this,
              needPermissions.toArray(new String[]{}),
              10112
      );
    }
  }

  private static final int MSG_PREPARE_MODEL = 0x1;
  private static final int MSG_TIMED_PROMPT = 0x2;
  private static final int MSG_SHOW_PROMOTION = 0x3;

  /**
   * Returns true for every message, including those ignored after finishing.
   */
  private Handler.Callback cb = msg -> {
    if (!isFinishing() && !isDestroyed()) {
      switch (msg.what) {
        case MSG_PREPARE_MODEL:
          new MakeupImageProcessor(CameraApp.getGlobalContext()).prepareModelsAsync();
          break;
        case MSG_TIMED_PROMPT:
          showTimedPrompt();
          break;
        case MSG_SHOW_PROMOTION:
          HomePromotionDialog.showIfNeeded(this);
          break;
        default:
          break;
      }
    }
    return true;
  };

  /**
   * Field initializers run in textual order, so cb is set before this line runs; declaring handler
   * above cb would pass a null callback.
   */
  private Handler handler = new Handler(cb);
}
