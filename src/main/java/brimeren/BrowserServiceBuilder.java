package brimeren;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets a page's web view up for the app's web pages: scripts and DOM storage on, the given
 * clients attached. destroy() releases the web view with its activity.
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
