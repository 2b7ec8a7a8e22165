/*
 * Builds the banner request body as a compact JSON string: the requested bannerType at the top
 * level, plus a base_info object that the store client fills before it is attached.
 */
package brimeren;

import com.fennomex.camera.lite.store.StoreClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerRequestBuilder {

    public static final BannerRequestBuilder INSTANCE = new BannerRequestBuilder();

    private BannerRequestBuilder() {
    }

    public final String buildRequestJson(int bannerType) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("bannerType", bannerType);
        JSONObject baseInfo = new JSONObject();
        StoreClient.getInstance().appendBaseInfo(baseInfo);
        requestJson.put("base_info", baseInfo);
        String json = requestJson.toString();
        return json;
    }
}
