/*
 * Initializes ad config with a JSON callback that hands loaded config to ConfigHelper, an
 * analytics-backed loader and a condition, then validates it; any exception during setup is
 * swallowed.
 */
package brimeren;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigInit {
    public static void init(Context context) {
        try {
            AdConfig.init(context)
                    .setJsonCallback(new JsonCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject) throws JSONException {
                            com.fennomex.camera.lite.utils.ConfigHelper.onConfigLoaded(jsonObject);
                        }
                    })
                    .setAdLoader(new AnalyticsDelegate())
                    .setCondition(new ConditionCheck() {

                        @Override
                        public boolean check() {
                            // The condition check always reports false.
                            return false;
                        }
                    }).validate();
        } catch (Exception ignored) {

        }
    }
}
