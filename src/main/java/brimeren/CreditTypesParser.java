/*
 * Copies the goods type map from the response into preferences and returns it as a HashMap. Each
 * key of data.types is stored under its own name together with the server time, and one update
 * broadcast follows. A null response or a missing types object resets the goods type with 1
 * instead.
 */
package brimeren;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;

public class CreditTypesParser extends BaseCreditRequest {
    @Override
    protected Object parse(String s) throws CreditException {
        return parseTypes(s);
    }

    public CreditTypesParser(Context context) {
        super(context);
    }

    protected Map parseTypes(String response) throws CreditException {
        Map map = new HashMap();
        if (this.response != null) {
            JSONObject jsonObject = this.response.optJSONObject("data");
            // When data itself is missing, nothing is stored or reset and an empty map is
            // returned.
            if (jsonObject != null) {
                // optLong gives 0 when currentTime is absent, and that 0 is still stored for each
                // key.
                long serverTime = jsonObject.optLong("currentTime");
                JSONObject types = jsonObject.optJSONObject("types");
                if (types != null) {
                    Iterator iterator = types.keys();
                    while (iterator.hasNext()) {
                        String next = (String) iterator.next();
                        String value = types.optString(next);
                        map.put(next, value);
                        CreditSpHelper.putString(context, next, value);

                        CreditSpHelper.putLong(context, "key_server_time", serverTime);
                    }
                    CreditDynamicReceiver.sendValidGoodsUpdate(context);
                } else {
                    CreditSpHelper.resetGoodsType(context, 1);
                }
            }
        } else {
            CreditSpHelper.resetGoodsType(context, 1);
        }
        return map;
    }
}
