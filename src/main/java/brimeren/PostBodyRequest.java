package brimeren;

import android.content.Context;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import org.zeus.ServerRequest;

/**
 * A request of the app's HTTP layer that POSTs a body: the subclass names its type and writes it.
 */
public abstract class PostBodyRequest extends ServerRequest {

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /** The body length, or -1 when it is not known before writing. */
    public long contentLength() {
        return -1;
    }

    @Override
    protected Request buildRequest(Context context) {
        Request.Builder builder = new Request.Builder().url(buildUrl());
        configRequest(context, builder);
        return builder.post(new RequestBody() {
            @Override
            public MediaType contentType() {
                return PostBodyRequest.this.contentType();
            }

            @Override
            public long contentLength() {
                return PostBodyRequest.this.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                PostBodyRequest.this.writeTo(sink);
            }
        }).build();
    }
}
