/*
 * Hosts a web page inside an embedded browser view. The launching intent supplies the title, the
 * URL and whether to show a title bar, and onCreate wires the web view to a browser service helper
 * before loading the URL. Instagram profile links are handed to SocialUtils instead of loading in
 * the page, back presses walk the web history first, and activity results are forwarded to the web
 * view. The helper created in initWebView is destroyed in onDestroy.
 */
package com.fennomex.camera.lite.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;

import brimeren.AdManager;
import brimeren.BrowserServiceBuilder;
import brimeren.ServiceFactory;
import brimeren.SocialUtils;

import org.ellalor.activity.EllalorBrowserView;
import org.tercel.libexportedwebview.webview.TercelWebView;
import org.tercel.libexportedwebview.webview.BrowserCallback;

public class ActivitiesActivity extends BaseActivity {
    @BindView(R.id.lite_browser_view)
    EllalorBrowserView mLiteBrowserView;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBarLayout;
    @BindView(R.id.titlebar_text)
    TextView mTitleView;

    private String pageTitle;
    private String pageUrl;
    private boolean showTitleBar;

    /**
     * Stays null until initWebView runs, which is why onDestroy checks it before destroying it.
     */
    private BrowserServiceBuilder webViewHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTitle = getIntent().getStringExtra("extra_title");
        pageUrl = getIntent().getStringExtra("extra_url");
        // Defaults to true; when false, the title bar keeps whatever visibility the layout gives
        // it, and its title text is not set.
        showTitleBar = getIntent().getBooleanExtra("display_title_bar", true);
        initWebView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @OnClick(R.id.titlebar_left)
    void onBackClick(){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the browser view currently returns a web view.
        if (mLiteBrowserView.getWebView() != null) {
            mLiteBrowserView.getWebView().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initWebView() {

        if (showTitleBar) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
            mTitleView.setText(pageTitle);
        }

        TercelWebView webView = mLiteBrowserView.getWebView();

        webViewHelper = ServiceFactory.getInstance().create(BrowserServiceBuilder.class);
        // The callback is installed and the helper attached before loadUrl, so the first
        // navigation already passes through both.
        webView.setBrowserCallback(new UrlRedirectCallback(this));
        webViewHelper.setWebView(webView).setActivity(this)
                .setWebViewClient(webView.getTercelWebViewCient())
                .setWebChromeClient(webView.getTercelWebChromeClient())
                .attach();
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // If goBackIfPossible() on the web view returns true, the back press is consumed. Otherwise
        // the activity finishes.
        if (mLiteBrowserView.getWebView().goBackIfPossible()) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.release(this);
        if (webViewHelper != null) {
            webViewHelper.destroy();
        }
    }

    /**
     * As a static nested class it holds only the Context it is given, not an implicit reference to
     * an enclosing instance; here that context is the activity itself.
     */
    private static class UrlRedirectCallback extends BrowserCallback {
        Context context;

        public UrlRedirectCallback(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String instagramUsername = SocialUtils.extractInstagramUsername(url);
            // When a username is extracted, the profile is opened through SocialUtils and
            // returning true tells the web view not to load the URL. Any URL that yields an empty
            // or null username falls through to the base callback.
            if (!TextUtils.isEmpty(instagramUsername)) {
                SocialUtils.openInstagramProfile(context, instagramUsername);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities;
    }
}
