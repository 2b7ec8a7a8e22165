/*
 * Bridges script-side account actions to native code: exec dispatches on the action name,
 * answering some actions at once through the CallbackContext and handing others to a shared
 * AccountProxy. For login, showAD, preLoad and deregister the callback is first parked in
 * PluginRegistry under the action name, so a later complete with that name delivers the result.
 * The proxy sits in a static field shared by every instance; configProxy can swap in another, and
 * the constructor creates a default only when none is set.
 */
package org.ellalor.chaos.plugin.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chaos.library.CallbackContext;
import com.chaos.library.BasePlugin;
import com.chaos.library.PluginResult;

import brimeren.AccountHelper;
import brimeren.PluginDescriptor;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.model.Account;
import org.ellalor.chaos.plugin.PluginRegistry;

public class AccountPlugin extends BasePlugin {
    private static String TAG = "AccountPlugin";
    private static boolean DEBUG;
    /**
     * Static, so a proxy set through configProxy, whether before or after construction, serves
     * every plugin instance.
     */
    public static AccountProxy mAccountPluginProxy;

    public AccountPlugin(Context context, PluginDescriptor pluginDescriptor) {
        super(context,pluginDescriptor);
        if (mAccountPluginProxy == null) {
            mAccountPluginProxy = new AccountProxy(context);
        }
    }

    @Override
    public String exec(String action, JSONObject jsonObject, CallbackContext callbackContext) {
        if (DEBUG) {
            Log.i(TAG, "exec: action=" + action + ", jsonObject=" + jsonObject.toString());
        }
        switch (action) {
            case "login":
                // Registered before the proxy call so the callback is in place before the flow
                // that later answers it starts.
                PluginRegistry.getInstance().register(action,callbackContext);
                if (mAccountPluginProxy != null) {
                    mAccountPluginProxy.login(jsonObject, callbackContext);
                }
                return null;
            case "getClientParams":
                if (mAccountPluginProxy != null) {
                    // This is the only action whose reply is the return value rather than a
                    // callback. It is null when the proxy fails to build its JSON.
                    return mAccountPluginProxy.getClientParams(jsonObject);
                }
                break;
            case "isLogin":
                // Answers synchronously with the string true or false, not a boolean status.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, AccountHelper.isLoggedIn(getContext()) ? "true" : "false"));
                break;
            case "showAD":
                PluginRegistry.getInstance().register(action,callbackContext);
                if (mAccountPluginProxy != null) {
                    mAccountPluginProxy.showAd(jsonObject);
                }
                break;
            case "preLoad":
                PluginRegistry.getInstance().register(action,callbackContext);
                if (mAccountPluginProxy != null) {
                    mAccountPluginProxy.preLoad(jsonObject);
                }
                break;
            case "playResult":
                if (mAccountPluginProxy != null) {
                    mAccountPluginProxy.handleResult(jsonObject);
                }
                break;
            //拿帐号参数，如nickName，loginType
            case "getAccount":
                final String json = buildAccountJson(AccountHelper.getAccount(getContext()));
                // No stored account, or a JSON failure in buildAccountJson, gives NO_RESULT
                // instead of an OK with an empty payload.
                PluginResult pluginResult = TextUtils.isEmpty(json) ? new PluginResult(PluginResult.Status.NO_RESULT) : new PluginResult(PluginResult.Status.OK, json);
                callbackContext.sendPluginResult(pluginResult);
                break;
            case "deregister":
                PluginRegistry.getInstance().register(action,callbackContext);
                if (mAccountPluginProxy != null) {
                    mAccountPluginProxy.deregister(jsonObject);
                }
                break;
            default:
                break;
        }
        // Every other branch, including unknown actions, returns null and leaves any reply to the
        // callback.
        return null;
    }


    /**
     * A null argument is ignored, so the current proxy is never cleared through here.
     */
    public static synchronized void configProxy(AccountProxy pluginProxy) {
        if (pluginProxy != null) {
            mAccountPluginProxy = pluginProxy;
        }
    }

    /**
     * Maps Account fields to the keys the script side reads, for example nickname becomes nickName
     * and avatarUrl becomes avatar. Returns null for no account or on a JSONException.
     */
    private String buildAccountJson(Account account) {
        if (account == null) return null;
        try {
            JSONObject json = new JSONObject();
            json.put("nickName", account.nickname);
            json.put("avatar", account.avatarUrl);
            json.put("loginType", account.loginType);
            json.put("supaNo", account.supaNo);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
