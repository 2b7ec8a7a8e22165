package org.ellalor.credit.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's VIP membership as the credit centre reports it: when it ends (epoch seconds).
 */
public class VipModel {
    public long endTime;

    /** Throws when data is null or has no endTime. */
    public static VipModel parse(JSONObject data) throws JSONException {
        if (data == null) {
            throw new JSONException("no data");
        }
        VipModel model = new VipModel();
        model.endTime = data.getLong("endTime");
        return model;
    }
}
