/*
 * The art filter server of the photo editor for the local server: it takes the photo the editor
 * posts (multipart form: image = base64 JPEG, id = filter id, md5) and answers with the styled
 * picture's bytes, a JPEG: the photo cut to fewer colour levels and given the colours of the
 * filter id. configure points art_filter_prop.p2 here and switches the server path on.
 */
package localserver.api;

import android.content.Context;

import com.fennomex.camera.lite.globalprop.ArtFilterProfile;
import com.google.flatbuffers.FlatBufferBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import localserver.LocalServer;

public class EditorEndpoints implements LocalServer.Endpoints {

    /** The filter ids the editor asked for, in order. */
    public final List<Integer> filterRequests = new CopyOnWriteArrayList<>();
    /** While set, every filter request answers 500. */
    public volatile boolean failFilters;

    @Override
    public void register(LocalServer server) {
        server.route("art/v1/filter", req -> {
            Map<String, LocalServer.Part> parts = req.parts();
            LocalServer.Part image = parts.get("image");
            LocalServer.Part id = parts.get("id");
            if (failFilters) {
                return LocalServer.Response.status(500, "filter refused");
            }
            if (image == null || id == null) {
                return LocalServer.Response.status(400, "image and id are needed");
            }
            int filterId = Integer.parseInt(new String(id.data, StandardCharsets.UTF_8).trim());
            filterRequests.add(filterId);
            byte[] jpeg = Base64.getMimeDecoder().decode(new String(image.data, StandardCharsets.US_ASCII).trim());
            BufferedImage photo = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (photo == null) {
                return LocalServer.Response.status(400, "not a picture");
            }
            return LocalServer.Response.bytes("image/jpeg", style(photo, filterId));
        });
    }

    @Override
    public void configure(Context context, String baseUrl) throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
        int host = builder.createString(baseUrl + "art/v1/filter");
        ArtFilterProfile.finishArtFilterProfileBuffer(builder, ArtFilterProfile.createArtFilterProfile(builder, host, 1));
        File dir = new File(context.getFilesDir(), "cloud");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "art_filter_prop.p2"))) {
            out.write(builder.sizedByteArray());
        }
    }

    /**
     * Four levels per channel, the red and blue channels swapped for odd ids, as a JPEG.
     */
    private static byte[] style(BufferedImage photo, int filterId) throws IOException {
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int c = photo.getRGB(x, y);
                int r = level((c >> 16) & 0xFF);
                int g = level((c >> 8) & 0xFF);
                int b = level(c & 0xFF);
                out.setRGB(x, y, filterId % 2 == 1 ? (b << 16) | (g << 8) | r : (r << 16) | (g << 8) | b);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    private static int level(int value) {
        return Math.round(value / 85f) * 85;
    }
}
