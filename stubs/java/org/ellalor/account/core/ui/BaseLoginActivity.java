/*
 * Stand-in for the sign-in SDK's own login and profile screen: a plain page that shows who is
 * signed in, with one button that signs the local account in (see AccountSdk) or out. It finishes
 * with RESULT_OK after a sign-in.
 */
package org.ellalor.account.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ellalor.account.core.AccountSdk;
import org.ellalor.account.core.model.Account;

public class BaseLoginActivity extends Activity {
    /** Login type of a sign-in made from this page. */
    private static final int LOGIN_TYPE = 3;

    private TextView nameView;
    private Button button;

    public static void start(Context context) {
        Intent intent = new Intent(context, BaseLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        nameView = new TextView(this);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(18);
        nameView.setGravity(Gravity.CENTER);
        button = new Button(this);
        root.addView(nameView);
        root.addView(button);
        setContentView(root);
        button.setOnClickListener(v -> {
            AccountSdk sdk = AccountSdk.getInstance();
            if (sdk.getCurrentAccount(this) == null) {
                sdk.login(this, LOGIN_TYPE);
                setResult(RESULT_OK);
                finish();
            } else {
                sdk.logout(this);
                bind();
            }
        });
        bind();
    }

    private void bind() {
        Account account = AccountSdk.getInstance().getCurrentAccount(this);
        nameView.setText(account == null ? "Not signed in" : account.nickname);
        button.setText(account == null ? "Sign in" : "Sign out");
    }
}
