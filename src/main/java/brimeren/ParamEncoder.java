package brimeren;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The promotion server's request cipher: the text's UTF-8 bytes XORed with the key's bytes in
 * turn (an empty key leaves them as they are), carried as Base64. ResponseDecoder undoes the same
 * for the answers.
 */
public final class ParamEncoder {

    private ParamEncoder() {
    }

    /** The encrypted bytes, one char per byte. */
    public static String encrypt(String text, String key) {
        byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), key);
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /** Base64 (no line breaks) of what encrypt returned. */
    public static String encode(String encrypted) {
        return Base64.encodeToString(encrypted.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }

    static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
