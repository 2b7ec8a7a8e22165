/*
 * Stand-in for the exported web view: a plain android WebView whose client asks the browser
 * callback about each URL, whose chrome client opens the system file picker for file inputs,
 * and which goes back in its history on goBackIfPossible().
 */
package org.tercel.libexportedwebview.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TercelWebView extends WebView {
    private static final int REQUEST_FILE = 0x1f1;

    private BrowserCallback browserCallback = new BrowserCallback();
    private ValueCallback<Uri[]> fileCallback;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return browserCallback.shouldOverrideUrlLoading(view, url);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            fileCallback = callback;
            ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE);
            return true;
        }
    };

    public TercelWebView(Context context) {
        super(context);
    }

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrowserCallback(BrowserCallback callback) {
        browserCallback = callback != null ? callback : new BrowserCallback();
    }

    public WebViewClient getTercelWebViewCient() {
        return webViewClient;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return webChromeClient;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** The host activity's result, for a file picker this view opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
