/*
 * Performs the native side of the account plugin's actions. handleResult turns a resultType string
 * into a code. For credit and red-packet results it sends an in-package broadcast carrying the
 * totals and increments read from extra; goods results with category 1 start a package-local
 * service instead. getClientParams gathers client identifiers, time zone, login state and channel
 * ids into one JSON string. login only opens the login screen, and deregister, showAd and preLoad
 * have empty bodies here.
 */
package org.ellalor.chaos.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chaos.library.CallbackContext;

import brimeren.ClientParamsHelper;
import brimeren.PackageUtils;
import brimeren.AccountHelper;
import brimeren.ClientInfoHelper;

import java.util.Calendar;

import org.json.JSONObject;
import org.ellalor.account.core.AccountSdk;
import org.ellalor.account.core.ui.BaseLoginActivity;

public class AccountProxy {
    protected Context context;

    public AccountProxy(Context context) {
        this.context = context;
    }

    /**
     * 注册登录
     * @param jsonObject 参数
     * @param callbackContext 回调
     */
    public void login(JSONObject jsonObject, CallbackContext callbackContext) {
        // The callback is not used here; AccountPlugin has already parked it in PluginRegistry for
        // a later answer.
        BaseLoginActivity.start(context);

    }

    public void handleResult(JSONObject params) {
        // A missing resultType falls back to a value that parseResultType does not recognise, so
        // it yields -1 and the method returns.
        String resultType = params.optString("resultType","shit");
        int code = parseResultType(resultType);
        JSONObject extra = params.optJSONObject("extra");
        if (context == null) {
            return;
        }
        if (code == -1 ) {
            return;
        }
        switch (code) {
            case 0:
                try{
                    if (extra == null) {
                        return;
                    }
                    // Carries total_score as KEY_SCORE and value as KEY_RAISE_SCORE, with raise
                    // type 1. CreditDynamicReceiver handles this action by saving and showing the
                    // total.
                    Intent intent = new Intent("com.ellalor.credit.RAISE_CREDIT");
                    long totalScore = readLong(extra, "total_score");
                    long value = readLong(extra, "value");
                    intent.putExtra("KEY_SCORE",totalScore);
                    intent.putExtra("KEY_RAISE_TYPE", KEY_TYPE_PLAYGAME_SCORE);
                    intent.putExtra("KEY_RAISE_SCORE",value);
                    // Restricting the intent to this app's own package keeps the broadcast inside
                    // the app.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }catch (Exception e){
                }
                break;
            case 1:
                try{
                    // Only category 1 starts the service. The action is the package name plus
                    // .credit.valid, so a package a.b gives a.b.credit.valid.
                    if (extra.optInt("category") == 1) {
                        Intent intent = new Intent();
                        intent
                                .setAction(context.getPackageName().concat(".credit.valid"));
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                    }
                }catch (Exception e){
                }
                break;
            case 2:
                if (extra == null) {
                    return;
                }
                try{
                    // Sends total as key_boon with raise type 21, which CreditDynamicReceiver
                    // routes to onCashRaisedWithType because the type is positive.
                    Intent intent = new Intent("com.ellalor.redpack.RAISE_CASH");
                    long totalCash = readLong(extra, "total");
                    long value = readLong(extra, "value");
                    intent.putExtra("key_boon",totalCash);
                    intent.putExtra("KEY_RAISE_TYPE", KEY_TYPE_PLAYGAME_REDPACK);
                    intent.putExtra("KEY_RAISE_SCORE",value);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }catch (Exception e){
                }
                break;
        }
    }

    /**
     * optLong already yields 0 for a missing or non-numeric key, and the catch returns the same
     * default.
     */
    private long readLong(JSONObject jsonObject,String key) {
        try{
            return jsonObject.optLong(key);
        }catch (Exception e){
            return 0;
        }
    }

    private final static int KEY_TYPE_PLAYGAME_SCORE = 1;
    private final static int KEY_TYPE_PLAYGAME_REDPACK = 21;

    /**
     * The match ignores case: credit gives 0, goods 1 and redpack 2, while empty or any other
     * string gives -1.
     */
    private int parseResultType(String resultType) {
        if (TextUtils.isEmpty(resultType)) {
            return -1;
        }
        if ("credit".equalsIgnoreCase(resultType)) {
            return 0;
        } else if ("goods".equalsIgnoreCase(resultType)) {
            return 1;
        } else if ("redpack".equalsIgnoreCase(resultType)) {
            return 2;
        }
        return -1;
    }

    /**获取clientId、channelId等客户端参数*/
    public String getClientParams(JSONObject jsonObject) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            // Reads the stored client id from a multi-process preferences file. Absent ids are
            // left out of the JSON rather than sent empty.
            String clientId = context.getSharedPreferences("interlaken", Context.MODE_MULTI_PROCESS)
                    .getString("r_cl_i", null);
            String newClientId= ClientInfoHelper.getNewClientId(context);
            if (!TextUtils.isEmpty(newClientId)) {
                json.put("newClientId", newClientId);
            }
            if (!TextUtils.isEmpty(clientId)) {
                json.put("clientId", clientId);
            }
            Calendar calendar = Calendar.getInstance();
            // This is the offset in minutes east of UTC at the current instant, including daylight
            // saving. For example, UTC+8 gives 28800000 ms / 1000 / 60 = 480.
            json.put("localZone", calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 1000 / 60);
            json.put("appId", AccountSdk.getInstance().getAppId());
            // Login state goes out as 1 or 0, not as a boolean.
            json.put("isLogin", AccountHelper.isLoggedIn(context) ? 1:0);
            json.put("p", ClientParamsHelper.getInstance().getParamP(context));
            if (AccountSdk.getInstance() != null) {
                json.put("m", ClientInfoHelper.buildParamM(context, AccountSdk.getInstance().getParamMSource()));
            }
            // Channel ids become a nested JSON object that is then stored as a string value, so
            // readers must parse it a second time.
            Bundle bundle = AccountSdk.getInstance().getChannelIds();
            if (bundle != null) {
                JSONObject channelJson = new JSONObject();
                for (String key : bundle.keySet()) {
                    channelJson.put(key, bundle.getString(key));
                }
                json.put("channelIds", channelJson.toString());
            }
            json.put("locale", ClientInfoHelper.getLocale());
            json.put("package", context.getPackageName());
            json.put("versionCode", PackageUtils.getVersionCode(context));

            // Any exception while building drops the whole result, so the method returns null
            // rather than a partial object.
            result = json.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public void deregister(JSONObject jsonObject) {

    }

    public void showAd(JSONObject jsonObject) {

    }

    public void preLoad(JSONObject jsonObject) {

    }

}
