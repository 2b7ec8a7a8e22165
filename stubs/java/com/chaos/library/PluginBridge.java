/*
 * Stand-in for the web plugin host's bridge: attach() gives the page window.chaos, whose
 * exec(service, action, argsJson, callbackId) runs the action on the plugin registered under the
 * service (made on first use from its descriptor) and returns what the plugin returns directly;
 * later results arrive through window.chaos.onResult (see CallbackContext).
 */
package com.chaos.library;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import brimeren.PluginDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginBridge {

    public static final String JS_NAME = "chaos";

    private final Context context;
    private final WebView webView;
    private final Map<String, PluginDescriptor> descriptors = new HashMap<>();
    private final Map<String, BasePlugin> plugins = new HashMap<>();

    public PluginBridge(Context context, WebView webView, List<PluginDescriptor> descriptors) {
        this.context = context;
        this.webView = webView;
        for (PluginDescriptor descriptor : descriptors) {
            this.descriptors.put(descriptor.getService(), descriptor);
        }
    }

    public void attach() {
        webView.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public String exec(String service, String action, String args, String callbackId) {
        BasePlugin plugin = plugin(service);
        CallbackContext callback = new CallbackContext(webView, callbackId);
        if (plugin == null) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "no plugin " + service));
            return null;
        }
        JSONObject json;
        try {
            json = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "bad arguments"));
            return null;
        }
        return plugin.exec(action, json, callback);
    }

    private synchronized BasePlugin plugin(String service) {
        BasePlugin plugin = plugins.get(service);
        PluginDescriptor descriptor = descriptors.get(service);
        if (plugin == null && descriptor != null) {
            plugin = descriptor.create(context);
            plugins.put(service, plugin);
        }
        return plugin;
    }
}
