/*
 * Worker thread that requests each tracking URL in turn, collects the failed ones without
 * duplicates, and saves them in a single SpUtil.setNameUnUploadUrl call. After the loop it calls
 * TriggerReport.resetLoadingStatus(false), even when every request succeeded.
 */
package org.lorvaria.ssplib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.ssplib.util.SpUtil;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

public class TriggerUploadThreads extends Thread {

  private List<String> mData;
  private Context mContext;

  public TriggerUploadThreads(List<String> data, Context context) {
    mData = data;
    mContext = context;
  }

  @Override public void run() {
    List<String> resultList = new ArrayList<>();
    // A null list returns before resetLoadingStatus, so TriggerReport's loading status is left as
    // it was.
    if (mData == null) {
      return;
    }
    for (String url : mData) {
      TriggerRequest trigger = new TriggerRequest(url);
      RequestResult<Integer> result =
          new RequestRunner<>(mContext, trigger, new TriggerResponseParser(), false).execute();
      // The null check precedes unboxing as in the single-list thread. The contains check stores a
      // repeated URL once, e.g. [a, a, b] with all failing saves [a, b].
      if ((result.value == null || result.value == TriggerResponseParser.REPORT_FAIL) && !resultList.contains(url)) {
        resultList.add(url);
      }
    }
    // SpUtil is called only when at least one request failed.
    if(resultList.size() != 0) {
      SpUtil.setNameUnUploadUrl(mContext, resultList);
    }
    TriggerReport.getInstance(mContext).resetLoadingStatus(false);
  }
}
