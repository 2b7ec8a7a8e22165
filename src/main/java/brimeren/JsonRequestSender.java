/*
 * Singleton that sends a JSON string as the body of a blocking POST through HttpTaskManager and
 * reports the result to a callback on the calling thread. Companion.getInstance creates the
 * instance lazily, checking twice with a lock on the Companion and storing it through the static
 * setInstance. The static getInstance only returns what is stored, so it gives null until the
 * Companion has been asked once or setInstance has been called.
 */
package brimeren;

import java.nio.charset.Charset;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.text.Charsets;

public final class JsonRequestSender {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by the static accessors and the Companion.
     */
    private static JsonRequestSender instance;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final JsonRequestSender getInstance() {
            if (JsonRequestSender.getInstance() == null) {
                synchronized (this) {
                    // Checked again inside the lock so that two threads that both saw null create
                    // only one instance.
                    if (JsonRequestSender.getInstance() == null) {
                        JsonRequestSender.setInstance(new JsonRequestSender());
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            JsonRequestSender instance = JsonRequestSender.getInstance();
            if (instance == null) {
                Intrinsics.throwNpe();
            }
            return instance;
        }
    }

    /**
     * Posts requestJson as UTF-8 bytes through postSync and blocks until it returns. The listener is
     * always called, with null when HttpTaskManager has no instance.
     */
    public final void sendRequest(String url, String requestJson, HttpTaskManager.ResultCallback listener, int retryCount) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(requestJson, "requestJson");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        HttpTaskManager httpTaskManager = HttpTaskManager.getInstance();

        HttpTaskManager.HttpResult httpResult = null;
        if (httpTaskManager != null) {
            // The string is encoded as UTF-8 before sending, for example "{}" becomes two bytes.
            Charset UTF_8 = Charsets.UTF_8;
            byte[] bodyData = requestJson.getBytes(UTF_8);
            Intrinsics.checkExpressionValueIsNotNull(bodyData, "(this as java.lang.String).getBytes(charset)");
            // retryCount is handed unchanged to postSync, and this thread waits for the result.
            httpResult = httpTaskManager.postSync(url, bodyData, retryCount);
        }
        listener.onResult(httpResult);
    }

    public static final JsonRequestSender getInstance() {
        return instance;
    }

    public static final void setInstance(JsonRequestSender requestManager) {
        instance = requestManager;
    }
}
