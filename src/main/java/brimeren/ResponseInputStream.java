package brimeren;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body's stream that counts the bytes read from it, so a request can tell how much of
 * the body arrived.
 */
public class ResponseInputStream extends FilterInputStream {
    private long count;

    public ResponseInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n > 0) {
            count += n;
        }
        return n;
    }

    /** The bytes read so far. */
    public long getCount() {
        return count;
    }
}
