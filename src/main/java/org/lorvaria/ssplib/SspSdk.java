package org.lorvaria.ssplib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.lorvaria.ssplib.net.TriggerReport;

/**
 * Process-wide entry of the SSP library: the application context and the User-Agent every request
 * sends. Requests made before {@link #init} get no callback (see SspLoader).
 */
public class SspSdk {

    private static volatile SspSdk sInstance;

    private final Context mContext;
    private final String mAu;

    private SspSdk(Context context) {
        mContext = context.getApplicationContext();
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        mAu = agent;
    }

    /**
     * Builds the instance once; later calls keep the first one. Tracker URLs that failed earlier are
     * sent again.
     */
    public static SspSdk init(Context context) {
        if (sInstance == null) {
            synchronized (SspSdk.class) {
                if (sInstance == null) {
                    sInstance = new SspSdk(context);
                    TriggerReport.getInstance(sInstance.mContext).uploadUnUploadUrls();
                }
            }
        }
        return sInstance;
    }

    /** The instance, or null before {@link #init}. */
    public static SspSdk getInstance() {
        return sInstance;
    }

    /** The User-Agent of the library's requests. */
    public String getAu() {
        return mAu;
    }

    public Context getmContext() {
        return mContext;
    }
}
