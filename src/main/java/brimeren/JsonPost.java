package brimeren;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okio.BufferedSink;
import org.json.JSONObject;

/** One POST of a JSON body to url, logged under the sending module's name. */
public final class JsonPost extends PostBodyRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String url;
    private final String moduleName;
    private final byte[] body;

    public JsonPost(String url, String moduleName, JSONObject body) {
        this.url = url;
        this.moduleName = moduleName;
        this.body = body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return body.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(body);
    }
}
