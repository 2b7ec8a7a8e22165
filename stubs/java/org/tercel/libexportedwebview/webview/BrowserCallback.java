/*
 * Stand-in for the exported web view's URL callback: shouldOverrideUrlLoading(view, url) returns
 * true when the app takes the URL itself instead of letting the page load it. By default the
 * page loads it.
 */
package org.tercel.libexportedwebview.webview;

import android.webkit.WebView;

public class BrowserCallback {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
