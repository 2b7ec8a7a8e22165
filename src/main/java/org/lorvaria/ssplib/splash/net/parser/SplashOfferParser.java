/*
 * Turns the offer response body into a ResponseBase. It hands the body text, plus a one-element
 * list holding the position id, to ParseUtil. A successful parse is logged and wrapped in a
 * RequestResult. An IOException while reading the body is logged and yields null instead of a
 * result.
 */
package org.lorvaria.ssplib.splash.net.parser;

import brimeren.HttpResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.lorvaria.ssplib.TotalLog;
import org.lorvaria.ssplib.addemo.ParseUtil;
import org.lorvaria.ssplib.addemo.ResponseBase;
import org.zeus.RequestResult;

public class SplashOfferParser extends HttpResponseParser<ResponseBase> {
    private String positionId;


    public SplashOfferParser(String positionId) {
        this.positionId = positionId;
    }


    @Override
    public RequestResult<ResponseBase> parser(Response response) {
        ResponseBase result;
        try {
            String res = response.body().string();
            // ParseUtil takes a list of ids; this parser always passes exactly one, the position
            // it was built for.
            List<String> request_id_List = new ArrayList<>();
            request_id_List.add(positionId);
            result = new ParseUtil().parse(request_id_List, res);
            TotalLog.log("parser", "parseSuccess");
            return new RequestResult<>(result);
        } catch (IOException e) {
            e.printStackTrace();
            TotalLog.log("parser", "parseFail");
        }

        return null;
    }
}
