/*
 * Keeps one OkHttp client that is built lazily and shared by later calls, and wraps request
 * execution, gzip detection and network checks for HttpTaskManager.
 */
package brimeren;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cloud.library.CloudConfig;
import org.interlaken.common.net.NetworkUtils;

public class OkHttpHelper {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        // The check is not synchronized, so two threads racing here can each build a client; the
        // last assignment is kept.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    public static boolean isGzipResponse(Response response) {
        String encoding = response.header("Content-Encoding");
        // Case-insensitive, so "GZIP" also counts.
        return encoding != null && "gzip".equalsIgnoreCase(encoding);
    }

    public static Response execute(OkHttpClient client, Request request) throws Exception {
        return client.newCall(request).execute();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return NetworkUtils.isNetworkAvailable(ctx);
    }

    public static int getConnectTimeout() {
        // Connect timeout in seconds from remote config, with a default of 15.
        int ret = CloudConfig.getInt("DwrJ4s", 15);
        // Values below 10 are replaced by 15. Example: 8 gives 15, and 12 stays 12.
        if (ret < 10) {
            ret = 15;
        }
        return ret;
    }
}
