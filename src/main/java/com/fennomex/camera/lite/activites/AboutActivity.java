/*
 * Shows an about screen with a fixed version label, two underlined links that open policy pages in
 * an external viewer, and a third link that is hidden at creation. Clicks reach the handlers
 * through the generated binding. Each opener passes a ClickFilter gate, builds an ACTION_VIEW
 * intent and checks that some activity can handle it before starting it, falling back to a toast.
 */
package com.fennomex.camera.lite.activites;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.ToastUtils;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.version)
    TextView version;

    @BindView(R.id.tv_terms_of_service)
    TextView tvTermsOfService;

    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;

    @BindView(R.id.tv_account_privacy_policy)
    TextView tvAccountPrivacyPolicy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The version shown is a literal string, not read from the package info, so it has to be
        // edited here when the app version changes.
        version.setText("1.0.4.1601");

        // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags adds the underline while keeping
        // every flag already set on the paint.
        tvPrivacyPolicy.getPaint().setFlags(tvPrivacyPolicy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTermsOfService.getPaint().setFlags(tvTermsOfService.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // GONE takes the view out of the layout entirely, so its click handler cannot be reached
        // through this view while it stays hidden.
        tvAccountPrivacyPolicy.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick(R.id.tv_privacy_policy)
    void on_privacy_policy_container() {
        openPrivacyPolicy();
    }

    @OnClick(R.id.tv_terms_of_service)
    void on_terms_of_service_container() {
        openTermsOfService();
    }

    @OnClick(R.id.tv_account_privacy_policy)
    void on_account_privacy_policy() {
        if (!ClickFilter.isClickAllowed()) return;

        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("http://privacy.policies.example/policy/com_sampledev_camapp/ALL/en/1332/account_privacy.html"));
        // resolveActivity returns null when no installed app handles the VIEW intent; checking
        // first avoids the ActivityNotFoundException that startActivity would throw.
        if (myIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(myIntent);
        } else {
            ToastUtils.show(this, R.string.no_browser);
        }
    }


    void openPrivacyPolicy() {
        if (!ClickFilter.isClickAllowed()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://privacy.policies.example/policy/cn_sampledev_camapp/ALL/zh_cn/1493/privacy.html"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.show(this, R.string.no_browser);
        }
    }

    void openTermsOfService() {
        if (!ClickFilter.isClickAllowed()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://privacy.policies.example/policy/cn_sampledev_camapp/ALL/zh_cn/1492/user_privacy.html"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.show(this, R.string.no_browser);
        }
    }

}
