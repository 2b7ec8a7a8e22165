/*
 * Stand-in for the web plugin host's callback: one call of the page (its callback id); a result
 * sent here is delivered to the page as window.chaos.onResult(callbackId, status, message) on the
 * main thread.
 */
package com.chaos.library;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class CallbackContext {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WebView webView;
    private final String callbackId;

    public CallbackContext(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult result) {
        final String script = "window.chaos && window.chaos.onResult(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(result.getStatus().name()) + ","
                + (result.getMessage() == null ? "null" : JSONObject.quote(result.getMessage())) + ")";
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
