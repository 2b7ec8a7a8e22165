package org.lorvaria.ssplib.addemo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * Reads the server's JSON answer into a {@link ResponseBase}.
 */
public class ParseUtil {

    /**
     * ids are the slot ids the request carried, in order; the answer holds one group of orders per
     * slot, and groups beyond them are dropped. Returns null when the text is not such an answer.
     */
    public ResponseBase parse(List<String> ids, String body) {
        ResponseBase response;
        try {
            response = new Gson().fromJson(body, ResponseBase.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (response != null && response.getData() != null && response.getData().getAdorders() != null) {
            List<List<Adorder>> groups = response.getData().getAdorders().getAdorder();
            while (groups != null && ids != null && groups.size() > ids.size()) {
                groups.remove(groups.size() - 1);
            }
        }
        return response;
    }
}
