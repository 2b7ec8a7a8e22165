package org.ellalor.chaos.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import brimeren.ActivityNavigator;
import brimeren.CreditSpHelper;
import com.chaos.library.PluginBridge;
import com.fennomex.camera.lite.activites.ActivitiesActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web page opened in the app's browser page reaches the account and reward plugins through window.chaos. */
@RunWith(RobolectricTestRunner.class)
public class WebPluginTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageReadsPointsAndLoginAndReportsAGameResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CreditSpHelper.saveCreditScore(app, 120L);
        ActivityNavigator.INSTANCE.openWebPage(app, "Tasks", "http://localhost/tasks");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivitiesActivity activity = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        PluginBridge bridge = (PluginBridge) shadowOf(webView).getJavascriptInterface(PluginBridge.JS_NAME);

        bridge.exec("reward", "getPoints", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.chaos && window.chaos.onResult(\"cb1\",\"OK\",\"120\")",
                shadowOf(webView).getLastEvaluatedJavascript());

        bridge.exec("account", "isLogin", "", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"cb2\",\"OK\",\"false\""));

        String params = bridge.exec("account", "getClientParams", "{}", "cb3");
        assertEquals(app.getPackageName(), new JSONObject(params).getString("package"));

        bridge.exec("account", "playResult", new JSONObject().put("resultType", "credit")
                .put("extra", new JSONObject().put("total_score", 150).put("value", 30)).toString(), "cb4");
        Intent raised = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.ellalor.credit.RAISE_CREDIT".equals(sent.getAction())) {
                raised = sent;
            }
        }
        assertEquals(150L, raised.getLongExtra("KEY_SCORE", 0));
        assertEquals(30L, raised.getLongExtra("KEY_RAISE_SCORE", 0));
    }
}
