/*
 * Reduces a trigger response to a status without reading the body. Only HTTP 200 gives
 * REPORT_SUCCESS; every other code, including other 2xx codes such as 204, gives REPORT_FAIL.
 */
package org.lorvaria.ssplib.net;

import brimeren.HttpResponseParser;

import okhttp3.Response;

import org.zeus.RequestResult;

public class TriggerResponseParser extends HttpResponseParser<Integer> {

    public static final int REPORT_SUCCESS = 1;
    public static final int REPORT_FAIL = 2;

    @Override
    public RequestResult<Integer> parser(Response response) {
        if(response.code() == 200) {
            return new RequestResult<>(REPORT_SUCCESS);
        } else {
            return new RequestResult<>(REPORT_FAIL);
        }
    }
}
