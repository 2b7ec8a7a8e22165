package brimeren;

import android.content.Context;

import com.fennomex.camera.base.CameraBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32-character lowercase hex: the "file_sign" that uploads send, and the MD5 of the
 * app's installed package file, the key the promotion requests are encrypted with.
 */
public final class FileMd5Util {

    private FileMd5Util() {
    }

    /**
     * Null when the file cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The MD5 of the app's installed package file; "" when it cannot be read. */
    public static String getMd5() {
        Context context = CameraBase.getAppContext();
        if (context == null) {
            return "";
        }
        String md5 = getFileMd5(new File(context.getApplicationInfo().sourceDir));
        return md5 == null ? "" : md5;
    }

    public static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
