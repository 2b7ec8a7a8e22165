package org.lorvaria.ssplib.addemo;

import java.util.List;

/**
 * The server's answer to an ad request: code (0 = ok, 2 = bad parameter, 3/6004/6005 = no fill),
 * msg, and data.adorders.adorder, one list of orders per requested slot.
 */
public class ResponseBase {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Adorders adorders;

        public Adorders getAdorders() {
            return adorders;
        }
    }

    public static class Adorders {
        private List<List<Adorder>> adorder;

        public List<List<Adorder>> getAdorder() {
            return adorder;
        }
    }
}
