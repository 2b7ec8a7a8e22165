/*
 * The material store's server (and the Unsplash search the store offers) for the local server:
 * the category tree, the groups of a category, the materials of a group and the photo search, as
 * JSON envelopes {"code": 1, "message", "data"}, from the catalogue stubs/data/store/catalogue.json,
 * and the material files under stubs/data/store/files.
 */
package localserver.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreEndpoints implements LocalServer.Endpoints {

    /** Names of the material files served, in order. */
    public final List<String> downloads = new CopyOnWriteArrayList<>();
    /** Ids of the photos the app reported as downloaded. */
    public final List<String> reportedPhotos = new CopyOnWriteArrayList<>();
    /** While set, every material file answers 500. */
    public volatile boolean failDownloads;

    private JSONObject catalogue;
    private String filesUrl;

    @Override
    public void register(LocalServer server) {
        try {
            catalogue = new JSONObject(new String(Files.readAllBytes(
                    LocalServer.dataFile("store/catalogue.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        filesUrl = server.baseUrl() + "store/files/";
        server.route("store/v1/classify/tree", req -> envelope(tree(body(req).optInt("oneClassifyId"))));
        server.route("store/v1/classify/groups", req -> envelope(groups(body(req))));
        server.route("store/v1/material/list", req -> envelope(materials(body(req))));
        server.route("unsplash/search/photos", req -> envelope(search(body(req))));
        server.route("unsplash/photos", req -> {
            reportedPhotos.add(body(req).optString("id"));
            return envelope(null);
        });
        server.route("store/files/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            File file = LocalServer.dataFile("store/files/" + name);
            if (failDownloads) {
                return LocalServer.Response.status(500, "download refused");
            }
            if (!file.isFile()) {
                return LocalServer.Response.status(404, "no file " + name);
            }
            downloads.add(name);
            return LocalServer.Response.file(name.endsWith(".png") ? "image/png" : "application/octet-stream", file);
        });
    }

    @Override
    public void configure(Context context, String baseUrl) throws IOException {
        LocalServer.writeCloudFile(context, "camera_solid_store.prop", "cut.store.host=" + baseUrl + "\n");
        // The Unsplash host may already be pointed here with more keys; only fill it in when not.
        if (!new File(new File(context.getFilesDir(), "cloud"), "cut_unsplash.prop").exists()) {
            LocalServer.writeCloudFile(context, "cut_unsplash.prop", "cut_unsplash_host=" + baseUrl + "\n");
        }
    }

    private static JSONObject body(LocalServer.Request req) throws JSONException {
        String text = req.bodyText();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static LocalServer.Response envelope(Object data) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("code", 1);
        out.put("message", "");
        if (data != null) {
            out.put("data", data);
        }
        return LocalServer.Response.json(out);
    }

    /** The whole tree for 0, else the children of that top-level category. */
    private JSONArray tree(int oneClassifyId) throws JSONException {
        JSONArray categories = catalogue.getJSONArray("categories");
        if (oneClassifyId == 0) {
            return categories;
        }
        for (int i = 0; i < categories.length(); i++) {
            JSONObject top = categories.getJSONObject(i);
            if (top.getInt("classifyId") == oneClassifyId) {
                return top.getJSONArray("list");
            }
        }
        return new JSONArray();
    }

    /** One page (0-based) of the groups of a second-level category, each with its materials. */
    private JSONObject groups(JSONObject request) throws JSONException {
        int two = request.optInt("twoClassifyId");
        JSONArray all = new JSONArray();
        JSONArray groups = catalogue.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getInt("twoClassifyId") == two) {
                JSONObject group = new JSONObject(g.toString());
                group.remove("twoClassifyId");
                group.put("icon", filesUrl + g.getString("icon"));
                group.put("banner", filesUrl + g.getString("banner"));
                group.put("list", materialsOf(g.getInt("classifyId")));
                all.put(group);
            }
        }
        return page(all, request.optInt("page"), request.optInt("pageSize", 10));
    }

    /** One page (0-based) of the materials of a group. */
    private JSONObject materials(JSONObject request) throws JSONException {
        return page(materialsOf(request.optInt("classifyId")), request.optInt("page"),
                request.optInt("pageSize", 20));
    }

    private JSONArray materialsOf(int groupId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray materials = catalogue.getJSONArray("materials");
        for (int i = 0; i < materials.length(); i++) {
            JSONObject m = materials.getJSONObject(i);
            if (m.getInt("groupId") == groupId) {
                JSONObject material = new JSONObject(m.toString());
                material.remove("groupId");
                for (String key : new String[]{"preview", "banner", "origin"}) {
                    material.put(key, filesUrl + m.getString(key));
                }
                out.put(material);
            }
        }
        return out;
    }

    /** Photos whose title or description holds the query, one page (1-based) at a time. */
    private JSONObject search(JSONObject request) throws JSONException {
        String query = request.optString("query").toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        JSONArray photos = catalogue.getJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject p = photos.getJSONObject(i);
            String text = (p.getString("title") + " " + p.getString("des")).toLowerCase(Locale.ROOT);
            if (!query.isEmpty() && text.contains(query)) {
                JSONObject photo = new JSONObject(p.toString());
                photo.put("preview", filesUrl + p.getString("preview"));
                photo.put("res", filesUrl + p.getString("res"));
                photo.put("type", "2000000");
                photo.put("lock", 0);
                found.put(photo);
            }
        }
        return page(found, request.optInt("pageNo", 1) - 1, request.optInt("pageSize", 20));
    }

    private static JSONObject page(JSONArray all, int page, int pageSize) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = page * pageSize; i >= 0 && i < all.length() && i < (page + 1) * pageSize; i++) {
            list.put(all.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("dataList", list);
        data.put("totalCount", all.length());
        return data;
    }
}
