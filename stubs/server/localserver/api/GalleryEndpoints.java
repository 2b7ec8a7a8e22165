/*
 * The Unsplash proxy the cutout editor's backgrounds come from, for the local server: its
 * collections and a collection's photos as JSON envelopes {"code": 1, "message", "data"}, from
 * stubs/data/gallery/unsplash.json, and the photo files beside it. (The download report,
 * unsplash/photos, is answered by StoreEndpoints.)
 */
package localserver.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryEndpoints implements LocalServer.Endpoints {

    /** The collection ids whose photos were asked for, in order. */
    public final List<Integer> photoRequests = new CopyOnWriteArrayList<>();

    private JSONObject data;
    private String filesUrl;

    @Override
    public void register(LocalServer server) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(
                    LocalServer.dataFile("gallery/unsplash.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        filesUrl = server.baseUrl() + "gallery/files/";
        server.route("unsplash/collections", req -> envelope(data.getJSONArray("collections")));
        server.route("unsplash/collection/photos", req -> {
            String text = req.bodyText();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            int id = body.optInt("collectionId");
            photoRequests.add(id);
            return envelope(photos(id, body.optInt("page", 1), body.optInt("pageSize", 80)));
        });
        server.route("gallery/files/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            File file = LocalServer.dataFile("gallery/" + name);
            if (!file.isFile()) {
                return LocalServer.Response.status(404, "no file " + name);
            }
            return LocalServer.Response.file("image/png", file);
        });
    }

    @Override
    public void configure(Context context, String baseUrl) throws IOException {
        LocalServer.writeCloudFile(context, "cut_unsplash.prop", "cut_unsplash_host=" + baseUrl + "\n");
    }

    /** One page of a collection's photos as data.dataList, each with its file's address as res. */
    private JSONObject photos(int collectionId, int page, int pageSize) throws JSONException {
        JSONArray all = data.getJSONObject("photos").optJSONArray(String.valueOf(collectionId));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; all != null && i < all.length() && list.length() < pageSize; i++) {
            JSONObject photo = new JSONObject(all.getJSONObject(i).toString());
            String file = (String) photo.remove("file");
            photo.put("res", filesUrl + file);
            photo.put("preview", filesUrl + file);
            list.put(photo);
        }
        return new JSONObject().put("dataList", list);
    }

    private static LocalServer.Response envelope(Object payload) throws JSONException {
        return LocalServer.Response.json(new JSONObject().put("code", 1).put("message", "").put("data", payload));
    }
}
