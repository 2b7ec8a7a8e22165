/*
 * Shows one artifact's detail card, loaded by the id in the launching intent, and lets the user
 * share, like, delete or report it. readIntent picks the id, and loadMoment fetches the artifact
 * through ArtifactRepository, switching between the loading/error view and the card. A logged-out
 * like is held as pendingLike while the login dialog opens. A logged-in like sends one request at
 * a time, tracked by likeRequest. A successful like is posted as a sticky code-7 event that
 * onEventMainThread applies through updateLikeState. Login changes seen in onResume or in the
 * login result reload the artifact, and onDestroy cancels both pending requests.
 */
package com.fennomex.camera.lite.square.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.account.AccountLoginDialogActivity;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.views.MomentCardView;
import com.fennomex.camera.lite.square.views.SquareTitleBar;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.views.PageLoadErrorView;

import brimeren.AccountHelper;
import brimeren.AppContext;
import brimeren.ArtifactRepository;
import brimeren.BaseSquareNavigator;
import com.google.android.gms.common.util.CollectionUtils;
import brimeren.DialogHelper;
import brimeren.LoadCallbacks;
import brimeren.LoadingDialog;
import brimeren.PendingLike;
import brimeren.SquareEventLogger;
import brimeren.SquareShareHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ellalor.account.core.model.Account;

/**
 * Artifact详情Activity
 *
 */
public class MomentDetailActivity extends BaseActivity implements EventBusUtils.BusEvent {

  /**
   * Stays -1 until readIntent accepts a positive id; it is only replaced by a different positive
   * id.
   */
  private long momentId = -1;
  /**
   * -1 while idle and non-negative while a detail load is in flight, so loadMoment starts no
   * second load.
   */
  private long loadRequestId = -1;
  /**
   * -1 unless a delete is pending; onDestroy passes it to LoadCallbacks.cancel.
   */
  private long deleteRequestId = -1;
  private MomentCardView cardView = null;
  private PageLoadErrorView errorView = null;
  private String fromSource;
  /**
   * A like the user tried while logged out, kept so applyPendingLike can undo it if login does not
   * happen.
   */
  private PendingLike<Long, Boolean> pendingLike;
  /**
   * Login state as last seen; onResume compares it with the current state to detect a change.
   */
  private boolean loggedIn;
  private Artifact artifact;
  private LoadingDialog loadingDialog;
  /**
   * False until the views are set up, so the loadMoment call made from readIntent at the start of
   * onCreate returns before touching errorView.
   */
  private boolean pageReady;

