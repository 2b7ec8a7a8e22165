/*
 * Builds the HTTP body for one upload of analytics log records. The constructor decodes every
 * record, wraps the records in a JSON envelope of device and app fields, raw-deflates and masks
 * the result, and keeps the bytes. contentLength and writeTo both read that one array, so the
 * declared length matches what is written. getSignature signs the log config's secret key joined
 * with the channel passed to the constructor.
 */
package brimeren;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;

import org.alex.analytics.LogConfig;
import org.alex.analytics.biz.core.domain.LogData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okio.BufferedSink;

public class CompressedLogRequest extends RequestBodyBase {

    private String channel;
    private int retryCount;
    private String tokenId;
    private LogConfig logConfig;
    private final byte mask = (byte) 127;
    /**
     * Stays empty if building throws IOException, which makes contentLength 0.
     */
    private byte[] payload = new byte[0];

    public CompressedLogRequest(List<LogData> dataList, String channel, String tokenId, int retryCount, LogConfig logConfig) {
        try {
            this.channel = channel;
            this.logConfig = logConfig;
            this.retryCount = retryCount;
            this.tokenId = tokenId;
            payload = buildPayload(dataList);
        } catch (IOException ignored) {
        }
    }

    private byte[] buildPayload(List<LogData> list) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Raw-deflated JSON is passed through the masking stream into the buffer
        ByteMaskOutputStream byteMaskOutputStream = new ByteMaskOutputStream(byteArrayOutputStream, mask);
        // Level 9 with nowrap set to true emits raw deflate data with no zlib header or checksum.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteMaskOutputStream, deflater);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("client_id", AppContext.getClientId());
            jSONObject.put("ocid", AppContext.getOcid());
            jSONObject.put("aid", DeviceInfo.getAndroidId(AppContext.getContext()));
            jSONObject.put("pkg_name", AppContext.getContext().getPackageName());
            jSONObject.put("token_id", tokenId);
            jSONObject.put("vc", AppContext.getVersionCode());
            jSONObject.put("nt", DeviceInfo.getNetworkType(AppContext.getContext()));
            // Sent as the attempt number: retryCount 0 on the first send gives rc 1.
            jSONObject.put("rc", this.retryCount + 1);
            jSONObject.put("os_type", "1");
            jSONObject.put("app_id", AppContext.getAppId());
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                // Each record's data is Base64 text. It is decoded, passed through
                // PayloadCodec.decode, and the resulting bytes are added as a UTF-8 string.
                byte[] decode = PayloadCodec.decode(Base64.decode(list.get(i).getData(), 2));
                jSONArray.put(new String(decode, "UTF-8"));
            }
            jSONObject.put("data", jSONArray);
        } catch (JSONException ignored) {
        }
        // A JSONException above is swallowed, so whatever envelope was built so far is still
        // compressed and sent.
        try {
            deflaterOutputStream.write(jSONObject.toString().getBytes());
            deflaterOutputStream.flush();
            // finish pushes the deflater's remaining output into the masking stream; without it
            // the tail of the compressed data would be missing from the buffer.
            deflaterOutputStream.finish();
        } finally {
            // end frees the Deflater's native memory even if writing throws; the stream itself is
            // never closed here.
            deflater.end();
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public long contentLength() {
        return this.payload.length;
    }


    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink bufferSink) throws IOException {
        bufferSink.write(this.payload);
        bufferSink.flush();
    }

    @Override
    public String getSignature() {
        return SecretKeyProvider.sign(AppContext.getContext(), this.logConfig.getSecretKey() + this.channel);
    }

    @Override
    public String getChannel() {
        return "simplify_channel";
    }
}
