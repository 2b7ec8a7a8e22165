package org.lorvaria.ssplib.net;

import brimeren.cpi;

import okhttp3.Response;

import org.zeus.k;

public class TriggerResponseParser extends cpi<Integer> {

    public static final int REPORT_SUCCESS = 1;
    public static final int REPORT_FAIL = 2;

    @Override
    public k<Integer> parser(Response response) {
        // Only HTTP 200 counts as success. Any other status, other 2xx codes included, is
        // REPORT_FAIL.
        if(response.code() == 200) {
            return new k<>(REPORT_SUCCESS);
        } else {
            return new k<>(REPORT_FAIL);
        }
    }
}
