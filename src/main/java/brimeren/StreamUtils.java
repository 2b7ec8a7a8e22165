/*
 * Reads an entire InputStream into a byte array in one of three ways: as raw bytes, through gzip,
 * or through raw deflate turned into text. Each method returns null instead of throwing on any
 * failure. readInflated and readGzip close the caller's stream through their wrappers; readAll
 * leaves it open.
 */
package brimeren;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class StreamUtils {

    public static byte[] readInflated(InputStream is) {
        InflaterInputStream inflater = null;
        BufferedReader reader = null;
        // nowrap=true expects raw deflate data with no zlib header. end() in finally releases the
        // inflater's native memory.
        Inflater rawInflater = new Inflater(true);
        try {
            inflater = new InflaterInputStream(is, rawInflater);
            // Decodes with the platform default charset and drops line terminators before
            // re-encoding as UTF-8. Example: inflated "a\nb" comes back as the bytes of "ab".
            reader = new BufferedReader(new InputStreamReader(inflater));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            byte[] data = builder.toString().getBytes("utf-8");
            return data;
        } catch (Exception e) {

        } finally {
            IoUtils.closeQuietly((Closeable) null);
            IoUtils.closeQuietly(inflater);
            IoUtils.closeQuietly(reader);
            rawInflater.end();
        }

        return null;
    }

    public static byte[] readAll(InputStream is) {
        ByteArrayOutputStream os = null;
        try {
            byte[] buffer = new byte[8000];
            int sz;
            // available() only sizes the first buffer and does not limit how much is read.
            os = new ByteArrayOutputStream(is.available());
            // Stops on a read of 0 as well as on -1.
            while ((sz = is.read(buffer)) > 0) {
                os.write(buffer, 0, sz);
            }
            os.flush();
            return os.toByteArray();
        } catch (Exception e) {

        } finally {
            IoUtils.closeQuietly((Closeable) null);
            IoUtils.closeQuietly((Closeable) null);
            IoUtils.closeQuietly(os);
        }
        return null;
    }

	public static byte[] readGzip(InputStream is) {
		GZIPInputStream in = null;
		ByteArrayOutputStream baos = null;
		try {
			in = new GZIPInputStream(is);
			// The size from available() is only an initial capacity; the loop runs until end of
			// stream.
			baos = new ByteArrayOutputStream(in.available());
			byte[] buffer = new byte[1024];
			int offset;
			while ((offset = in.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, offset);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(baos);
		}
		return null;
	}
}
