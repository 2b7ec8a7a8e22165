/*
 * Turns the ad server's HTTP response into the ResponseBase that SspLoader inspects. The whole
 * body is read as a string and passed to ParseUtil.parse together with a one-element list holding
 * the placement id given to the constructor. The parsed object is wrapped in a RequestResult.
 */
package org.lorvaria.ssplib.net;

import brimeren.HttpResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.lorvaria.ssplib.TotalLog;
import org.lorvaria.ssplib.addemo.ParseUtil;
import org.lorvaria.ssplib.addemo.ResponseBase;
import org.zeus.RequestResult;

public class AdStrategyResponseParser extends HttpResponseParser<ResponseBase> {

  private String mid;

  @Override public RequestResult<ResponseBase> parser(Response response) {
    try {
      String noDecrypt = response.body().string();
      ResponseBase parseUtil;
      List<String> list = new ArrayList<>();
      list.add(mid);
      parseUtil = new ParseUtil().parse(list, noDecrypt);
      TotalLog.log("parser", "parseSuccess");
      return new RequestResult<>(parseUtil);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only after an IOException while reading the body; in that case the method returns
    // null rather than a RequestResult.
    TotalLog.log("parser", "parseFail");
    return null;
  }

  public AdStrategyResponseParser(String  mid) {
    this.mid = mid;
  }

  public static final byte XOR_KEY = 0x7F;
}
