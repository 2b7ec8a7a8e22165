/*
 * Stand-in for the browser view: a frame holding one TercelWebView (a plain WebView).
 */
package org.ellalor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.tercel.libexportedwebview.webview.TercelWebView;

public class EllalorBrowserView extends FrameLayout {
    private final TercelWebView webView;

    public EllalorBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new TercelWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TercelWebView getWebView() {
        return webView;
    }
}
