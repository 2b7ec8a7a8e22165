/*
 * Shows a web guide and exposes a script object named act to the page. Its gotoDeepLink call opens
 * the given link through DeepLinkActivity and then closes this activity.
 */
package com.fennomex.camera.lite.activites;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

public class GuideBrowserActivity extends ActivitiesActivity {
    private static final String defaultUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkJsInterface jsInterface = new DeepLinkJsInterface();
        mLiteBrowserView.getWebView().addJavascriptInterface(jsInterface, "act");
    }

    class DeepLinkJsInterface {
        @JavascriptInterface
        public void gotoDeepLink(String url) {
            DeepLinkActivity.openDeepLink(GuideBrowserActivity.this, url, -1, "guide_display_list_page", false);
            finish();
        }
    }
}
