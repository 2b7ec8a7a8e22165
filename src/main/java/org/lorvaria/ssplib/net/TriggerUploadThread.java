/*
 * Worker thread that requests each tracking URL in the list in order, one blocking request at a
 * time. Each URL whose result is missing or REPORT_FAIL is passed on its own to
 * SpUtil.addUnUploadUrl. Successful URLs are not recorded.
 */
package org.lorvaria.ssplib.net;

import android.content.Context;

import java.util.List;

import org.lorvaria.ssplib.util.SpUtil;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

public class TriggerUploadThread extends Thread {

  private List<String> mData;
  private Context mContext;

  public TriggerUploadThread(List<String> data, Context context) {
    mData = data;
    mContext = context;
  }

  @Override public void run() {
    if (mData == null || mData.size() == 0) {
      return;
    }
    for (int i = 0;i<mData.size();i++) {
      String url = mData.get(i);
      TriggerRequest trigger = new TriggerRequest(url);
      RequestResult<Integer> result =
          new RequestRunner<>(mContext, trigger, new TriggerResponseParser(), false).execute();
      // result.value is an Integer, and == against the int constant unboxes it, so the null check
      // must come first to avoid a NullPointerException.
      if (result.value == null || result.value == TriggerResponseParser.REPORT_FAIL) {
        SpUtil.addUnUploadUrl(mContext, url);
      }
    }
  }
}
