/*
 * Runs credit work in a started Android service. Intents sent to onStartCommand are routed by
 * action, and a receiver registered in onCreate reacts to login, logout, register and network
 * changes. Most paths end in CreditSyncManager calls, each passing its own trigger value, or in
 * jobs run off the main thread with Bolts Task.callInBackground. Logout clears the credit tables
 * under BaseCreditRequest.STORE_LOCK, then resets the score, share data and cache. The receiver
 * lives from onCreate to onDestroy, and errors on most paths are swallowed.
 */
package org.ellalor.credit.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import bolts.Task;

import brimeren.AccountHelper;
import brimeren.BaseCreditRequest;
import brimeren.CreditTaskHelper;
import brimeren.CreditSpHelper;
import brimeren.TaskDoneCallback;
import brimeren.CreditCacheDir;
import brimeren.CreditPrefs;

import java.util.concurrent.Callable;

import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.entity.CreditResult;

/**
 * 积分业务处理 Service
 */
public class CreditService extends Service {


    /**
     * The three account actions and the connectivity action are registered here. On API 33 and above an export flag is
     * required, and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    @Override public void onCreate() {
        super.onCreate();
        IntentFilter inf = new IntentFilter();
        inf.addAction("org.ellalor.account.action.LOGIN");
        inf.addAction("org.ellalor.account.action.LOGOUT");
        inf.addAction("org.ellalor.account.action.REGISTER");
        inf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, inf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, inf);
        }
    }

    /**
     * Returning START_STICKY lets the system recreate the service after killing it and call this
     * method with a null intent, which the null check skips.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // A null action gets past the null-safe literal comparison but throws on
                // action.equals below. The catch swallows that exception, so such an intent does
                // nothing.
                String action = intent.getAction();
                if ("org.ellalor.credit.GET_DATA".equals(action)) {
                    // 请求积分中心获得积分信息数据
                    CreditSyncManager.syncAll(getApplicationContext());
                } else if (action.equals(getHandleServiceAction(getApplicationContext()))) {
                    // 执行其他service需要交给credit handle的业务
                    handleIntent(intent);
                } else if (getApplicationContext().getPackageName().concat(".credit.valid").equals(action)){
                    // Like the handle action, this action is prefixed with the package name. For
                    // example, package "a.b" expects "a.b.credit.valid".
                    performValidSync();
                } else if (TextUtils.equals(action, "org.ellalor.credit.DEVICE_ACTIVE")) {
                    // 设备激活后触发同步
                    CreditSyncManager.syncWithTrigger(getApplicationContext(), -1);
                } else if (TextUtils.equals(action, "org.ellalor.credit.ENTER_MAIN_UI")) {
                    reportInviteCode(getApplicationContext());
                }
            } catch (Exception e) {
                // nothing
            }
        }
        return START_STICKY;
    }

    /**
     * Sends the invite code saved under "key_r_in_invite_code", together with the task id from
     * CreditPrefs, and only for a logged-in user. The saved code is removed only in onSuccess, so
     * after a failed task it stays and is sent again on the next ENTER_MAIN_UI intent.
     */
    private void reportInviteCode(final Context context) {
        if (AccountHelper.isLoggedIn(context)) {
            final String inviteCode = CreditSpHelper.getString(context, "key_r_in_invite_code");
            if (!TextUtils.isEmpty(inviteCode)) {
                Bundle params = new Bundle();
                params.putString("invite_code", inviteCode);
                int installInviteTaskId = CreditPrefs.getInstance(context).getInstallInviteTaskId();
                new CreditTaskHelper(context).doTask(installInviteTaskId, params, new TaskDoneCallback() {
                    @Override public void onSuccess(CreditResult result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(inviteCode)) {
                            CreditSpHelper.remove(context, "key_r_in_invite_code");
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the valid-credit sync on a background thread. The returned Task is not kept, so its
     * outcome and any exception go unobserved here.
     */
    private void performValidSync() {
        Task.callInBackground(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                CreditSyncManager.syncCreditValid(getApplicationContext(), true);
                return true;
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The field is set at construction and never reassigned in this class, so this unregisters
        // the receiver registered in onCreate. Unregistering a receiver that was never registered
        // would throw IllegalArgumentException.
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
        }
    }

    /**
     * Trigger values differ by event: 1 for a usable network, 2 for login and 4 for register.
     * Logout clears data and then passes 3, and DEVICE_ACTIVE in onStartCommand passes -1.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // 网络变化
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // A null NetworkInfo means there is no active network. Losing connectivity also
                // fires this broadcast, but it starts no sync.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    try {
                        CreditSyncManager.syncWithTrigger(getApplicationContext(), 1);
                    } catch (Exception e) {
                        // nothing
                    }
                }
            } else if ("org.ellalor.account.action.LOGIN".equals(action)) {
                // 登录事件
                CreditSyncManager.rewarded.set(true);
                // rewarded is set before the sync call so that call reloads the points.
                try {
                    CreditSyncManager.syncWithTrigger(getApplicationContext(), 2);
                } catch (Exception e) {
                    // nothing
                }
            } else if ("org.ellalor.account.action.LOGOUT".equals(action)) {
                // 退出登录事件
                clearCreditData();
            } else if ("org.ellalor.account.action.REGISTER".equals(action)) {
                // 注册事件
                CreditSyncManager.rewarded.set(true);
                try {
                    CreditSyncManager.syncWithTrigger(getApplicationContext(), 4);
                } catch (Exception e) {
                    // nothing
                }
            }
        }
    };

    /**
     * Runs on a background thread. The three deletes are synchronized on STORE_LOCK so they do not
     * interleave with other code holding that lock. The tables are chosen by the values 101, 105
     * and 100 passed to CreditDBProvider.getContentUri.
     */
    private void clearCreditData() {
        Task.callInBackground(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                synchronized (BaseCreditRequest.STORE_LOCK) {
                    getContentResolver().delete(CreditDBProvider.getContentUri(getApplication(), 101), null, null);
                    getContentResolver().delete(CreditDBProvider.getContentUri(getApplication(), 105), null, null);
                    getContentResolver().delete(CreditDBProvider.getContentUri(getApplication(), 100), null, null);
                }
                // The follow-up steps share one try block, so an exception in any of them skips
                // the rest, including the final sync. They send a score of 0L, clear share data
                // and the cache, then set rewarded before syncing.
                try {
                    CreditDynamicReceiver.sendCreditScore(getApplicationContext(), 0L);
                    clearShareData();
                    CreditCacheDir.getInstance(getApplicationContext()).clearCache();
                    CreditSyncManager.rewarded.set(true);
                    CreditSyncManager.syncWithTrigger(getApplicationContext(), 3);
                } catch (Exception e) {
                    // nothing
                }
                return true;
            }
        });
    }

    private void clearShareData() {
        Uri shareUri = Uri.parse("content://" + getPackageName() + ".game.slot.provider/share_data");
        getContentResolver().delete(shareUri, null, null);
    }

    /**
     * Starts this service with GET_DATA, which onStartCommand routes to CreditSyncManager.syncAll.
     * Any exception from startService is swallowed, such as the IllegalStateException thrown when
     * the app may not start a background service.
     */
    public static void startDataSync(Context context) {
        try {
            Intent serviceIntent = new Intent(context, CreditService.class);
            serviceIntent.setAction("org.ellalor.credit.GET_DATA");
            context.startService(serviceIntent);
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Builds a per-package action, e.g. "a.b.credit.handleService". onStartCommand compares
     * incoming actions against it and hands matches to handleIntent.
     */
    public static String getHandleServiceAction(Context context) {
        return context.getPackageName().concat(".credit.handleService");
    }

    /**
     * Returning null makes the service start-only, so clients cannot bind to it.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Empty here, so intents carrying the handle action are accepted and dropped unless a subclass
     * overrides this hook.
     */
    protected void handleIntent(Intent intent) {
        // do nothing
    }

}
