/*
 * Stand-in for the sign-in SDK's request cipher: AES/CBC/PKCS5 of the data with the account's key
 * and IV, Base64 text prefixed with the token when there is one. Without a key or IV it fails.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AccountCipher {

    private AccountCipher() {
    }

    public static String encrypt(Context context, String iv, String key, String token, byte[] data)
            throws CipherException {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            throw new CipherException("no account key", null);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            String text = Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
            return TextUtils.isEmpty(token) ? text : token + ":" + text;
        } catch (Exception e) {
            throw new CipherException(e.getMessage(), e);
        }
    }
}
