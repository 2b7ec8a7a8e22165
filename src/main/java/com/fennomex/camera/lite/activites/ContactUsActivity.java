package com.fennomex.camera.lite.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ToastUtils;

/**
 * Writes to the app's team by mail: extra_type 0 is "contact us", 1 "help us improve". The text
 * written here becomes the mail's body.
 */
public class ContactUsActivity extends BaseActivity {

    private int type;
    private EditText messageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("extra_type", 0);
        ((TextView) findViewById(R.id.titlebar_text)).setText(type == 1 ? R.string.help_us : R.string.contact_us);
        messageView = findViewById(R.id.et_contact_message);
        findViewById(R.id.titlebar_left).setOnClickListener(v -> finish());
        findViewById(R.id.tv_contact_send).setOnClickListener(v -> send());
    }

    private void send() {
        String message = messageView.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + getString(R.string.feed_back_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(type == 1 ? R.string.help_us : R.string.contact_us));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            ToastUtils.show(this, R.string.menu_email_not_install);
        }
    }
}
