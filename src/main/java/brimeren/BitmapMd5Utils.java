package brimeren;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 of a bitmap's size and pixels, as 32 lowercase hex digits; null for no bitmap.
 */
public class BitmapMd5Utils {

    public static String getMd5(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            digest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());
            int[] row = new int[width];
            ByteBuffer bytes = ByteBuffer.allocate(width * 4);
            for (int y = 0; y < height; y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                bytes.clear();
                bytes.asIntBuffer().put(row);
                digest.update(bytes.array());
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