  /**
   * 显示详情页,包含创建默认flags
   */
  public static void start(Context context, long momentId, String from) {
    Intent intent = new Intent(context, MomentDetailActivity.class);
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or Android
    // throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("extra_m_id", momentId);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.square_moment_detail_activity;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the views exist; its loadMoment call is skipped, and the first real load happens
    // after pageReady is set.
    readIntent();

    SquareTitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps rejected by ClickFilter are ignored.
        if (!ClickFilter.isClickAllowed()) {
          return;
        }
        finish();
      }
    });
    cardView = findViewById(R.id.moment_card_view);
    cardView.setProxy(new BaseSquareNavigator() {
      @Override
      public void share(Artifact artifact) {
        SquareShareHelper.shareArtifact(MomentDetailActivity.this, artifact);
      }

      @Override
      public void onLikeChanged(final Artifact artifact, boolean like) {
        requestLike(artifact, like);
      }

      @Override
      public void delete(final Artifact artifact) {
        // 显示loading界面
        showLoadingDialog(MomentDetailActivity.this, getResources().getString(R.string.deleting));

        // 发起删除请求
        deleteRequestId = ArtifactRepository.getInstance()
            .fetchCount(artifact, new LoadCallbacks.Callback2<Boolean>() {
              // deleteRequestId is reset first so onDestroy does not cancel a request that has
              // already finished.
              @Override
              public void onSuccess(@NonNull Boolean data) {
                // 删除成功，发送删除事件
                deleteRequestId = -1;
                // The sticky code-5 event carrying the deleted id is posted even when this screen
                // is already closing, so any subscriber still learns of the delete.
                EventBusUtils.postStickyEvent(
                    new EventBusUtils.ValueEvent(5,
                        artifact.id));

                ToastUtils.show(getApplicationContext(),
                    R.string.square_user_delete_ret_tip_succeed);
                // Only the dialog and finish() depend on the activity being alive; the event and
                // the toast above always run.
                if (!isFinishing() && !isDestroyed()) {
                  //  隐藏loading界面
                  dismissLoadingDialog();
                  //  关闭自己
                  finish();
                }
              }

              @Override
              public void onError(int errCode, @Nullable String msg) {
                deleteRequestId = -1;
                ToastUtils.show(getApplicationContext(),
                    R.string.square_user_delete_ret_tip_failed);
                if (!isFinishing() && !isDestroyed())//  隐藏loading界面
                {
                  dismissLoadingDialog();
                }
              }
            });
      }

      @Override
      public void report(Artifact artifact) {
        // An artifact without a mission is reported with mission id -1.
        MomentReportActivity.Companion.startReport(MomentDetailActivity.this, artifact.id,
            artifact.mission == null ? -1L : artifact.mission.id);
      }
    });
    cardView.setFromSource(fromSource);
    cardView.setContainer("community");

    errorView = findViewById(R.id.page_load_state_view);
    errorView.setRetryClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!ClickFilter.isClickAllowed()) {
          return;
        }
        // Retry does nothing until a valid id has been read.
        if (momentId == -1) {
          return;
        }
        loadMoment();
      }
    });
    // Unregistered in onDestroy; while registered, this activity receives the like events handled
    // in onEventMainThread.
    EventBusUtils.register(this);

    pageReady = true;
    // 首次需要手动加载
    loadMoment();
    // Captured in onCreate so that the onResume check right after creation sees no change and does
    // not reload again.
    loggedIn = AccountHelper.isLoggedIn(getApplicationContext());

    SquareEventLogger.logProductionDetail(momentId, fromSource);
  }

  @Override
  protected void onResume() {
    super.onResume();
    //  登录态处理
    boolean nowLoggedIn = AccountHelper.isLoggedIn(getApplicationContext());
    // Reloads only when the state flipped, but applyPendingLike runs on every resume.
    refreshLogin(loggedIn != nowLoggedIn, nowLoggedIn);
    loggedIn = nowLoggedIn;
  }

  /**
   * 发起点赞请求
   */
  private void requestLike(@NonNull final Artifact artifact, boolean isLike) {
    // not login
    if (!AccountHelper.isLoggedIn(getApplicationContext())) {
      // PendingLike type 1 holds the artifact id and the wanted value; onActivityResult matches
      // request code 1001.
      pendingLike = new PendingLike<>(1, artifact.id, isLike);
      AccountLoginDialogActivity.startForResult(MomentDetailActivity.this,
          1001, "like");
      return;
    }

    // 如果已经在提交中，则忽略
    if (likeRequest != null) {
      return;
    }

    // A non-null likeRequest blocks further likes until LikeCallback clears it; on error its value
    // decides the rollback.
    likeRequest = isLike;
    // The callback carries this page's momentId, which onEventMainThread later matches against the
    // event.
    ArtifactRepository.getInstance()
        .fetchCountWithFlag(artifact, isLike, new LikeCallback(this, momentId));
  }

  /**
   * Applies a like state to the cached artifact and redraws the card; it does nothing before the
   * first successful load. With addChanged the count moves too: likeTimes 10 becomes 11 on like
   * and 9 on unlike. Rollbacks pass false and only set iLike.
   */
  public void updateLikeState(boolean isLike, boolean addChanged) {
    if (artifact == null) {
      return;
    }
    if (addChanged) {
      // A missing account or an empty avatar leaves likePeoples untouched.
      Account accountInfo = AccountHelper.getAccount(AppContext.getContext());
      String headPic = null;
      if (accountInfo != null) {
        headPic = accountInfo.avatarUrl;
      }

      if (isLike) {
        if (!TextUtils.isEmpty(headPic)) {
          if (artifact.likePeoples == null) {
            artifact.likePeoples = new ArrayList<>();
          }
          // The picture is added at the front once, never duplicated. It is skipped when the picture is
          // empty, but the count still changes.
          if (!artifact.likePeoples.contains(headPic)) {
            artifact.likePeoples.add(0, headPic);
          }
        }
        artifact.likeTimes += 1;
      } else {
        if (!TextUtils.isEmpty(headPic)) {
          // Removal is skipped when the list is null or empty.
          if (!CollectionUtils.isEmpty(artifact.likePeoples)) {
            artifact.likePeoples.remove(headPic);
          }
        }
        artifact.likeTimes -= 1;
      }
    }
    artifact.iLike = isLike;
    cardView.updateLikeInfo(artifact);
  }

  /**
   * Null when no like request is in flight; otherwise it holds the like value that was requested.
   */
  private Boolean likeRequest;

  /**
   * Holds the activity weakly so that a pending request does not keep a finished screen in memory.
   */
  private static class LikeCallback implements LoadCallbacks.Callback2<Boolean> {

    private WeakReference<MomentDetailActivity> activityRef;
    private long momentId;

    private LikeCallback(MomentDetailActivity activity, long momentId) {
      activityRef = new WeakReference<>(activity);
      this.momentId = momentId;
    }

    @Override
    public void onSuccess(@NonNull Boolean isLiked) {
      // Posted before the activity check, so the result still reaches other subscribers after this
      // screen is gone; the data is {momentId, 1 if liked else 0}.
      EventBusUtils
          .postStickyEvent(new EventBusUtils.ValueEvent(7,
              new Long[]{momentId, isLiked ? 1L : 0L}));

      MomentDetailActivity activity = activityRef != null && activityRef.get() != null ?
          activityRef.get() : null;
      if (activity == null) {
        return;
      }
      if (!activity.isFinishing() && !activity.isDestroyed()) {
        // On success only the guard is cleared; the UI change comes through the event.
        activity.likeRequest = null;
      }
    }

    @Override
    public void onError(int errCode, @Nullable String errMsg) {
      MomentDetailActivity activity = activityRef != null && activityRef.get() != null ?
          activityRef.get() : null;
      if (activity == null) {
        return;
      }
      if (!activity.isFinishing() && !activity.isDestroyed()) {
        // A failed like of true resets iLike to false, and a failed unlike resets it to true,
        // without touching the count; a null request falls back to false.
        Boolean isLiked = activity.likeRequest;
        activity.likeRequest = null;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
          activity.updateLikeState(isLiked != null && !isLiked, false);
        }
      }
    }
  }

  private void readIntent() {
    Intent intent = getIntent();
    // With no intent, the screen closes only if it has no valid id yet.
    if (intent == null) {
      if (momentId <= 0) {
        finish();
      }
      return;
    }

    fromSource = intent.getStringExtra("from");

    // 获得参数
    long paramId = intent.getLongExtra("extra_m_id", -1);
    // getLongExtra returns the default when the extra was put as a String, so a string such as
    // "123" is parsed to 123 here.
    if (-1 == paramId) {
      String extraMomentId = intent.getStringExtra("extra_m_id");
      try {
        // A missing string makes parseLong throw, and that is caught, leaving -1.
        paramId = Long.parseLong(extraMomentId);
      } catch (Exception ignored) {
      }
    }

    // 无参数/参数错误，且id非法，则退出
    if (paramId <= 0) {
      // On the first launch a bad id closes the screen; on a later intent the current artifact
      // stays.
      if (momentId <= 0) {
        finish();
      }
      return;
    }

    // equal momentId
    if (paramId == momentId) {
      return;
    }

    momentId = paramId;
    // From onNewIntent this reloads; from onCreate it returns early because pageReady is still
    // false.
    loadMoment();
  }

  private void loadMoment() {
    if (!pageReady) {
      return;
    }

    if (loadRequestId >= 0) {
      return;
    }
    // 设置错误层，显示为loading
    errorView.setVisibility(View.VISIBLE);
    errorView.showLoading(true);

    loadRequestId = ArtifactRepository.getInstance()
        .loadArtifactDetail(momentId, new LoadCallbacks.Callback2<Artifact>() {
          @Override
          public void onSuccess(@NonNull Artifact artifact) {
            // The id is reset before the liveness check so the guard never stays set after a
            // response.
            loadRequestId = -1;
            if (isFinishing() || isDestroyed()) {
              return;
            }
            errorView.setVisibility(View.GONE);
            artifact.loadMorePageIndex = -1;
            // This is the copy that updateLikeState edits.
            MomentDetailActivity.this.artifact = artifact;
            cardView.bindArtifact(artifact);
            cardView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onError(int errCode, @Nullable String errMsg) {
            loadRequestId = -1;
            if (isFinishing() || isDestroyed()) {
              return;
            }
            cardView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            // Code 44009 shows the square_moment_offline message; -992 and -993 show error type 1;
            // any other code shows type 3.
            if (errCode == 44009) {
              errorView
                  .showErrorByResId(R.drawable.ic_store_data_fail, R.string.square_moment_offline,
                      false);
              errorView.setVisibility(View.VISIBLE);
            } else if (errCode != -992
                && errCode != -993) {
              errorView.showErrorType(true, 3);
              errorView.setVisibility(View.VISIBLE);
            } else {
              errorView.showErrorType(true, 1);
              errorView.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes readIntent's getIntent() return the new intent.
    setIntent(intent);
    readIntent();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (1001 == requestCode) {
      // Only result code 1001 counts as logged in. The loggedIn field is not updated here; the
      // following onResume does that.
      boolean nowLoggedIn = 1001 == resultCode;
      refreshLogin(loggedIn != nowLoggedIn, nowLoggedIn);
    }
  }

  private void refreshLogin(boolean loginChanged, boolean loggedIn) {
    //  登录态有变化的时候，需要全部重新拉取
    if (loginChanged) {
      //  全部重新加载吧
      loadMoment();
    }
    applyPendingLike(loggedIn);
  }

  /**
   * When a held like exists and login did not happen, the card is set back to the opposite of the
   * wanted value, and the count is left unchanged.
   */
  private void applyPendingLike(boolean isLogin) {
    if (pendingLike != null && pendingLike.type == 1) {
      // 有缓存的点赞请求，并且未登录，则处理
      if (!isLogin) {
        updateLikeState(!pendingLike.value, false);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Either id may still be -1 when nothing is pending.
    LoadCallbacks.cancel(loadRequestId, deleteRequestId);
    EventBusUtils.unregister(this);
  }

  private void showLoadingDialog(Activity activity, String msg) {
    // One dialog is reused; while it is showing, a new call neither changes the message nor shows
    // it again.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(activity);
    }
    if (loadingDialog.isShowing()) {
      return;
    }
    loadingDialog.setMessage(msg);
    DialogHelper.show(loadingDialog);
  }

  private void dismissLoadingDialog() {
    if (loadingDialog == null) {
      return;
    }
    if (!loadingDialog.isShowing()) {
      return;
    }
    DialogHelper.dismiss(loadingDialog);
    // Dropped after dismissal, so the next show builds a fresh dialog.
    loadingDialog = null;
  }

  /**
   * ThreadMode.MAIN lets this method update views directly.
   */
  @Keep
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventBusUtils.ValueEvent event) {
    if (event.getCode() == 7
        && event.getData() instanceof Long[]) {
      Long[] data = (Long[]) event.getData();
      // 非当前作品返回的粘帖事件，跳过
      if ((long) data[0] != momentId) {
        return;
      }

      // With addChanged true, {id, 1} adds one like and the user's avatar, and {id, 0} removes
      // one.
      updateLikeState(((long) data[1]) == 1, true);
    }
  }
}
