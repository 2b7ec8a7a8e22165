package brimeren;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.library.PluginBridge;

import org.ellalor.chaos.plugin.account.AccountPlugin;
import org.ellalor.chaos.plugin.reward.RewardPlugin;

import java.util.Arrays;

/**
 * Sets a page's web view up for the app's web pages: scripts and DOM storage on, the given
 * clients attached, and the pages' plugins (account, reward) on window.chaos. destroy() releases
 * the web view with its activity.
 */
public class BrowserServiceBuilder {
    private WebView webView;
    private Activity activity;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public BrowserServiceBuilder setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public BrowserServiceBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BrowserServiceBuilder setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        return this;
    }

    public BrowserServiceBuilder setWebChromeClient(WebChromeClient client) {
        this.webChromeClient = client;
        return this;
    }

    public void attach() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        new PluginBridge(activity != null ? activity : webView.getContext(), webView, Arrays.asList(
                new PluginDescriptor("account", AccountPlugin.class),
                new PluginDescriptor("reward", RewardPlugin.class))).attach();
    }

    public void destroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        activity = null;
    }
}
