package brimeren;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Encodes a request body step by step for HttpTaskManager's data modes: compress() is raw
 * deflate (what StreamUtils.readInflated undoes on the answer), encrypt() XORs with the app key
 * (FileMd5Util.getMd5, as ParamEncoder does), encryptWith(offset, key) XORs every byte from offset
 * on with one key byte. Each step returns this encoder.
 */
public class DataEncoder {
    private byte[] data;

    public DataEncoder(byte[] data) {
        this.data = data;
    }

    public DataEncoder compress() {
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        data = out.toByteArray();
        return this;
    }

    public DataEncoder encrypt() {
        data = ParamEncoder.xor(data, FileMd5Util.getMd5());
        return this;
    }

    public DataEncoder encryptWith(int offset, int key) {
        byte[] out = data.clone();
        for (int i = Math.max(0, offset); i < out.length; i++) {
            out[i] = (byte) (out[i] ^ key);
        }
        data = out;
        return this;
    }

    public byte[] toBytes() {
        return data;
    }
}
