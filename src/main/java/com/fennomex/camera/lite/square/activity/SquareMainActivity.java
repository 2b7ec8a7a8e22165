/*
 * Hosts the square feed fragment declared in the layout and connects it to an ArtifactActions
 * presenter. onCreate takes the "from" source, using "home_page" when it is empty or missing. The
 * fragment gets the presenter's delegate as its data provider and the source as its filter
 * keyword. The login state is kept and checked again in onResume and after a login result: a
 * change makes the fragment reload, and the presenter is told the result every time. It also
 * offers a shared loading dialog through public methods.
 */
package com.fennomex.camera.lite.square.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.fragment.SquareBrightFragment;
import com.fennomex.camera.lite.square.views.SquareTitleBar;

import brimeren.AccountHelper;
import brimeren.AppContext;
import brimeren.ArtifactActions;
import brimeren.DialogHelper;
import brimeren.LoadingDialog;
import brimeren.SquareEventLogger;

/**
 * 作品主页
 */
public class SquareMainActivity extends BaseActivity {

  private SquareBrightFragment fragment;
  private String fromSource;
  private ArtifactActions presenter;
  private boolean loggedIn;
  private LoadingDialog loadingDialog;

  public static void start(Context context, String from) {
    Intent intent = new Intent(context, SquareMainActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      fromSource = intent.getStringExtra("from");
    }
    // An empty or missing extra becomes "home_page".
    fromSource = TextUtils.isEmpty(fromSource) ? "home_page" : fromSource;
    loggedIn = AccountHelper.isLoggedIn(AppContext.getContext());
    initTitleBar();
    // The fragment comes from the layout rather than being added in code, and later calls use it
    // without a null check.
    fragment = (SquareBrightFragment) getSupportFragmentManager()
        .findFragmentById(R.id.square_main_index_fragment);
    presenter = new ArtifactActions(this);
    fragment.setDataProvider(presenter.getDelegate());
    fragment.setFilterKeyword(fromSource);

    SquareEventLogger.logHomePage(fromSource);
  }

  @Override
  public int getLayoutId() {
    return R.layout.square_main_activity;
  }

  @Override
  public void onResume() {
    super.onResume();
    //  登录态处理
    boolean nowLoggedIn = AccountHelper.isLoggedIn(AppContext.getContext());
    // Runs on every resume; the reload happens only when the state differs from the stored one.
    applyLoginState(nowLoggedIn != loggedIn, nowLoggedIn);
  }

  /**
   * The fragment reloads only on a change, while the presenter is told both values each time; the
   * stored state is then updated.
   */
  private void applyLoginState(boolean loginChanged, boolean loggedIn) {
    if (loginChanged && fragment != null) {
      //  全部重新加载吧
      fragment.onLoginChanged(9100);
    }
    if (presenter != null) {
      presenter.onLoginResult(loginChanged, loggedIn);
    }
    this.loggedIn = loggedIn;
  }

  private void initTitleBar() {
    SquareTitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titleBar.setMenuClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu button opens a page through the SquareManager delegate, tagged
        // "home_login_button".
        SquareManager.getDelegate().openPage(SquareMainActivity.this, "home_login_button");
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded to the fragment first, whatever its request code.
    fragment.onActivityResult(requestCode, resultCode, data);
    // A login result counts only when data is non-null; result code 1001 means logged in.
    if (1001 == requestCode && null != data) {
      boolean nowLoggedIn = 1001 == resultCode;
      applyLoginState(loggedIn != nowLoggedIn, nowLoggedIn);
    }
  }

  public SquareBrightFragment getFragment() {
    return fragment;
  }

  /**
   * One dialog is reused; while it is showing, a new call neither changes the message nor shows it
   * again.
   */
  public void showLoadingDialog(String msg) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    if (loadingDialog.isShowing()) {
      return;
    }
    loadingDialog.setMessage(msg);
    DialogHelper.show(loadingDialog);
  }

  public void dismissLoadingDialog() {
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
}
