/*
 * Stand-in for the ad mediation SDK's full-screen interstitial: the plain ad of the native
 * stand-in (title, text, a blank image) on a white screen with a close button; closing it (or
 * back) ends the screen and tells the ad's listener.
 */
package org.lorvaria.mediation.openapi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout ad = new LinearLayout(this);
        ad.setOrientation(LinearLayout.VERTICAL);
        ad.setGravity(Gravity.CENTER);
        ad.addView(text(NativeAd.TITLE, 24, Color.BLACK));
        ad.addView(text(NativeAd.TEXT, 16, Color.DKGRAY));
        View image = new View(this);
        image.setBackgroundColor(Color.LTGRAY);
        ad.addView(image, new LinearLayout.LayoutParams(dp(240), dp(160)));
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = text("Close", 18, Color.WHITE);
        close.setId(android.R.id.closeButton);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(dp(16), dp(8), dp(16), dp(8));
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        InterstitialAd.closed();
    }

    private TextView text(String text, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
