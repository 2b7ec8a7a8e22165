package brimeren;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.fennomex.camera.base.CameraBase;

/**
 * The MD5 of the app's installed package file, as lower-case hex: the key the promotion requests
 * are encrypted with. "" when the file cannot be read.
 */
public final class FileMd5Util {

    private FileMd5Util() {
    }

    public static String getMd5() {
        Context context = CameraBase.getAppContext();
        if (context == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            return "";
        }
    }
}
