/*
 * The credit centre's server for the local server (area credit+ads): per account, the points, a
 * small task list, the goods held and the VIP end; answers are JSON envelopes {error_code, data}
 * with the points also in the Credit-Score header, as the app's parsers read them. A submitted
 * task adds its credit to the points once.
 * Also the SSP ad server (sspsdk.prop url): a POST for a slot (adpid) answers one ad order whose
 * impression and click trackers and landing page are served here too; sspFill=false answers
 * no fill (code 3).
 */
package localserver.api;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditEndpoints implements LocalServer.Endpoints {
    /** Points the server holds per account id. */
    public final Map<String, Long> scores = new ConcurrentHashMap<>();
    /** Tasks completed, as "account:task". */
    public final Set<String> completed = new CopyOnWriteArraySet<>();
    /** Goods held by every account: type id to value. */
    public final Map<String, String> goods = new ConcurrentHashMap<>();
    /** VIP end (epoch seconds) of every account; 0 for none. */
    public volatile long vipEndTime;
    /** Whether the SSP server has an ad for a slot. */
    public volatile boolean sspFill = true;
    /** The SSP ad's title. */
    public static final String SSP_LABEL = "Local splash ad";

    private volatile String baseUrl = "";

    /** The task list: id, title, credit. */
    static final Object[][] TASKS = {{101, "Daily sign-in", 10L}, {102, "Share a picture", 20L}};

    @Override
    public void register(LocalServer server) {
        server.route("ssp/v1/ad/proxy", this::sspOffer);
        server.route("ssp/track/*", req -> LocalServer.Response.status(200, "ok"));
        server.route("ssp/landing", req -> LocalServer.Response.status(200, "landing"));
        server.route("ssp/splash.png", req -> LocalServer.Response.file("image/png",
                LocalServer.dataFile("credit/ssp_splash.png")));
        server.route("credit/v1/summary", req -> summary(body(req), 0, null));
        server.route("credit/v1/validity", req -> summary(body(req), 0, null));
        server.route("credit/v1/tasks/push", req -> summary(body(req), 0, null));
        server.route("credit/v1/tasks/commit", req -> summary(body(req), 0, null));
        server.route("credit/v1/task/submit", req -> submit(body(req)));
        server.route("credit/v1/tasks", req -> {
            JSONObject body = body(req);
            JSONArray list = new JSONArray();
            for (Object[] task : TASKS) {
                list.put(new JSONObject().put("task_id", task[0]).put("title", task[1]).put("credit", task[2])
                        .put("complete_state", completed.contains(account(body) + ":" + task[0]) ? 2 : 0));
            }
            return envelope(body, list);
        });
        server.route("credit/v1/goods", req -> {
            JSONObject body = body(req);
            JSONObject types = new JSONObject();
            for (Map.Entry<String, String> e : goods.entrySet()) {
                types.put(e.getKey(), e.getValue());
            }
            return envelope(body, new JSONObject().put("currentTime", now()).put("types", types));
        });
        server.route("credit/v1/vip", req -> {
            JSONObject body = body(req);
            if (vipEndTime <= 0) {
                return envelope(body, null);
            }
            return envelope(body, new JSONObject().put("currentTime", now()).put("endTime", vipEndTime));
        });
    }

    @Override
    public void configure(Context context, String baseUrl) throws IOException {
        LocalServer.writeCloudFile(context, "credit_global.prop", "credit.host=" + baseUrl + "\n");
        LocalServer.writeCloudFile(context, "sspsdk.prop", "url=" + baseUrl + "ssp/v1/ad/proxy\n");
        this.baseUrl = baseUrl;
    }

    /** An ad order for the requested slot: {code, msg, data.adorders.adorder[[order]]}. */
    private LocalServer.Response sspOffer(LocalServer.Request req) throws JSONException {
        JSONObject body = body(req);
        String slot = body.optString("adpid", "");
        if (!sspFill || slot.isEmpty()) {
            return LocalServer.Response.json(new JSONObject().put("code", slot.isEmpty() ? 2 : 3)
                    .put("msg", slot.isEmpty() ? "bad parameter" : "no fill"));
        }
        JSONObject res = new JSONObject().put("label", SSP_LABEL).put("desc", "An ad from the local server")
                .put("cta", "Open").put("icon", baseUrl + "ssp/splash.png").put("mainUrl", baseUrl + "ssp/splash.png");
        JSONObject order = new JSONObject().put("res", new JSONArray().put(res)).put("contentType", 0)
                .put("cUrl", new JSONArray().put(baseUrl + "ssp/landing"))
                .put("impTrackers", new JSONArray().put(baseUrl + "ssp/track/imp?slot=" + slot))
                .put("clickTrackers", new JSONArray().put(baseUrl + "ssp/track/click?slot=" + slot));
        JSONObject data = new JSONObject().put("adorders", new JSONObject()
                .put("adorder", new JSONArray().put(new JSONArray().put(order))));
        return LocalServer.Response.json(new JSONObject().put("code", 0).put("msg", "ok").put("data", data));
    }

    private LocalServer.Response submit(JSONObject body) throws JSONException {
        int taskId = body.optInt("task_id");
        for (Object[] task : TASKS) {
            if (task[0].equals(taskId) && completed.add(account(body) + ":" + taskId)) {
                long credit = (Long) task[2];
                scores.merge(account(body), credit, Long::sum);
                JSONArray tasks = new JSONArray().put(new JSONObject().put("task_id", taskId)
                        .put("score", credit).put("completed", true));
                return summary(body, credit, tasks);
            }
        }
        return summary(body, 0, new JSONArray());
    }

    private LocalServer.Response summary(JSONObject body, long plus, JSONArray tasks) throws JSONException {
        JSONObject data = new JSONObject().put("total_score", score(body)).put("total_plus", plus);
        if (tasks != null) {
            data.put("tasks", tasks);
        }
        return envelope(body, data);
    }

    private LocalServer.Response envelope(JSONObject body, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("error_code", 0);
        if (data != null) {
            json.put("data", data);
        }
        return LocalServer.Response.json(json).header("Credit-Score", String.valueOf(score(body)));
    }

    private long score(JSONObject body) {
        Long score = scores.get(account(body));
        return score == null ? 0 : score;
    }

    private static String account(JSONObject body) {
        return body.optString("account_id", "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject body(LocalServer.Request req) throws JSONException {
        String text = req.bodyText();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}
