/*
 * Handles reward actions from the script side. Points and cash are read from CreditSpHelper and
 * sent back at once as strings. share parks the callback in PluginRegistry and lets the shared
 * RewardProxy answer it when sharing ends. One static proxy serves all instances, and configProxy
 * replaces it only with a non-null value.
 */
package org.ellalor.chaos.plugin.reward;

import android.content.Context;

import com.chaos.library.CallbackContext;
import com.chaos.library.BasePlugin;
import com.chaos.library.PluginResult;

import brimeren.CreditSpHelper;
import brimeren.PluginDescriptor;

import org.json.JSONObject;
import org.ellalor.chaos.plugin.PluginRegistry;

public class RewardPlugin extends BasePlugin {
    public static RewardProxy mRewardPluginProxy;

    public RewardPlugin(Context context,PluginDescriptor pluginDescriptor) {
        super(context,pluginDescriptor);
        if (mRewardPluginProxy == null) {
            mRewardPluginProxy = new RewardProxy(context);
        }
    }

    @Override
    public String exec(String action, JSONObject jsonObject, CallbackContext callbackContext) {
        switch (action) {
            //获取积分
            case "getPoints":
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,String.valueOf(CreditSpHelper.getCreditScore(getContext()))));
                break;
            case "getCash":
                // Sent as the float's string form, so 12.5 stays 12.5 and 3 becomes 3.0.
                final float cash = CreditSpHelper.getTotalCash(getContext());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,String.valueOf(cash));
                callbackContext.sendPluginResult(pluginResult);
                break;
            case "share":
                PluginRegistry.getInstance().register(action,callbackContext);
                if (mRewardPluginProxy != null) {
                    mRewardPluginProxy.share(jsonObject);
                }
                break;
        }
        // Unknown actions send nothing and return null.
        return null;
    }


    public static synchronized void configProxy(RewardProxy pluginProxy) {
        if (pluginProxy != null) {
            mRewardPluginProxy = pluginProxy;
        }
    }


    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
