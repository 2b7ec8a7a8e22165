package brimeren;

import android.content.Context;

import org.cloud.library.CloudConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads a whole binary config file (the FlatBuffers .p2 files) into a buffer: the downloaded copy
 * under files/cloud if there is one, else the copy bundled in assets.
 */
public final class AssetLoader {

    private AssetLoader() {
    }

    /** Null when neither copy exists or it cannot be read. */
    public static ByteBuffer load(Context context, String fileName) {
        try (InputStream in = CloudConfig.FileLoader.openStream(context, fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return ByteBuffer.wrap(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
