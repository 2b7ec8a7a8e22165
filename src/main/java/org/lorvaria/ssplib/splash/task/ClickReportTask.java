package org.lorvaria.ssplib.splash.task;

import android.content.Context;

import org.lorvaria.ssplib.net.TriggerRequest;
import org.lorvaria.ssplib.net.TriggerResponseParser;
import org.lorvaria.ssplib.util.SpUtil;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

/**
 * Sends a single tracking URL through TriggerRequest. When no parsed value comes back, or the
 * parser returns 2, the URL is stored with SpUtil for a later retry; any other value lets it go.
 */
public class ClickReportTask implements Runnable {

    private Context mContext;
    private String trackUrl;

    public ClickReportTask(Context context, String url) {
        mContext = context;
        trackUrl = url;
    }

    @Override
    public void run() {
        TriggerRequest triggerRequest = new TriggerRequest(trackUrl);
        // The request runs synchronously on whichever thread runs this task, and the retry
        // decision waits for it to finish.
        RequestResult<Integer> result = new RequestRunner<Integer>(mContext, triggerRequest, new TriggerResponseParser(), false).execute();
        // 2: upload failed, keep the url for a later retry (also when no answer came)
        if (result.value == null || result.value.intValue() == 2) {
            SpUtil.addUnUploadUrl(mContext, trackUrl);
        }
    }
}
