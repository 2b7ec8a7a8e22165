/*
 * Builds and shows the guide with analytics attached and a callback that opens guide links in
 * GuideBrowserActivity with the given title and URL.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;

import com.fennomex.camera.lite.activites.GuideBrowserActivity;
import com.fennomex.camera.lite.guide.GuideBuilder;

public class GuideLauncher {
    public static void show(Context context) {
        GuideBuilder builder = new GuideBuilder();
        builder.setContext(context)
                .setCallback(GuideLauncher::openGuideBrowser);
        builder.setWatcher(new AnalyticsDelegate());
        builder.show();
    }

    private static void openGuideBrowser(Context context, String url, String title) {
        // 浏览器
        Intent intent = new Intent(context, GuideBrowserActivity.class);
        // The extras are keyed extra_title and extra_url, and GuideBrowserActivity must read them
        // under those same names.
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }
}
