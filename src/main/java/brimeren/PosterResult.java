package brimeren;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * What a poster job hands to the completion page through FutureCache: the photo's JPEG bytes (or
 * an already decoded bitmap) and the FilterConfig that finishes it. The key is fixed when the
 * result is made.
 */
public class PosterResult {
    private final String key = UUID.randomUUID().toString();
    private byte[] bytes;
    private Bitmap bitmap;
    private FilterConfig filterConfig;

    public String getKey() {
        return key;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }
}
