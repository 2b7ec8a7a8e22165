package org.lorvaria.ssplib.splash.inflate;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.model.ContentViewModel;
import org.lorvaria.ssplib.splash.model.SplashAd;

/**
 * Builds the view of a splash ad from an ad order: the main image filling the screen, a bottom
 * bar with the icon, title, description and call-to-action, and a skip button at the top end.
 */
public class AdInflater {

    public static SplashAd inflateSplash(Context context, Adorder adorder, int showTimeSecond) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 12);
        bar.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        bar.addView(icon, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        TextView desc = new TextView(context);
        desc.setTextColor(Color.DKGRAY);
        texts.addView(title);
        texts.addView(desc);
        bar.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView action = new TextView(context);
        action.setTextColor(Color.WHITE);
        action.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
        action.setPadding(pad, pad / 2, pad, pad / 2);
        bar.addView(action);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        skip.setPadding(pad, pad / 2, pad, pad / 2);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, pad * 2, pad, pad);
        root.addView(skip, skipParams);

        new ContentViewModel()
                .setmMainContainer(root)
                .setmImage(image)
                .setmIcon(icon)
                .setmTitle(title)
                .setmContent(desc)
                .setmActionView(action)
                .fillingView(adorder);
        return new SplashAd(context, adorder, root, skip, showTimeSecond);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
