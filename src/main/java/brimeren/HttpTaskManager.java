/*
 * Sends HTTP requests through the shared OkHttp client and reports each outcome as an HttpResult
 * holding a status code and an httpCode. An integer mode decides the request: modes 4 and 5 send a
 * GET. Any other mode sends a POST whose body is encoded by mode, and mode also decides how the
 * response body is decoded. The synchronous methods run doRequest through the static execute and
 * never touch callbacks. postAsync first stores its callback in the shared url-keyed map, then
 * submits a RequestTask; when that task finishes, it looks up the callback now held for its url
 * and passes it the result. The map is guarded by synchronizing on the map itself.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.InputStream;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.framed.StreamResetException;

/**
 * Runs HTTP requests through the shared client. postSyncWithHeaders and postSync run on the
 * caller's thread and postAsync runs on an eight-thread pool. Every outcome is reported as an
 * HttpResult, not thrown.
 */
public class HttpTaskManager {

    /**
     * Content type given to every POST body built in doRequest.
     */
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Allows at most eight async requests in flight; further submitted tasks wait in the pool's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    /**
     * Volatile so that any thread seeing a non-null instance also sees the context assigned before
     * it was published.
     */
    private static volatile HttpTaskManager instance = null;
    /**
     * Passed to RequestConfigurator for every request; set once, in getInstance.
     */
    private Context context;

    public static class HttpResult {
        /**
         * Decoded response body, assigned only after a 2xx response. It may be null or empty, and
         * then status is -6.
         */
        public byte[] data;

        /**
         * 0 means a 2xx response with a non-empty decoded body. -1 means never set, -2 means the
         * call threw, -3 means encoding, building or reading threw, -5 means a non-2xx code, and
         * -6 means a 2xx response whose body decoded to null or empty.
         */
        public int status;
        /**
         * HTTP status code. -1 means unset, -2 means code() gave -1, and -10 to -17 stand for the
         * network exception kinds mapped in setErrorCode.
         */
        public int httpCode;
        /**
         * toString of the exception thrown by the network call; null when the call returned.
         */
        public String errorMessage;

        public HttpResult() {
            status = -1;
            httpCode = -1;
        }
    }

    public interface ResultCallback {
        void onResult(HttpResult result);
    }

    /**
     * Maps a url to the callback for it. It is written by caller threads and read by pool threads,
     * so every access locks the map.
     */
    private final HashMap<String, ResultCallback> callbacks = new HashMap<>();

