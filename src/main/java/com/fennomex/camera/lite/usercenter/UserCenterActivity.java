/*
 * Hosts the user center: depending on whether an account is logged in, it shows an InfoFragment or
 * a LoginFragment in the content container. The choice is re-evaluated on create, on resume and
 * whenever the fragment reports an invalid account, and the fragment is replaced only when the
 * state changes. Each new fragment gets the "from" source, the one shared helper and this activity
 * as its listener. Activity results, permission results, back presses, home-watcher refreshes and
 * main-thread bus events are passed on to the fragments.
 */
package com.fennomex.camera.lite.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.account.AccountLogger;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.square.views.SquareTitleBar;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;

import brimeren.AccountHelper;
import brimeren.AppContext;
import brimeren.HomeWatcher;
import brimeren.SquareEventLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity
    implements UserCenterFragment.AccountListener, EventBusUtils.BusEvent, HomeWatcher.Listener {

  private UserCenterFragment fragment;
  /**
   * Holds three states. Null means no fragment has been chosen yet, so the first updateFragment
   * always builds one, and afterwards it holds the last login state that was shown.
   */
  private Boolean loggedIn = null;
  private String fromSource;
  private UserCenterHelper helper;
  private HomeWatcher presenter;

  @Override
  public int getLayoutId() {
    return R.layout.activity_user_center;
  }

  @Override
  public void onPrepare() {
  }

  public static void start(Context context, String from) {
    Intent starter = new Intent(context, UserCenterActivity.class);
    if (!(context instanceof Activity)) {
      // Starting an activity from a non-activity context requires a new task.
      starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    starter.putExtra("from", from);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      fromSource = intent.getStringExtra("from");
    }
    ((SquareTitleBar) findViewById(R.id.title_bar)).setBackClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!ClickFilter.isClickAllowed()) {
              return;
            }
            // The close event is logged even when finish is skipped.
            if (!isFinishing() && !isDestroyed()) {
              finish();
            }
            AccountLogger.logClick("page", "close", fromSource);
          }
        });
    helper = new UserCenterHelper();
    updateFragment();

    this.presenter = new HomeWatcher(AppContext.getContext());
    this.presenter.setListener(this);
    SquareEventLogger.logMyProfile();
    EventBusUtils.register(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateFragment();
    if (presenter != null) {
      presenter.startWatch();
    }
  }

  private void updateFragment() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    boolean newLoginState = AccountHelper.isLoggedIn(getApplicationContext());
    // An unchanged login state keeps the current fragment, which is why the call in onResume is
    // usually a no-op.
    if (loggedIn != null && newLoginState == loggedIn) {
      return;
    }
    // Going from logged in to logged out tags the new login page with the "my_profile" source.
    if (loggedIn != null && loggedIn == true) {
      fromSource = "my_profile";
    }
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    if (newLoginState) {
      fragment = new InfoFragment();
    } else {
      fragment = new LoginFragment();
    }
    Bundle args = new Bundle();
    args.putString("from", fromSource);
    fragment.setArguments(args);
    fragment.setHelper(helper);
    fragment.setListener(this);
    loggedIn = newLoginState;
    transaction.replace(R.id.content_container, fragment);
    // commitAllowingStateLoss lets the swap go ahead even after the activity state has been saved,
    // where a plain commit would throw.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onAccountInvalid() {
    updateFragment();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results go to every fragment in the support manager. This includes the pager pages, because
    // InfoFragment builds its adapter on this same manager.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onBackPressed() {
    // The current fragment gets the back press first, and returning true consumes it.
    if (fragment != null && fragment.handleBack()) {
      return;
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (presenter != null) {
      // Watching runs only between onResume and onStop. onDestroy also clears the listener so no
      // callback reaches a destroyed activity.
      presenter.stopWatch();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.setListener(null);
      presenter = null;
    }
    EventBusUtils.unregister(this);
  }

  @Override
  public void onRefresh() {
    if (fragment != null) {
      fragment.onHomeSelected();
    }
  }

  /**
   * Delivered on the main thread while registered, that is, between onCreate and onDestroy.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventBusUtils.ValueEvent event) {
    fragment.onMessage(event);
  }
}
