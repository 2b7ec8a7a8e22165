/*
 * Sends a bitmap for online art filtering and returns the filtered bitmap to a single listener.
 * uploadImage encodes the bitmap as JPEG in Base64, posts it as a multipart form with the filter
 * id and hash to the host from ArtFilterCache, and enqueues the call. The OkHttp callbacks retry a
 * network failure once, decode a successful body, and post message 256 for success or 257 for
 * failure to a WindowHandler, whose onHandleMessage notifies the listener. Only results for
 * currentCall count, so older or cancelled calls are ignored at each step. One shared instance is
 * used, so a new upload or listener replaces the previous one.
 */
package com.fennomex.camera.lite.artfilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.globalprop.ArtFilterCache;
import com.fennomex.camera.lite.window.WindowHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ArtFilterUploader implements WindowHandler.MessageListener, Callback {

    public interface UploadListener {

        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    // Note: thread safe
    private static final class SingletonHolder {
        /**
         * Built the first time getInstance touches the holder class.
         */
        private static ArtFilterUploader INSTANCE = new ArtFilterUploader();
    }

    private OkHttpClient httpClient;

    private UploadListener listener;

    /**
     * The call whose outcome will be reported: set on upload and on retry, and cleared when its
     * message is handled. Volatile because OkHttp callbacks read it on worker threads.
     */
    private volatile Call currentCall;

    /**
     * Retries used for the current upload; at most one.
     */
    private int retryCount;

    /**
     * Start time of the upload, used to pace result delivery.
     */
    private long requestStartTime;

    private final boolean enabled = false;
    private final String emptyTag = "";

    private WindowHandler handler = new WindowHandler(this);

    private ArtFilterUploader() {
        // empty constructor
    }

    public static ArtFilterUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null bitmap fails at once through the listener, without sending a request.
     */
    public synchronized void uploadImage(@Nullable Bitmap bitmap, int filterId, String hash) {
        if (bitmap == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        ensureClient();

        String base64Image;
        base64Image = encodeBitmap(bitmap);

        retryCount = 0;
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", base64Image)
                .addFormDataPart("id", filterId+"")
                .addFormDataPart("md5",hash == null ? "" : hash)
                .build();
        String hostUrl = ArtFilterCache.getRequestHost();
        Request request = new Request.Builder().url(hostUrl)
                .addHeader("Content-Type", "application/octet-stream")
                .post(body)
                .build();

        // Drops result messages still queued from an earlier upload before the new call replaces
        // currentCall.
        handler.removeMessages(256);
        handler.removeMessages(257);
        currentCall = httpClient.newCall(request);
        requestStartTime = System.currentTimeMillis();
        currentCall.enqueue(this);
    }

    private void ensureClient() {
        if (httpClient == null) {
            // Created on first upload, with 10 s to connect and 30 s per read.
            int CONNECT_TIMEOUT = 10;
            int READ_TIMEOUT = 30;
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
    }

    @Override
    public synchronized void onFailure(Call call, IOException e) {
        if (call.isCanceled()) {
            return;
        }

        if (call != currentCall) {
            return;
        }

        if (retryCount < 1) {
            retryCount += 1;
            currentCall = httpClient.newCall(call.request());
            currentCall.enqueue(this);
            return;
        }
        handler.sendEmptyMessage(257);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            response.close();
            return;
        }

        if (call != currentCall) {
            response.close();
            return;
        }

        if (response.isSuccessful()) {
            // decodeStream yields null for a body it cannot decode, and that null is passed on as
            // the success result.
            Bitmap result = BitmapFactory.decodeStream(response.body().byteStream());
            response.close();
            long duration = System.currentTimeMillis() - requestStartTime;
            if (duration >= 800) {
                duration = 0;
            } else {
                duration = 300;
            }
            postIfCurrent(call, Message.obtain(handler, 256, result), duration);
        } else {
            response.close();
            long duration = System.currentTimeMillis() - requestStartTime;
            duration = duration >= 800 ? 0 : 300;
            postIfCurrent(call, Message.obtain(handler, 257), duration);
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized with uploadImage so a result is not queued after a newer upload has started.
     */
    private synchronized void postIfCurrent(Call call, Message msg, long delay) {
        if (call == currentCall) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg.what == 256) {
            if (currentCall == null || currentCall.isCanceled()) {
                return;
            }
            currentCall = null;
            if (listener != null) {
                listener.onSuccess(((Bitmap) msg.obj));
            }
        } else if (msg.what == 257) {
            if (currentCall == null || currentCall.isCanceled()) {
                return;
            }
            if (listener != null) {
                listener.onFailure();
            }
            currentCall = null;
        }
    }

    /**
     * Compresses to JPEG at quality 100, then encodes to Base64; returns null if the bitmap is
     * null or compression throws.
     */
    private String encodeBitmap(Bitmap bitmap) {
        String base64Image = null;
        ByteArrayOutputStream outputStream = null;
        try {
            if (bitmap != null) {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                base64Image = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64Image;
    }


}
