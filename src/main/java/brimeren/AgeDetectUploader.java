/*
 * Uploads an image for age detection and reports the outcome to a ResultListener. upload first
 * checks consent: if it is missing, it asks for it and only uploads on grant, reporting -1 on
 * denial. doUpload posts a multipart form with the package name, the file's MD5 sign, the picture
 * and an optional module to the host from AgeShareCache. Only one call is active at a time,
 * because each new upload cancels the previous one, and canceled calls report nothing. Each
 * uploader also starts a 5-second timer that reports 999 if its call is still active. Network or
 * parse failures report 499, and a parsed response reports its error_code or its data.
 */
package brimeren;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.gdpr.GdprUtils;
import com.fennomex.camera.lite.globalprop.AgeShareCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AgeDetectUploader implements okhttp3.Callback {

    /**
     * Content type given to the "pic" form part.
     */
    private static final MediaType mediaType = MediaType.parse("image/jpg");
    private final String imagePath;
    private ResultListener listener;
    /**
     * 访问网络时长超过预期后回调超时
     */
    private Handler timeoutHandler = null;
    /**
     * Shared by all instances; the timeout fires a failure only while this still holds the
     * instance's own call and that call is not canceled.
     */
    private static Call activeCall;
    /**
     * The call this instance was built for; the timeout compares it with activeCall, so an upload
     * replaced by a newer one stays silent.
     */
    private Call ownCall;

    //GDPR 相关
    private static GdprCallback gdprCallback;

    /**
     * Set once a result (including the 5-second timeout's 999) has been reported; later paths
     * then stay silent.
     */
    private boolean responded = false;
    private static OkHttpClient client;

    /**
     * Data string of the latest parsed response; upload resets it to null before each new attempt.
     */
    private static String lastResult;

    /**
     * Built by doUpload just before enqueueing, so the timer covers the whole request; new
     * Handler() binds to the constructing thread's Looper, which that thread must have.
     */
    private AgeDetectUploader(final String filePath, ResultListener listener) {
        this.imagePath = filePath;
        this.listener = listener;

        if (timeoutHandler == null) {
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Call own = AgeDetectUploader.this.ownCall;
                    // clearActiveCall succeeds only while this call is still the active one and
                    // clears it; setting responded then keeps a late onResponse from reporting a
                    // second result.
                    if (own != null && !own.isCanceled() && clearActiveCall(own)) {
                        if (AgeDetectUploader.this.listener != null) {
                            responded = true;
                            AgeDetectUploader.this.listener.onFailure(filePath, 999);
                        }
                    }
                }
            };
        }
        responded = false;
        // What 0 and 5000 ms arm here is the only timeout reported as 999; onResponse and
        // onFailure remove message 0 to disarm it.
        timeoutHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public static void upload(final String filePath,final String module, ResultListener listener) {
        lastResult = null;

        if (!GdprUtils.isGdprAllowed(CameraApp.getGlobalContext() ,
                "gdpr_feature_age_detect",
                "FM_278",
                "MD_149")) {

            // Only the latest consent callback is kept in the static field; each new request
            // replaces it.
            gdprCallback = new GdprCallback() {
                @Override
                protected void onGranted(boolean isFirst, ArrayList<com.fantasy.manager.api.ManagerItem> list) {
                    doUpload(filePath,module, listener);
                }

                @Override
                protected void onDenied(boolean isFirst, ArrayList<com.fantasy.manager.api.ManagerItem> list) {
                    if (listener != null) {
                        listener.onFailure(filePath , -1);
                    }
                }
            };
            GdprUtils.requestConsent(CameraApp.getGlobalContext() ,
                    "gdpr_feature_age_detect",
                    "FM_278",
                    "MD_149",
                    gdprCallback );
            return;
        }
        doUpload(filePath,module, listener);
    }

    private static void doUpload(final String filePath , final String module, final ResultListener listener) {

        MultipartBody.Builder builder = new MultipartBody
                .Builder()
                .setType(MultipartBody.FORM);


        builder.addFormDataPart("package_name", CameraApp.getGlobalContext().getPackageName());

        File file = new File(filePath);
        // A null sign reports -1 and sends no request.
        String sign = FileMd5Util.getFileMd5(file);
        if (sign == null) {
            if (listener != null) {
                listener.onFailure(filePath, -1);
            }
            return;
        }
        builder.addFormDataPart("file_sign", sign);
        builder.addFormDataPart("pic", file.getName(), RequestBody.create(mediaType, file));
        // TextUtils.isEmpty treats null and "" alike, so either leaves the module part out.
        if (!TextUtils.isEmpty(module)) {
            builder.addFormDataPart("module", module);
        }
        String url = AgeShareCache.getUploadHost();
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call newCall = AgeDetectUploader.getClient().newCall(request);
        // Swap under the class lock, the same lock that static synchronized clearActiveCall takes,
        // so a swap and a clear can't interleave; the canceled older call then returns early from
        // its callbacks.
        synchronized (AgeDetectUploader.class) {
            Call old = activeCall;
            if (old != null) {
                old.cancel();
            }
            activeCall = newCall;
        }
        AgeDetectUploader uploader = new AgeDetectUploader(filePath, listener);
        // Set before enqueue so the callbacks and the timer always have the call to compare.
        uploader.ownCall = newCall;
        newCall.enqueue(uploader);
    }

    /**
     * Returns false for a superseded call and leaves the newer call in place.
     */
    private static synchronized boolean clearActiveCall(Call call) {
        if (activeCall != call) {
            return false;
        }
        activeCall = null;
        return true;
    }

    /**
     * Lazily builds one shared client; its 15 to 20 second limits exceed the 5-second timer, so a
     * stalled request hits the timer first.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }

        return client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The only cancel shown is by a newer upload, which takes over reporting.
        if (call.isCanceled()) {
            return;
        }

        clearActiveCall(call);
        // Disarms the timer so it can't also report 999 later.
        timeoutHandler.removeMessages(0);

        if (listener != null && !responded) {
            listener.onFailure(imagePath, 499);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            // The body is read in full before the cancel check, then dropped if the call was
            // superseded meanwhile.
            String result = response.body().string();
            if (call.isCanceled()) {
                return;
            }

            timeoutHandler.removeMessages(0);
            clearActiveCall(call);

            // Example: {"error_code":0,"data":"x"} gives onSuccess(path, "x"), and error_code 3
            // gives onFailure(path, 3); non-JSON text or a missing key throws into the catch,
            // which reports 499.
            JSONObject object = new JSONObject(result);
            if (listener != null) {
                int code = object.getInt("error_code");
                // lastResult is updated even when a result was already reported.
                lastResult = object.getString("data");
                if (!responded) {
                    responded = true;
                    if (code == 0) {
                        listener.onSuccess(imagePath, lastResult);
                    } else {
                        listener.onFailure(imagePath, code);
                    }
                }
            }
        } catch (Exception e) {
            // This path reports 499 only if nothing has been reported yet.
            if (listener != null && !responded) {
                responded = true;
                listener.onFailure(imagePath, 499);
            }
        }
    }
}
