/*
 * Extracts VIP info from the response data, stores the server time and the VIP end time under key
 * 137, and broadcasts the update. A null response or a JSONException resets goods type 137 and
 * throws CreditException -4115.
 */
package brimeren;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.VipModel;

public class VipInfoParser extends BaseCreditRequest {
    @Override
    protected Object parse(String s) throws CreditException {
        return parseVip(s);
    }

    public VipInfoParser(Context context) {
        super(context);
    }

    protected VipModel parseVip(String response) throws CreditException {
        VipModel vipModel;
        if (this.response != null) {
            JSONObject jsonObject = this.response.optJSONObject("data");
            try {
                long serverTime = jsonObject.optLong("currentTime");
                CreditSpHelper.putLong(context, "key_server_time", serverTime);
                vipModel = VipModel.parse(jsonObject);
                // The end time is saved as a string under the key built from 137, the same number
                // passed to resetGoodsType below.
                CreditSpHelper.putString(context, String.valueOf(137), String.valueOf(vipModel.endTime));
                CreditDynamicReceiver.sendValidGoodsUpdate(context);
                return vipModel;
            } catch (JSONException e) {

            }
        }
        CreditSpHelper.resetGoodsType(context, 137);
        throw new CreditException(-4115, "data is null");
    }
}
