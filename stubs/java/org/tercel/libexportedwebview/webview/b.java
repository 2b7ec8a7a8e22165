/*
 * Stand-in for the exported web view's URL callback: a(view, url) returns true when the app
 * takes the URL itself instead of letting the page load it. By default the page loads it.
 */
package org.tercel.libexportedwebview.webview;

import android.webkit.WebView;

public class b {
    public boolean a(WebView view, String url) {
        return false;
    }
}
