package brimeren;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP core of the square, the material (UGC) and the feed APIs.
 * <p>
 * A request POSTs the parameters that its {@link ParamsBuilder} fills as one JSON object. When an
 * encryptor is set and answers (a user is logged in), the body is its ciphertext instead, sent as
 * text/plain. The reply is the envelope {"code":0,"msg":"","data":...}: a zero code hands "data"
 * (a JSONObject or a JSONArray) to the {@link DataParser} on the network thread, and the parsed
 * value reaches {@link Callback2#onSuccess} on the UI thread; any other code reaches
 * {@link Callback2#onError} with the server's code and message.
 * <p>
 * Every request has an id. {@link #cancel} drops the callbacks of the ids it is given and stops
 * their calls, so a cancelled request never reports.
 */
public final class LoadCallbacks {
    /** Parsing the reply failed, or a background step threw. */
    private static final int ERROR_INTERNAL = -991;
    /** The host could not be reached. */
    private static final int ERROR_NETWORK = -992;
    /** The host answered with an HTTP error or a body that is no envelope. */
    private static final int ERROR_RESPONSE = -993;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, Object> CALLBACKS = new ConcurrentHashMap<>();
    private static final Map<Long, Call> CALLS = new ConcurrentHashMap<>();

    private static volatile ResultListener resultListener;
    private static volatile Encryptor encryptor;

    private LoadCallbacks() {
    }

    /**
     * Receives one request's result on the UI thread: the parsed data, or an error code with its
     * message.
     */
    public interface Callback2<T> {
        void onSuccess(@NonNull T data);

        void onError(int code, String message);
    }

    /** Fills the request parameters. */
    public interface ParamsBuilder {
        void build(JSONObject params) throws JSONException;
    }

    /** Turns the envelope's "data" into the result; a JSONException fails the request. */
    public interface DataParser<T> {
        T parseObject(Object data) throws JSONException;
    }

    /** Follows a file upload: progress in bytes, then success or an error. */
    public interface Md5Callback {
        void onSuccess();

        void onError(int code, String message);

        void onProgress(long uploaded, long total);
    }

    /** Sees every reply envelope that arrives, before its data is parsed. */
    public interface ResultListener {
        void onResult(JSONObject response) throws JSONException;
    }

    /** Encrypts a request body; null sends it plain. */
    public interface Encryptor {
        String encrypt(String originData);
    }

    /**
     * One page of a paged list. cursor is where the next page starts; endOfPage says the server
     * has nothing after this page; total is the count of the whole list where the server tells it.
     */
    public static class PageResult<T> {
        public final List<T> list;
        public final long cursor;
        public final boolean endOfPage;
        public final int total;

        public PageResult(List<T> list, long cursor, boolean endOfPage) {
            this(list, cursor, endOfPage, 0);
        }

        public PageResult(List<T> list, long cursor, boolean endOfPage, int total) {
            this.list = list;
            this.cursor = cursor;
            this.endOfPage = endOfPage;
            this.total = total;
        }
    }

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public static void setEncryptor(Encryptor value) {
        encryptor = value;
    }

    /**
     * Reserves a request id for the callback, for work that answers later on its own or through
     * {@link #requestWithId}.
     */
    public static long register(Callback2 callback) {
        long id = NEXT_ID.getAndIncrement();
        CALLBACKS.put(id, callback);
        return id;
    }

    public static <T> long request(String url, ParamsBuilder builder, DataParser<T> parser,
                                   Callback2<T> callback) {
        return requestWithId(url, builder, parser, register(callback));
    }

    /**
     * Sends a request whose result goes to the callback registered under requestId. Nothing is
     * sent when that id was cancelled already.
     */
    public static long requestWithId(String url, ParamsBuilder builder, final DataParser<?> parser,
                                     final long requestId) {
        if (!CALLBACKS.containsKey(requestId)) {
            return requestId;
        }
        String body;
        try {
            JSONObject params = new JSONObject();
            if (builder != null) {
                builder.build(params);
            }
            body = params.toString();
        } catch (JSONException e) {
            deliverError(requestId, ERROR_INTERNAL, e.getMessage());
            return requestId;
        }
        Encryptor current = encryptor;
        String cipherText = current == null ? null : current.encrypt(body);
        RequestBody requestBody = TextUtils.isEmpty(cipherText)
                ? RequestBody.create(JSON, body) : RequestBody.create(TEXT, cipherText);
        Request request;
        try {
            request = new Request.Builder().url(url).post(requestBody).build();
        } catch (IllegalArgumentException e) {
            deliverError(requestId, ERROR_NETWORK, e.getMessage());
            return requestId;
        }
        enqueue(requestId, request, new EnvelopeHandler() {
            @Override
            public void onData(Object data) throws JSONException {
                deliverSuccess(requestId, parser.parseObject(data));
            }

            @Override
            public void onError(int code, String message) {
                deliverError(requestId, code, message);
            }
        });
        return requestId;
    }

    /**
     * Uploads one file as the part "file" of a multipart form, with params as plain fields.
     */
    public static long upload(String url, String filePath, Map<String, String> params,
                              MediaType mediaType, final Md5Callback callback) {
        final long requestId = NEXT_ID.getAndIncrement();
        CALLBACKS.put(requestId, callback);
        File file = new File(filePath);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.addFormDataPart(entry.getKey(), entry.getValue());
        }
        form.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(new ProgressBody(form.build(), requestId)).build();
        } catch (IllegalArgumentException e) {
            deliverUploadError(requestId, ERROR_NETWORK, e.getMessage());
            return requestId;
        }
        enqueue(requestId, request, new EnvelopeHandler() {
            @Override
            public void onData(Object data) {
                post(requestId, true, () -> callback.onSuccess());
            }

            @Override
            public void onError(int code, String message) {
                deliverUploadError(requestId, code, message);
            }
        });
        return requestId;
    }

    /**
     * Drops the callbacks of the given requests and stops their calls. Unknown ids, such as 0 for
     * a request never made, are ignored.
     */
    public static void cancel(long... requestIds) {
        if (requestIds == null) {
            return;
        }
        for (long id : requestIds) {
            CALLBACKS.remove(id);
            Call call = CALLS.remove(id);
            if (call != null) {
                call.cancel();
            }
        }
    }

    private interface EnvelopeHandler {
        void onData(Object data) throws JSONException;

        void onError(int code, String message);
    }

    private static void enqueue(final long requestId, Request request, final EnvelopeHandler handler) {
        Call call = OkHttpHelper.getClient().newCall(request);
        CALLS.put(requestId, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CALLS.remove(requestId);
                handler.onError(ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CALLS.remove(requestId);
                String text;
                try {
                    if (!response.isSuccessful()) {
                        handler.onError(ERROR_RESPONSE, "http " + response.code());
                        return;
                    }
                    text = response.body().string();
                } catch (IOException e) {
                    handler.onError(ERROR_NETWORK, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                JSONObject envelope;
                try {
                    envelope = new JSONObject(text);
                } catch (JSONException e) {
                    handler.onError(ERROR_RESPONSE, e.getMessage());
                    return;
                }
                ResultListener listener = resultListener;
                if (listener != null) {
                    try {
                        listener.onResult(envelope);
                    } catch (Exception ignored) {
                    }
                }
                int code = envelope.optInt("code", ERROR_RESPONSE);
                if (code != 0) {
                    handler.onError(code, envelope.optString("msg"));
                    return;
                }
                try {
                    handler.onData(envelope.opt("data"));
                } catch (Exception e) {
                    handler.onError(ERROR_INTERNAL, e.getMessage());
                }
            }
        });
    }

    /**
     * Runs the delivery on the UI thread if the request is still wanted then; success and error
     * end the request.
     */
    private static void post(final long requestId, final boolean last, final Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!CALLBACKS.containsKey(requestId)) {
                return;
            }
            if (last) {
                CALLBACKS.remove(requestId);
            }
            delivery.run();
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliverSuccess(long requestId, final Object data) {
        final Callback2<Object> callback = (Callback2<Object>) CALLBACKS.get(requestId);
        if (callback != null) {
            post(requestId, true, () -> callback.onSuccess(data));
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliverError(long requestId, final int code, final String message) {
        final Callback2<Object> callback = (Callback2<Object>) CALLBACKS.get(requestId);
        if (callback != null) {
            post(requestId, true, () -> callback.onError(code, message));
        }
    }

    private static void deliverUploadError(long requestId, final int code, final String message) {
        final Md5Callback callback = (Md5Callback) CALLBACKS.get(requestId);
        if (callback != null) {
            post(requestId, true, () -> callback.onError(code, message));
        }
    }

    /**
     * Counts the bytes of an upload as they are written and reports them to the request's
     * Md5Callback.
     */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final long requestId;

        ProgressBody(RequestBody body, long requestId) {
            this.body = body;
            this.requestId = requestId;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long uploaded = written;
                    final Md5Callback callback = (Md5Callback) CALLBACKS.get(requestId);
                    if (callback != null) {
                        post(requestId, false, () -> callback.onProgress(uploaded, total));
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
