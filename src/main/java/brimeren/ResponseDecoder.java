package brimeren;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes a promotion server answer: Base64 text of the JSON's UTF-8 bytes XORed with the key
 * (FileMd5Util.getMd5), the inverse of ParamEncoder. Null when the body is not that.
 */
public final class ResponseDecoder {

    private ResponseDecoder() {
    }

    public static String decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            byte[] encrypted = Base64.decode(new String(data, StandardCharsets.US_ASCII).trim(), Base64.DEFAULT);
            return new String(ParamEncoder.xor(encrypted, FileMd5Util.getMd5()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
