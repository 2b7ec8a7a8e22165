/*
 * The community servers for the local server: the square (cut/v1/...: missions, moments, likes,
 * reports, deletes and moment uploads), the material service (cut/v2/...: topic tree, my
 * materials, likes, reports, deletes, material uploads) and the home feed (feed/v1/getPage).
 * Requests are JSON bodies (multipart forms for uploads); replies are {"code": 0, "msg", "data"}.
 * Missions, the topic tree and other users' materials come from stubs/data/social/seed.json;
 * twenty-five moments of other users are made at start. Everything the app changes is kept here.
 * The server has one user, this device: what it uploads is "mine", and its likes are its own.
 */
package localserver.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialEndpoints implements LocalServer.Endpoints {
    /** Moments of other users made at start, ids 1..SEEDED_MOMENTS. */
    public static final int SEEDED_MOMENTS = 25;

    /** Moments by id, newest last: the seeded ones and the uploaded ones. */
    public final Map<Long, JSONObject> moments = new ConcurrentHashMap<>();
    /** Materials by id: other users' ones from the seed and this device's uploads. */
    public final Map<Long, JSONObject> materials = new ConcurrentHashMap<>();
    /** Every report received: "moment:<id>:<type>" or "material:<id>:<type>". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Files received by material/upload, by sequence id, until material/finish. */
    public final Map<String, List<JSONObject>> pendingMaterials = new ConcurrentHashMap<>();
    /** While set, artifact/create answers 44008 (the user may not post). */
    public volatile boolean uploadForbidden;

    private final AtomicLong nextId = new AtomicLong(1000);
    private JSONObject seed;
    private String baseUrl;
    private File uploadDir;

    @Override
    public void register(LocalServer server) {
        baseUrl = server.baseUrl();
        try {
            seed = new JSONObject(new String(Files.readAllBytes(
                    LocalServer.dataFile("social/seed.json").toPath()), StandardCharsets.UTF_8));
            uploadDir = Files.createTempDirectory("social-uploads").toFile();
            for (int i = 1; i <= SEEDED_MOMENTS; i++) {
                JSONObject author = new JSONObject().put("id", String.valueOf(100000000 + i))
                        .put("nm", "User " + i).put("hp", url("img/avatar.png"));
                moments.put((long) i, moment(i, i % 2 == 1 ? 101 : 102, author, url("img/moment.png"), false)
                        .put("ln", i % 5));
            }
            JSONArray seeded = seed.getJSONArray("materials");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject material = absolute(seeded.getJSONObject(i));
                materials.put(material.getLong("materialId"), material);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("social/img/*", req -> LocalServer.Response.file("image/png",
                LocalServer.dataFile("social/img/" + req.path.substring(req.path.lastIndexOf('/') + 1))));
        server.route("social/files/*", req -> LocalServer.Response.file("image/jpeg",
                new File(uploadDir, req.path.substring(req.path.lastIndexOf('/') + 1))));

        server.route("cut/v1/activities", req -> ok(new JSONObject()
                .put("srvt", System.currentTimeMillis() / 1000).put("acts", missions())));
        server.route("cut/v1/activity", req -> {
            JSONObject mission = mission(body(req).optLong("act_id"));
            return mission == null ? error(44010, "mission offline") : ok(new JSONObject().put("act", mission));
        });
        server.route("cut/v1/artifacts", req -> page(body(req), list(0, false), true, false));
        server.route("cut/v1/artifact", req -> {
            JSONObject moment = moments.get(body(req).optLong("art_id"));
            return moment == null ? error(44009, "moment offline") : ok(new JSONObject().put("art", moment));
        });
        server.route("cut/v1/artifacts/hot", req -> {
            List<JSONObject> list = list(body(req).optLong("act_id"), false);
            list.sort((a, b) -> Long.compare(b.optLong("ln"), a.optLong("ln")));
            return page(body(req), list, false, false);
        });
        server.route("cut/v1/artifacts/fresh", req -> page(body(req), list(body(req).optLong("act_id"), false), false, false));
        server.route("cut/v1/artifacts/mine", req -> page(body(req), list(body(req).optLong("act_id"), true), false, true));
        server.route("cut/v1/artifact/like", req -> {
            JSONObject params = body(req);
            JSONObject moment = moments.get(params.optLong("art_id"));
            return moment == null ? error(44009, "moment offline") : ok(like(moment, "ln", "il", params.optInt("op")));
        });
        server.route("cut/v1/artifact/delete", req -> {
            JSONObject moment = moments.get(body(req).optLong("art_id"));
            if (moment == null || moment.optInt("mine") == 0) {
                return error(44009, "no moment of yours");
            }
            moments.remove(moment.getLong("id"));
            return ok(new JSONObject());
        });
        server.route("cut/v1/artifact/report", req -> {
            JSONObject params = body(req);
            reports.add("moment:" + params.optLong("art_id") + ":" + params.optString("type"));
            return ok(new JSONObject());
        });
        server.route("cut/v1/artifact/create", this::createMoment);

        server.route("cut/v2/classify/list", req -> ok(seed.getJSONArray("classify")));
        server.route("cut/v2/material/mine", req -> {
            JSONObject params = body(req);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject material : sorted(materials.values(), "materialId")) {
                if (material.optInt("isMine") != 0) {
                    mine.add(material);
                }
            }
            int from = (int) Math.min(params.optLong("startFrom"), mine.size());
            int to = Math.min(from + params.optInt("count", 20), mine.size());
            return ok(new JSONObject().put("total", mine.size()).put("nextFrom", to)
                    .put("isEnd", to >= mine.size() ? 1 : 0).put("materials", new JSONArray(mine.subList(from, to))));
        });
        server.route("cut/v2/material/like", req -> {
            JSONObject params = body(req);
            JSONObject material = materials.get(params.optLong("material_id"));
            return material == null ? error(44009, "material offline")
                    : ok(like(material, "likeTimes", "iLike", params.optInt("op")));
        });
        server.route("cut/v2/material/delete", req -> {
            JSONObject material = materials.get(body(req).optLong("material_id"));
            if (material == null || material.optInt("isMine") == 0) {
                return error(44009, "no material of yours");
            }
            materials.remove(material.getLong("materialId"));
            return ok(new JSONObject());
        });
        server.route("cut/v2/material/report", req -> {
            JSONObject params = body(req);
            reports.add("material:" + params.optLong("material_id") + ":" + params.optString("type"));
            return ok(new JSONObject());
        });
        server.route("cut/v2/material/upload", this::uploadMaterial);
        server.route("cut/v2/material/finish", req -> {
            JSONObject params = body(req);
            List<JSONObject> files = pendingMaterials.remove(params.optString("sequence_id"));
            if (files != null && "1".equals(params.optString("status"))) {
                for (JSONObject material : files) {
                    materials.put(material.getLong("materialId"), material);
                }
            }
            return ok(new JSONObject());
        });

        server.route("feed/v1/getPage", req -> feedPage(body(req)));
    }

    @Override
    public void configure(Context context, String baseUrl) throws IOException {
        LocalServer.writeCloudFile(context, "square.prop", "d_q_h=" + baseUrl + "\nf_u_h=" + baseUrl + "\n");
        LocalServer.writeCloudFile(context, "ugc.prop", "u_a_h=" + baseUrl + "\nu_u_h=" + baseUrl + "\n");
        // The feed client adds "/feed/v1/getPage" itself.
        LocalServer.writeCloudFile(context, "feed.prop", "f_h=" + baseUrl.substring(0, baseUrl.length() - 1) + "\n");
    }

    /** A moment's full record, as the home list and the feed carry it. */
    private JSONObject moment(long id, long missionId, JSONObject author, String image, boolean mine)
            throws JSONException {
        JSONObject mission = mission(missionId);
        return new JSONObject().put("id", id).put("tn", image).put("hd", image).put("ra", 1.0)
                .put("ln", 0).put("il", 0).put("nm", "Moment " + id).put("de", "")
                .put("mine", mine ? 1 : 0).put("aut", author)
                .put("act", new JSONObject().put("id", missionId).put("nm", mission.getString("nm"))
                        .put("st", mission.optInt("st")).put("jae", mission.optInt("jae")))
                .put("l_hps", new JSONArray());
    }

    private JSONArray missions() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray seeded = seed.getJSONArray("missions");
        for (int i = 0; i < seeded.length(); i++) {
            out.put(absolute(seeded.getJSONObject(i)));
        }
        return out;
    }

    private JSONObject mission(long id) throws JSONException {
        JSONArray all = missions();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The moments of one mission (0: all), or only this device's, newest first. */
    private List<JSONObject> list(long missionId, boolean mineOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject moment : sorted(moments.values(), "id")) {
            if ((missionId <= 0 || moment.optJSONObject("act").optLong("id") == missionId)
                    && (!mineOnly || moment.optInt("mine") != 0)) {
                out.add(0, moment);
            }
        }
        return out;
    }

    /**
     * One page from the cursor "sf" (an offset), "rn" long: "nf" is the next cursor and "ie" is 1
     * on the last page.
     */
    private LocalServer.Response page(JSONObject params, List<JSONObject> list, boolean full, boolean mine)
            throws JSONException {
        int from = (int) Math.min(params.optLong("sf"), list.size());
        int to = Math.min(from + params.optInt("rn", 20), list.size());
        JSONArray arts = new JSONArray();
        for (JSONObject moment : list.subList(from, to)) {
            arts.put(full ? moment : new JSONObject().put("id", moment.get("id")).put("tn", moment.get("tn"))
                    .put("hd", moment.get("hd")).put("ra", moment.get("ra")).put("ln", moment.get("ln"))
                    .put("il", moment.get("il")));
        }
        JSONObject data = new JSONObject().put("nf", to).put("ie", to >= list.size() ? 1 : 0).put("arts", arts);
        if (mine) {
            data.put("tn", list.size());
        }
        return ok(data);
    }

    /** Sets this device's like (op 1) or takes it back (op 0); "ls" is the state now. */
    private static JSONObject like(JSONObject item, String countKey, String likedKey, int op) throws JSONException {
        synchronized (item) {
            int liked = item.optInt(likedKey);
            if (op != liked) {
                item.put(countKey, item.optLong(countKey) + (op != 0 ? 1 : -1));
                item.put(likedKey, op != 0 ? 1 : 0);
            }
            return new JSONObject().put("ls", item.optInt(likedKey));
        }
    }

    private LocalServer.Response createMoment(LocalServer.Request req) throws Exception {
        Map<String, String> form = req.form();
        LocalServer.Part file = req.parts().get("file");
        if (file == null || !md5(file.data).equals(form.get("file_sign"))) {
            return error(-998, "file sign does not match");
        }
        if (uploadForbidden) {
            return error(44008, "upload forbidden");
        }
        long missionId = Long.parseLong(form.get("act_id"));
        if (mission(missionId) == null) {
            return error(44010, "mission offline");
        }
        long id = nextId.incrementAndGet();
        Files.write(new File(uploadDir, id + ".jpg").toPath(), file.data);
        String supaNo = form.get("supano");
        JSONObject author = new JSONObject().put("id", supaNo)
                .put("nm", "User " + supaNo.substring(Math.max(0, supaNo.length() - 4))).put("hp", "");
        moments.put(id, moment(id, missionId, author, baseUrl + "social/files/" + id + ".jpg", true));
        return ok(new JSONObject());
    }

    /** One file of a material upload; the material appears once its sequence is finished. */
    private LocalServer.Response uploadMaterial(LocalServer.Request req) throws Exception {
        Map<String, String> form = req.form();
        LocalServer.Part file = req.parts().get("file");
        if (file == null || !md5(file.data).equals(form.get("file_sign"))) {
            return error(-998, "file sign does not match");
        }
        long id = nextId.incrementAndGet();
        String ext = "image/png".equals(file.contentType) ? ".png" : ".jpg";
        Files.write(new File(uploadDir, id + ext).toPath(), file.data);
        String image = baseUrl + "social/files/" + id + ext;
        String sequence = form.get("sequence_id");
        long topic = parse(form.get("primary_classify_id"));
        JSONObject material = new JSONObject().put("materialId", id).put("topicId", topic)
                .put("subTopicId", parse(form.get("second_classify_id")))
                .put("categoryId", parse(form.get("subject_id"))).put("classifyName", "")
                .put("title", form.containsKey("user_tag") ? form.get("user_tag") : "")
                .put("user", new JSONObject().put("id", sequence.split("-")[0]).put("nm", "Me").put("hp", ""))
                .put("imageUrl", image).put("bannerUrl", image).put("bannerRatio", 1.0).put("origin", image)
                .put("isMine", 1).put("likeTimes", 0);
        pendingMaterials.computeIfAbsent(sequence, k -> new CopyOnWriteArrayList<>()).add(material);
        return ok(new JSONObject());
    }

    /**
     * A page of the feed: other users' and this device's materials (dt 1) and, when asked for
     * type 2, moments (dt 2), pageSize items from page currentPage on. "currentPage" answers the
     * page it holds and "ie" is 1 on the last one.
     */
    private LocalServer.Response feedPage(JSONObject params) throws JSONException {
        boolean withMoments = params.optJSONArray("dataType") != null
                && params.getJSONArray("dataType").toString().contains("2");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject material : sorted(materials.values(), "materialId")) {
            items.add(new JSONObject(material.toString()).put("dt", 1));
        }
        if (withMoments) {
            for (JSONObject moment : list(0, false)) {
                items.add(new JSONObject(moment.toString()).put("dt", 2));
            }
        }
        int size = Math.max(1, params.optInt("pageSize", 10));
        int page = params.optInt("currentPage");
        int from = Math.min(page * size, items.size());
        int to = Math.min(from + size, items.size());
        long batch = params.optLong("batchId") != 0 ? params.optLong("batchId") : nextId.incrementAndGet();
        return ok(new JSONObject().put("currentPage", page + 1).put("ie", to >= items.size() ? 1 : 0)
                .put("batchId", batch).put("effectTime", System.currentTimeMillis() / 1000)
                .put("session_id", batch).put("items", new JSONArray(items.subList(from, to))));
    }

    private static List<JSONObject> sorted(Iterable<JSONObject> values, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject value : values) {
            out.add(value);
        }
        out.sort((a, b) -> Long.compare(a.optLong(key), b.optLong(key)));
        return out;
    }

    /** The seed names images relative to the data folder; the app gets them from here. */
    private JSONObject absolute(JSONObject json) throws JSONException {
        JSONObject copy = new JSONObject(json.toString());
        for (Iterator<String> keys = copy.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = copy.get(key);
            if (value instanceof String && ((String) value).startsWith("img/")) {
                copy.put(key, url((String) value));
            } else if (value instanceof JSONObject) {
                copy.put(key, absolute((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    if (array.get(i) instanceof JSONObject) {
                        array.put(i, absolute(array.getJSONObject(i)));
                    }
                }
            }
        }
        return copy;
    }

    private String url(String relative) {
        return baseUrl + "social/" + relative;
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static JSONObject body(LocalServer.Request req) throws JSONException {
        String text = req.bodyText();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static LocalServer.Response ok(Object data) throws JSONException {
        return LocalServer.Response.json(new JSONObject().put("code", 0).put("msg", "").put("data", data));
    }

    private static LocalServer.Response error(int code, String msg) throws JSONException {
        return LocalServer.Response.json(new JSONObject().put("code", code).put("msg", msg));
    }
}
