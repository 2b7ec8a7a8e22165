package org.zeus;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import brimeren.HttpResponseParser;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request on the calling thread and hands the answer to its parser. Every outcome comes
 * back as a {@link RequestResult}; nothing is thrown.
 */
public class RequestRunner<T> {

    private static OkHttpClient client;

    private final Context context;
    private final ServerRequest request;
    private final HttpResponseParser<T> parser;
    private final boolean retryOnce;
    private RequestLogger logger;

    public RequestRunner(Context context, ServerRequest request, HttpResponseParser<T> parser) {
        this(context, request, parser, false);
    }

    /** With retryOnce, a request that fails to reach the server is sent a second time. */
    public RequestRunner(Context context, ServerRequest request, HttpResponseParser<T> parser, boolean retryOnce) {
        this.context = context;
        this.request = request;
        this.parser = parser;
        this.retryOnce = retryOnce;
    }

    /** Sets the logger that hears how the request went. */
    public void setLogger(RequestLogger logger) {
        this.logger = logger;
    }

    /** Sends the request and parses the answer. */
    public RequestResult<T> execute() {
        long start = SystemClock.elapsedRealtime();
        RequestResult<T> result = run();
        if (result.code == RequestResult.CODE_NETWORK && retryOnce) {
            result = run();
        }
        if (logger != null) {
            logger.log(request.getModuleName() + " " + request.getServerUrl() + " code=" + result.code
                    + " http=" + result.httpStatus, SystemClock.elapsedRealtime() - start);
        }
        return result;
    }

    private RequestResult<T> run() {
        Request httpRequest;
        try {
            httpRequest = request.buildRequest(context);
        } catch (RuntimeException e) {
            return RequestResult.failure(RequestResult.CODE_NETWORK);
        }
        try (Response response = client().newCall(httpRequest).execute()) {
            RequestResult<T> result;
            try {
                result = parser.parser(response);
            } catch (IOException | RuntimeException e) {
                result = null;
            }
            if (result == null) {
                result = RequestResult.failure(RequestResult.CODE_PARSE);
            } else if (!response.isSuccessful()) {
                result.code = RequestResult.CODE_HTTP;
            }
            result.httpStatus = response.code();
            return result;
        } catch (IOException e) {
            return RequestResult.failure(RequestResult.CODE_NETWORK);
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
