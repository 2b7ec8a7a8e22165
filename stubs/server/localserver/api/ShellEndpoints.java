/*
 * The promotion server (camera_promotion.prop: promotion.host + path.ace.promotion.info) for the
 * local server: the promotions of the asked type as a JSON array, from
 * stubs/data/shell/promotions.json, with their banner and pages served here too.
 */
package localserver.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellEndpoints implements LocalServer.Endpoints {

    /** While set, the promotion server answers 500. */
    public volatile boolean failPromotions;

    private JSONObject promotions;
    private String baseUrl;

    @Override
    public void register(LocalServer server) {
        try {
            promotions = new JSONObject(new String(Files.readAllBytes(
                    LocalServer.dataFile("shell/promotions.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        baseUrl = server.baseUrl() + "shell/";
        server.route("ace/getBannerInfo", req -> {
            if (failPromotions) {
                return LocalServer.Response.status(500, "promotions refused");
            }
            return LocalServer.Response.json(promotionsOf(req.query.get("type")));
        });
        server.route("shell/files/*", req -> {
            File file = LocalServer.dataFile("shell/" + req.path.substring(req.path.lastIndexOf('/') + 1));
            return file.isFile() ? LocalServer.Response.file("image/png", file)
                    : LocalServer.Response.status(404, "no file");
        });
        server.route("shell/pages/*", req -> LocalServer.Response.bytes("text/html",
                "<html><body><h1>Tutorial</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void configure(Context context, String baseUrl) throws IOException {
        LocalServer.writeCloudFile(context, "camera_promotion.prop", "promotion.host=" + baseUrl + "\n");
    }

    /** The promotions of a type, their banner and link pointed at this server. */
    private JSONArray promotionsOf(String type) throws JSONException {
        JSONArray source = promotions.optJSONArray(type == null ? "" : type);
        JSONArray out = new JSONArray();
        for (int i = 0; source != null && i < source.length(); i++) {
            JSONObject p = new JSONObject(source.getJSONObject(i).toString());
            p.put("bannerUrl", baseUrl + p.getString("bannerUrl"));
            p.put("link", baseUrl + p.getString("link"));
            out.put(p);
        }
        return out;
    }
}
