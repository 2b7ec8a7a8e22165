package brimeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennomex.camera.lite.activites.ActivitiesActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotionInfoTest {

    /** A promotion as the promotion server describes it. */
    private static PromotionInfo promotion(int type, String link) throws Exception {
        return new PromotionInfo(new JSONObject().put("title", "Spring").put("des", "New stickers")
                .put("operationType", type).put("link", link));
    }

    @Test
    public void eachActionTypeDoesItsAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> opened = new ArrayList<>();
        DeepLinkHelper.setNavObject(new DeepLinkHandler() {
            public boolean isDeepLink(String deepLink) {
                return true;
            }

            public boolean open(Context context, String deepLink, int requestCode, String from) {
                return opened.add(deepLink);
            }

            public Uri buildPathUri(String path) {
                return Uri.parse(path);
            }

            public Intent routeIntent(Context context, Intent intent) {
                return intent;
            }
        });

        promotion(PromotionInfo.getTypeDialog(), "http://127.0.0.1/page").performAction(activity, "home_page");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromotionDialog);

        promotion(1, "xapplink://app/store?type=8").performAction(activity, "home_page");
        assertEquals("xapplink://app/store?type=8&from=home_page", opened.get(0));

        promotion(2, "http://127.0.0.1/page").performAction(activity, "home_page");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", page.getStringExtra("extra_url"));

        promotion(5, "https://instagram.com/camera_lite/").performAction(activity, "home_page");
        assertEquals(Uri.parse("https://instagram.com/_u/camera_lite"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