    public static HttpTaskManager getInstance() {
        if (instance == null) {
            synchronized (HttpTaskManager.class) {
                if (instance == null) {
                    // The context is assigned before instance is published, so no caller gets an
                    // instance without its context.
                    HttpTaskManager manager = new HttpTaskManager();
                    manager.context = AppContext.getContext();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private HttpTaskManager() {
    }

    /**
     * Blocks the calling thread. The headers are copied into the task, so later changes to the
     * caller's map have no effect.
     */
    public HttpResult postSyncWithHeaders(String url, byte[] preData, int dataMode,
                            ArrayMap<String, String> requestHeaders) {
        RequestTask task = new RequestTask(url, preData, dataMode, requestHeaders);
        HttpResult result = execute(task);
        return result;
    }

    public HttpResult postSync(String url, byte[] preData, int dataMode) {
        RequestTask task = new RequestTask(url, preData, dataMode);
        HttpResult result = execute(task);
        return result;
    }

    /**
     * Every outcome comes back as a result: a request that throws (e.g. a body that cannot be
     * encoded) gives status -3.
     */
    private static HttpResult execute(RequestTask task) {
        try {
            // Calls doRequest directly, so unlike RequestTask.execute no registered callback is
            // notified.
            return task.doRequest();
        } catch (Exception e) {
            HttpResult result = new HttpResult();
            result.status = -3;
            return result;
        }
    }

    public void postAsync(String url, byte[] preData, ResultCallback cb, int dataMode) {
        // A null callback leaves any existing registration for this url in place.
        if (cb != null) {
            synchronized (callbacks) {
                Iterator<HashMap.Entry<String, ResultCallback>> iterator =
                        callbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    HashMap.Entry<String, ResultCallback> entry = iterator.next();
                    // Compares by identity, so one callback object serves only its latest url.
                    // Example: cb is held for "a"; postAsync("b", …, cb) leaves {b: cb}, and the
                    // "a" task then finds no callback.
                    if (entry.getValue() == cb) {
                        iterator.remove();
                        break;
                    }
                }
                // Replaces any other callback already held for this url.
                callbacks.put(url, cb);
            }
        }
        // The Future is discarded, so the result reaches the caller only through the callback, on
        // a pool thread. The callback stays registered after it fires, until removeCallback or a
        // later postAsync moves it.
        executor.submit(new RequestTask(url, preData, dataMode));
    }

    /**
     * Any task for this url that finishes afterwards delivers its result to no one.
     */
    public void removeCallback(String url) {
        synchronized (callbacks) {
            callbacks.remove(url);
        }
    }

    /**
     * Raw Callable whose call runs execute, so a pooled task both performs the request and
     * notifies the callback.
     */
    private class RequestTask implements Callable {
        private String url;
        private byte[] body;
        private ArrayMap<String, String> headers;

        RequestTask(String url, byte[] body, int mode) {
            this.url = url;
            this.body = body;
            this.mode = mode;
        }

        RequestTask(String url, byte[] body, int mode,
                    ArrayMap<String, String> requestHeaders) {
            this.url = url;
            this.body = body;
            this.mode = mode;
            if (requestHeaders != null) {
                // Copied so that the task does not share the caller's map.
                headers = new ArrayMap<>(requestHeaders);
            }
        }

        /**
         * 1 compresses then encrypts the body and inflates the response. 2 uses encryptWith(5, 94)
         * and un-gzips the response. 4 and 5 send a GET. Any other value sends and reads raw
         * bytes.
         */
        private int mode;

        private HttpResult doRequest() {
            HttpResult result = new HttpResult();

            OkHttpClient client = OkHttpHelper.getClient();

            Request.Builder builder = new Request.Builder();
            // The configurator runs first. addHeader appends, so a header name it already set gets
            // a second value instead of being replaced.
            org.zeus.RequestConfigurator.configure(context, builder);
            if (headers != null) {
                for (int i = 0; i < headers.size(); ++i) {
                    builder.addHeader(headers.keyAt(i), headers.valueAt(i));
                }
            }
            // for get request
            if (isGetRequest() == 1) {
                builder.url(url);
            } else {    // others are post request
                // The body is encoded for the mode before it is wrapped as an octet-stream POST.
                byte[] data = encodeData(body);
                RequestBody requestBody = RequestBody.create(OCTET_STREAM_TYPE, data);
                builder.url(url).post(requestBody);
            }

            Request request = builder.build();

            Response response = null;
            try {
                response = OkHttpHelper.execute(client, request);
            } catch (Exception e) {
                result.errorMessage = e.toString();

                // Maps the exception's type onto httpCode; types it does not list leave httpCode
                // at -1.
                setErrorCode(result, e);
            }

            // Reached when OkHttpHelper.execute threw. httpCode may already hold a negative code
            // from setErrorCode.
            if (response == null) {
                result.status = -2;
                return result;
            }

            // Empty hook that runs with each response before its code is read.
            onResponse(response);

            int httpCode = response.code();
            if (httpCode == -1) {
                // Stored as -2 to keep it apart from the unset default -1.
                result.httpCode = -2;
            } else {
                result.httpCode = httpCode;
            }
            // Example: 404 gives -5 and the body is never read; 204 gives 0 here, then -6 below
            // because the body is empty.
            result.status = (httpCode < 200 || httpCode >= 300) ? -5 : 0;

            if (result.status == 0) {
                InputStream is = null;
                try {
                    ResponseBody body = response.body();
                    ResponseInputStream bodyStream = new ResponseInputStream(body.byteStream());
					// A gzip Content-Encoding is unwrapped here before readStream applies the
					// mode's decoding. In mode 2 that means un-gzipping twice.
					if (OkHttpHelper.isGzipResponse(response)) {
						is = new GZIPInputStream(bodyStream);
					} else {
						is = bodyStream;
					}

                    byte[] data = readStream(is);
                    result.data = data;
                    // StreamUtils returns null when decoding fails, so decode failures end as -6,
                    // not -3.
                    if (data != null && data.length > 0) {
                        result.status = 0;
                    } else {
                        result.status = -6;
                    }

                    response.close();
                } catch (Exception e) {
                    // Covers throws while opening the body, such as a GZIPInputStream constructor
                    // rejecting a bad header.
                    result.status = -3;
                } finally {
                    IoUtils.closeQuietly(is);
                }
            } else {
                // A non-2xx body is closed without being read.
                response.close();
            }

            return result;
        }

        /**
         * The callback is looked up when the request finishes, not when it was submitted. An empty
         * url skips the lookup, and onResult runs without the map lock held.
         */
        public HttpResult execute() throws Exception {
            HttpResult result;
            try {
                result = doRequest();
            } catch (Exception e) {
                result = new HttpResult();
                result.status = -3;
            }

            ResultCallback cb = null;
            if (!TextUtils.isEmpty(url)) {
                synchronized (callbacks) {
                    cb = callbacks.get(url);
                }
            }

            if (cb != null) {
                cb.onResult(result);
            }

            return result;
        }

        /**
         * Decodes by mode. Each StreamUtils reader returns null instead of throwing.
         */
        private byte[] readStream(InputStream is) {
            if (is == null) {
                return null;
            }

            byte[] dataArray;

            switch (mode) {
                case 1:
                    dataArray = StreamUtils.readInflated(is);
                    break;
                case 2:
                    dataArray = StreamUtils.readGzip(is);
                    break;
                case 0:
                case 3:
                // fall through
                default:
                    dataArray = StreamUtils.readAll(is);
                    break;

            }

            return dataArray;
        }

        /**
         * A null body stays null. Modes other than 1 and 2 apply no compress or encrypt step
         * before toBytes.
         */
        private byte[] encodeData(byte[] data) {
            if (data == null) {
                return null;
            }

            DataEncoder encoder = new DataEncoder(data);
            switch (mode) {
                case 1:
                    encoder = encoder.compress().encrypt();
                    break;
                case 2:
                    encoder = encoder.encryptWith(5, 94);
                    break;
                case 0:
                case 3:
                // fall through
                default:
                    break;
            }
            return encoder.toBytes();
        }

        /**
         * Returns 1 for GET modes 4 and 5 and 0 for the rest; doRequest compares the result with
         * 1.
         */
        private int isGetRequest() {
            if (mode == 4 || mode == 5) {
                return 1;
            }
            return 0;
        }

        private void onResponse(Response response) {
        }

        @Override
        public Object call() throws Exception {
            return execute();
        }
    }

    /**
     * Only the first matching type counts. Example: a ConnectException is a SocketException, so it
     * gives -14.
     */
    private void setErrorCode(HttpResult result, Exception e) {
        // error code
        if (e instanceof SocketTimeoutException) {
            result.httpCode = -10;
        } else if (e instanceof UnknownHostException) {
            result.httpCode = -11;
        } else if (e instanceof UnknownServiceException) {
            result.httpCode = -12;
        } else if (e instanceof ProtocolException) {
            result.httpCode = -13;
        } else if (e instanceof SocketException) {
            result.httpCode = -14;
        } else if (e instanceof SSLException) {
            result.httpCode = -15;
        } else if (e instanceof RouteException) {
            result.httpCode = -16;
        } else if (e instanceof StreamResetException) {
            result.httpCode = -17;
        }
    }
}
