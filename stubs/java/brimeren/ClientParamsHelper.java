/*
 * Stand-in for the sign-in SDK's client parameters: getParamP(context) is the "p" value web pages
 * are given, this install's client facts (client id, package, version, locale) as Base64 JSON.
 */
package brimeren;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ClientParamsHelper {

    private static final ClientParamsHelper INSTANCE = new ClientParamsHelper();

    public static ClientParamsHelper getInstance() {
        return INSTANCE;
    }

    public String getParamP(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", AppContext.getClientId());
            json.put("package", context.getPackageName());
            json.put("versionCode", PackageUtils.getVersionCode(context));
            json.put("locale", Locale.getDefault().toString());
        } catch (JSONException ignored) {
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
