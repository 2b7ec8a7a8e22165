package com.fennomex.camera.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ToastUtils;

import brimeren.LoginCallback;
import brimeren.LoginController;
import brimeren.LoginException;

import org.ellalor.account.core.model.Account;

/**
 * The login prompt that screens open when an action needs an account (like, upload, the square's
 * login banner). Its button logs in through {@link LoginController}; the caller gets
 * {@link #RESULT_LOGGED_IN} after a login and RESULT_CANCELED when the prompt is closed.
 */
public class AccountLoginDialogActivity extends BaseActivity implements LoginCallback {
    public static final int RESULT_LOGGED_IN = 1001;

    private static final String EXTRA_FROM = "from";
    /** Facebook, the one login the prompt offers. */
    private static final int LOGIN_TYPE = 3;

    private String fromSource;
    private LoginController loginController;

    /**
     * The result arrives in the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String from) {
        Intent intent = new Intent(activity, AccountLoginDialogActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_login_dialog;
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra(EXTRA_FROM);
        setResult(RESULT_CANCELED);
        findViewById(R.id.account_login_btn).setOnClickListener(this::onLoginClick);
        findViewById(R.id.account_login_close).setOnClickListener(v -> {
            AccountLogger.logClick("dialog", "close", fromSource);
            finish();
        });
        AccountLogger.logShow("dialog", fromSource);
    }

    private void onLoginClick(View view) {
        AccountLogger.logClick("dialog", "facebook", fromSource);
        try {
            loginController = LoginController.Companion.create(this, LOGIN_TYPE);
        } catch (LoginException e) {
            ToastUtils.show(this, R.string.register_fail);
            return;
        }
        loginController.login(this);
    }

    @Override
    public void onFacebookClick(int regsource) {
    }

    @Override
    public void onLoginSuccess(Account account) {
        setResult(RESULT_LOGGED_IN);
        finish();
    }

    @Override
    public void onLoginError(int source, String msg) {
        ToastUtils.show(this, R.string.register_fail);
    }

    @Override
    public void onLoginCancel(int source) {
    }

    @Override
    public void onLoginFinish() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginController != null) {
            loginController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginController != null) {
            loginController.onDestroy();
        }
    }
}
