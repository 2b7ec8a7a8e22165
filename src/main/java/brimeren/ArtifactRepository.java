/*
 * Loads, caches and changes square artifacts through JSON requests sent with LoadCallbacks. The
 * home feed in loadArtifacts reads a local artifact table first and goes to the network only when
 * that table runs out or the cache must be refreshed. parseArtifactPage then replaces the table
 * with the fetched page and records the next start flag, end flag and fetch time in SquarePrefs;
 * the next loadArtifacts call reads these to choose between cache, network and an empty end page.
 * Like, delete and report calls patch or remove the cached row once the server answers. Delete
 * also lowers the own-artifact total kept on the single shared instance.
 */
package brimeren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.dao.ArtifactDao;
import com.fennomex.camera.lite.square.dao.SquareDaoMaster;
import com.fennomex.camera.lite.square.dao.SquareDaoSession;

import brimeren.LoadCallbacks.Callback2;
import brimeren.LoadCallbacks.DataParser;
import brimeren.LoadCallbacks.Md5Callback;
import brimeren.LoadCallbacks.PageResult;
import brimeren.LoadCallbacks.ParamsBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.model.Account;

/**
 * A repository for {@link Artifact}.
 */
@SuppressLint("LongLogTag")
public class ArtifactRepository implements CountFetcher<Artifact>, CountFetcherWithFlag<Artifact> {
    /**
     * Created eagerly when the class loads, so the constructor runs once and every caller shares
     * the same context and totalCount.
     */
    private static final ArtifactRepository INSTANCE = new ArtifactRepository();
    /**
     * Total reported by the server for the user's own artifacts. It is set from "tn" in
     * parseMyArtifacts and lowered by one in fetchCount without going below 0. It stays 0 until
     * the first such page arrives.
     */
    private int totalCount = 0;
    /**
     * Taken from AppContext in the constructor; used to open the local database and to read the
     * package name and the account.
     */
    private Context context = null;

    public static ArtifactRepository getInstance() {
        return INSTANCE;
    }

    private ArtifactRepository() {
        this.context = AppContext.getContext();
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Turns one home-feed response into a page and makes it the new local cache. "nf" is required
     * and becomes the next start flag, and "ie" is optional, with any nonzero value marking the
     * end. "arts" is required, so a missing key throws JSONException before anything is stored.
     * The sf argument is the offset the caller asked for, not the flag that was sent, and it only
     * decides whether the fetch time is recorded.
     */
    private PageResult<Artifact> parseArtifactPage(long sf, JSONObject jsonObject) throws JSONException {
        long newStartFlag = jsonObject.getLong("nf");
        int itemEndInt = jsonObject.optInt("ie", 0);
        boolean itemEnd = itemEndInt != 0;
        JSONArray jsonArray = jsonObject.getJSONArray("arts");
        boolean isMine = false;          // 作品不为自己的作品
        List<Artifact> artifactList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            artifactList.add(new Artifact(item, isMine));
        }
        // Only a first-page fetch stamps the time that loadArtifacts checks against its age limit,
        // so loading later pages does not extend the cache's life.
        if (0L == sf) {
            SquarePrefs.getInstance().setArtifactDataTime(System.currentTimeMillis());
        }

        // 保存最新一页数据和下次请求起始位置
        SquarePrefs.getInstance().setHomeArtifactQueryFirst(newStartFlag);
        // A stored end flag makes the next local miss in loadArtifacts post an empty end page
        // instead of sending another request.
        SquarePrefs.getInstance().setHomeArtifactQueryIgnored(itemEnd);
        //保存artifact 数据
        try {
            // The table is emptied before saving, so it holds at most the latest fetched page. For
            // example, after a first load of 20 rows, a request for sf 20 finds nothing locally
            // and goes to the network with the stored next flag. Database errors are ignored, so
            // the parsed page is still returned.
            SquareDaoSession masterDB = SquareDaoMaster.openSession(this.context, "xpro_c_square");
            ArtifactDao artifactDao = masterDB.getArtifactDao();
            artifactDao.deleteAll();
            artifactDao.saveInTx(artifactList);
        } catch (Exception e) {
        }
        return new PageResult<>(artifactList, newStartFlag, itemEnd);
    }

    /**
     * Load home artifact data with start flag.<br/>
     *
     * @param isRefresh resend request to get the latest data list online.
     * @param sf        the start flag of offset, 0 is first item.
     * @param rn        rows num of one page.
     * @param callback  invoke callback when prepare load data.
     * @return request identification
     * @see PageResult
     * @see Callback2
     */
    public long loadArtifacts(
            boolean isRefresh, long sf, int rn, @NonNull final Callback2<PageResult<Artifact>> callback) {
        // Time of the last first-page fetch, or 0 when none was ever stored.
        long timestamp = SquarePrefs.getInstance().getArtifactDataTime();
        long currentTimestamp = System.currentTimeMillis();
        // Forces a network refresh when the caller asks for one, or when the first page is wanted
        // and no fetch time exists. It also forces one when the clock is earlier than the stored
        // time, or when the cache is older than getMaxRetries() minutes. For example, a value of
        // 30 gives a 1,800,000 ms limit, so a cache stamped 31 minutes ago is refreshed.
        if ((isRefresh) || (!isRefresh && 0L == sf && 0L == timestamp)
                || (currentTimestamp < timestamp)
                || (currentTimestamp - timestamp > SquareConfig.getMaxRetries() * 60000L)) {
            isRefresh = true;
        }

        // reset query state
        if (isRefresh) {
            // Clearing the stored next flag and end flag lets the request below fall back to the
            // caller's sf.
            SquarePrefs.getInstance().setHomeArtifactQueryFirst(0L);
            SquarePrefs.getInstance().setHomeArtifactQueryIgnored(false);
        }
        // Cached path. The callback is registered first, so its id can be returned right away and
        // reused if the background work ends up going to the network.
        if (!isRefresh) {
            final Callback2 callbackRef = callback;
            final long reqId = LoadCallbacks.register(callbackRef);
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    SquareDaoSession masterDB = SquareDaoMaster.openSession(context, "xpro_c_square");
                    ArtifactDao artifactDao = masterDB.getArtifactDao();
                    // Here sf and rn act as a row offset and a row count over the cached rows in
                    // _id order, not as a server flag.
                    String sql = " ORDER BY _id LIMIT " + sf + "," + rn;
                    List<Artifact> artifactList = (List<Artifact>) artifactDao.queryRaw(sql);
                    if (null != artifactList && artifactList.size() > 0) {
                        for (Artifact artifact : artifactList) {
                            // Each cached Artifact has these parse methods run before it is handed
                            // to the callback.
                            artifact.parseArtifactAuthor();
                            artifact.parseArtifactMission();
                            artifact.parseLikePeoples();
                        }
                        // A local page never claims the end, and its next flag is simply sf + rn;
                        // for example, sf 0 with rn 20 gives 20.
                        final PageResult<Artifact> ret = new PageResult<>(artifactList, sf + rn, false);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                callbackRef.onSuccess((PageResult<Artifact>) ret);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        // An empty local page means the cached rows are used up, so the prefs
                        // saved by parseArtifactPage decide what happens next.
                        boolean queryIgnored = SquarePrefs.getInstance().isHomeArtifactQueryIgnored();
                        long queryFirst = SquarePrefs.getInstance().getHomeArtifactQueryFirst();
                        final long finalQueryFirst = queryFirst;
                        // When the end was reached, an empty end page is posted and no network
                        // request is sent.
                        if (queryIgnored) {
                            Task.call(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    PageResult<Artifact> retEmpty =
                                            new PageResult<>(new ArrayList<Artifact>(), finalQueryFirst, true);
                                    callbackRef.onSuccess((PageResult<Artifact>) retEmpty);
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                            // Returning here skips the reset below, so later non-refresh calls
                            // keep getting the end page until a refresh clears the flag.
                            return null;
                        }
                        // The flags are cleared before the request; parseArtifactPage writes new
                        // ones when the response is parsed.
                        SquarePrefs.getInstance().setHomeArtifactQueryFirst(0L);
                        SquarePrefs.getInstance().setHomeArtifactQueryIgnored(false);
                        // A stored next flag of 0 or less means none was recorded, so the caller's
                        // sf is sent instead.
                        queryFirst = queryFirst <= 0L ? sf : queryFirst;
                        String url = UrlBuilder.buildApiUrl("cut/v1/artifacts");
                        final long finalQueryFirst3 = queryFirst;
                        // requestWithId is given reqId, the id already registered and returned to
                        // the caller, instead of a callback.
                        LoadCallbacks.requestWithId(url, new ParamsBuilder() {
                            @Override
                            public void build(JSONObject params) throws JSONException {
                                params.put("sf", finalQueryFirst3);
                                params.put("rn", rn);
                            }
                        }, new DataParser<PageResult<Artifact>>() {
                            @Override
                            public PageResult<Artifact> parseObject(Object object) throws JSONException {
                                if (object instanceof JSONObject) {
                                    // The caller's sf is passed rather than the flag that was
                                    // sent, so only a request for offset 0 stamps the fetch time.
                                    return parseArtifactPage(sf, (JSONObject) object);
                                } else {
                                    throw new JSONException("data is not JSONObject type");
                                }
                            }
                        }, reqId);
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR)
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(final Task<Void> task) throws Exception {
                            // Any exception thrown by the background block, such as a database or
                            // JSON error, is reported as error -991 on the UI thread. A block that
                            // finishes normally reports nothing here.
                            final Exception taskError = task.getError();
                            if (null != taskError) {
                                Task.call(new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        callbackRef.onError(-991, taskError.getMessage());
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                            }
                            return null;
                        }
                    });
            return reqId;
        }
        // Refresh path. The page comes from the network through LoadCallbacks.request with the
        // caller's callback, and the id that call returns is what this method returns.
        final boolean queryIgnored = SquarePrefs.getInstance().isHomeArtifactQueryIgnored();
        long queryFirst = SquarePrefs.getInstance().getHomeArtifactQueryFirst();
        final long finalQueryFirst = queryFirst;
        if (queryIgnored) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    PageResult<Artifact> retEmpty =
                            new PageResult<>(new ArrayList<Artifact>(), finalQueryFirst, true);
                    callback.onSuccess((PageResult<Artifact>) retEmpty);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        // reset query state
        SquarePrefs.getInstance().setHomeArtifactQueryFirst(0L);
        SquarePrefs.getInstance().setHomeArtifactQueryIgnored(false);
        // As in the cached path, a next flag of 0 or less falls back to the caller's sf.
        queryFirst = queryFirst <= 0L ? sf : queryFirst;
        String url = UrlBuilder.buildApiUrl("cut/v1/artifacts");
        final long finalQueryFirst2 = queryFirst;
        return LoadCallbacks.request(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                params.put("sf", finalQueryFirst2);
                params.put("rn", rn);
            }
        }, new DataParser<PageResult<Artifact>>() {
            @Override
            public PageResult<Artifact> parseObject(Object object) throws JSONException {
                if (object instanceof JSONObject) {
                    return parseArtifactPage(sf, (JSONObject) object);
                } else {
                    throw new JSONException("data is not JSONObject type");
                }
            }
        }, callback);
    }

    /**
     * Load one published artifact data.
     *
     * @param artifactId  artifact id
     * @param callback    callback when load data.
     * @return request identification
     */
    public long loadArtifactDetail(final long artifactId, @NonNull final Callback2<Artifact> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifact");
        return LoadCallbacks.request(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                params.put("art_id", artifactId);
            }
        }, new DataParser<Artifact>() {
            @Override
            public Artifact parseObject(Object object) throws JSONException {
                if (object instanceof JSONObject) {
                    // The response must hold an "art" object, otherwise getJSONObject throws. The
                    // artifact is built with false for the flag that parseArtifactPage passes as
                    // isMine.
                    JSONObject artJsonObj = ((JSONObject) object).getJSONObject("art");
                    return new Artifact(artJsonObj, false);
                } else {
                    throw new JSONException("data is not JSONObject type");
                }
            }
        }, callback);
    }

    /**
     * Load hot artifact data.
     *
     * @param actId    the mission id.
     * @param sf       the start flag of offset, 0 is first item.
     * @param rn       rows num of one page.
     * @param callback callback when load data.
     * @return request identification
     */
    public long loadHotArtifacts(
            final long actId, final long sf, final int rn, @NonNull final Callback2<PageResult<Artifact>> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifacts/hot");
        // The hot and fresh lists go through requestArtifacts and parseArtifactList, which neither
        // write the local table nor store any flags.
        return requestArtifacts(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                params.put("act_id", actId);
                params.put("sf", sf);
                params.put("rn", rn);
            }
        }, callback);
    }

    /**
     * Load new artifact data.<br>
     *
     * @param actId    the mission id.
     * @param sf       the start flag of offset, 0 is first item.
     * @param rn       rows num of one page.
     * @param callback callback when load data.
     * @return request identification
     */
    public long loadFreshArtifacts(
            final long actId, final long sf, final int rn, @NonNull final Callback2<PageResult<Artifact>> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifacts/fresh");
        // Same parameters and parsing as loadHotArtifacts; only the endpoint differs.
        return requestArtifacts(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                params.put("act_id", actId);
                params.put("sf", sf);
                params.put("rn", rn);
            }
        }, callback);
    }

    /**
     * Load my artifact data in mission.
     *
     * @param actId    the mission id, only sent when >0.
     * @param sf       the start flag of offset, 0 is first item.
     * @param rn       rows num of one page.
     * @param callback callback when load data.
     * @return request identification
     */
    public long loadMyArtifacts(
            final long actId, final long sf, final int rn, @NonNull final Callback2<PageResult<Artifact>> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifacts/mine");
        return LoadCallbacks.request(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                if (actId > 0) {
                    params.put("act_id", actId);
                }
                params.put("sf", sf);
                params.put("rn", rn);
            }
        }, new DataParser<PageResult<Artifact>>() {
            @Override
            public PageResult<Artifact> parseObject(Object object) throws JSONException {
                // Parsing goes through parseMyArtifacts, which also updates totalCount.
                return parseMyArtifacts(object);
            }
        }, callback);
    }

    /**
     * Works like parseArtifactList, but also reads "tn" into totalCount (0 when absent) and passes
     * it in the page. A missing "arts" array gives an empty list, while a missing "nf" still
     * throws.
     */
    private PageResult parseMyArtifacts(Object object) throws JSONException {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            long newStartFlag = jsonObject.getLong("nf");
            int itemEndInt = jsonObject.optInt("ie", 0);
            boolean itemEnd = itemEndInt != 0;
            totalCount = jsonObject.optInt("tn", 0);
            JSONArray jsonArray = jsonObject.optJSONArray("arts");
            List<Artifact> artifactList = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    artifactList.add(new Artifact(item, true));
                }
            }
            return new PageResult<>(artifactList, newStartFlag, itemEnd, totalCount);
        } else {
            throw new JSONException("data is not JSONObject type");
        }
    }

    /**
     * Wraps LoadCallbacks.request with parseArtifactList, so callers supply only the url and the
     * parameters.
     */
    private long requestArtifacts(
            String url, ParamsBuilder builder, @NonNull Callback2<PageResult<Artifact>> callback) {
        return LoadCallbacks.request(url, builder, new DataParser<PageResult<Artifact>>() {
            @Override
            public PageResult<Artifact> parseObject(Object object) throws JSONException {
                return parseArtifactList(object);
            }
        }, callback);
    }

    /**
     * Static because it touches no instance state. "nf" is required, a nonzero "ie" marks the end,
     * and an absent "arts" gives an empty page. Items are built with true for the flag that
     * parseArtifactPage passes as isMine.
     */
    private static PageResult parseArtifactList(Object object) throws JSONException {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            long newStartFlag = jsonObject.getLong("nf");
            int itemEndInt = jsonObject.optInt("ie", 0);
            boolean itemEnd = itemEndInt != 0;
            JSONArray jsonArray = jsonObject.optJSONArray("arts");
            List<Artifact> artifactList = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    artifactList.add(new Artifact(item, true));
                }
            }
            return new PageResult<>(artifactList, newStartFlag, itemEnd);
        } else {
            throw new JSONException("data is not JSONObject type");
        }
    }

    /**
     * Like or unlike one post.
     *
     * @param entity    the target artifact
     * @param isLike    true means like, false means dislike
     * @param callback  callback when like/dislike handled.
     * @return request identification
     */
    @Override
    public long fetchCountWithFlag(@NonNull final Artifact entity, final boolean isLike,
                                   @NonNull Callback2<Boolean> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifact/like");
        return LoadCallbacks.request(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params3) throws JSONException {
                params3.put("art_id", entity.id);
                // The mission id is sent as "act_id" only when a mission with a positive id is
                // attached. "op" is 1 to like and 0 to unlike.
                if (entity.mission != null && entity.mission.id > 0) {
                    params3.put("act_id", entity.mission.id);
                }
                params3.put("op", isLike ? 1 : 0);
            }
        }, new DataParser<Boolean>() {
            @Override
            public Boolean parseObject(Object object) throws JSONException {
                if (object instanceof JSONObject) {
                    // The cached row follows the server's "ls" answer, not isLike. A nonzero value
                    // adds one to LIKE_TIMES and sets I_LIKE to 1, while zero subtracts one and
                    // sets it to 0; for example, ls 1 on a row with LIKE_TIMES 4 leaves 5. Only
                    // rows whose REMOTE_ID equals the artifact id change, and database errors are
                    // ignored so the result still reaches the callback.
                    int ls = ((JSONObject) object).getInt("ls");
                    boolean boolResult = (ls != 0);
                    try {
                        SquareDaoSession masterDB =
                                SquareDaoMaster.openSession(context, "xpro_c_square");
                        masterDB.getArtifactDao()
                                .getDatabase()
                                .execSQL("UPDATE artifact set LIKE_TIMES = " + (boolResult ? "LIKE_TIMES+1" : "LIKE_TIMES-1") + ", I_LIKE="
                                        + (boolResult ? 1 : 0) + " where REMOTE_ID=" + entity.id);
                    } catch (Exception e) {
                    }
                    return boolResult;
                } else {
                    throw new JSONException("data is not JSONObject type");
                }
            }
        }, callback);
    }

    /**
     * Delete one post.
     *
     * @param entity    the target artifact
     * @param callback  callback when delete handled.
     * @return request identification
     */
    @Override
    public long fetchCount(@NonNull final Artifact entity,
                           @NonNull final Callback2<Boolean> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifact/delete");
        return LoadCallbacks.request(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                params.put("art_id", entity.id);
            }
        }, new DataParser<Boolean>() {
            @Override
            public Boolean parseObject(Object object) throws JSONException {
                {
                    // delete artifact in local db
                    try {
                        // Removes the cached copy by REMOTE_ID; database errors are ignored.
                        SquareDaoSession masterDB =
                                SquareDaoMaster.openSession(context, "xpro_c_square");
                        masterDB.getArtifactDao()
                                .getDatabase()
                                .execSQL("DELETE FROM artifact where REMOTE_ID=" + entity.id);
                    } catch (Exception e) {
                    }
                    // Keeps the own-artifact total in step with the deletion, without going below
                    // 0, so getTotalCount reflects it without a reload.
                    if (totalCount > 0) {
                        totalCount--;
                    }
                }
                // The response body is never inspected; reaching the parser counts as success.
                return true;
            }
        }, callback);
    }

    /**
     * Report one artifact and remove it from the local db.
     *
     * @param entity     the target artifact
     * @param reportType report type
     * @param reason     report message, sent only when not empty
     * @param callback   callback when report handled.
     * @return request identification
     */
    public long reportArtifact(@NonNull final Artifact entity, @NonNull final String reportType, @NonNull final String reason,
                               @NonNull final Callback2<Boolean> callback) {
        String url = UrlBuilder.buildApiUrl("cut/v1/artifact/report");
        return LoadCallbacks.request(url, new ParamsBuilder() {
            @Override
            public void build(JSONObject params) throws JSONException {
                params.put("art_id", entity.id);
                // The mission id is optional, as in the like call, and "msg" is left out when the
                // reason is empty.
                if (entity.mission != null && entity.mission.id > 0) {
                    params.put("act_id", entity.mission.id);
                }
                params.put("type", reportType);
                if (!TextUtils.isEmpty(reason)) {
                    params.put("msg", reason);
                }
            }
        }, new DataParser<Boolean>() {
            @Override
            public Boolean parseObject(Object object) throws JSONException {
                // delete artifact in local db
                try {
                    // A reported artifact is dropped from the local cache as with deletion. The
                    // response body is not inspected, and true is returned.
                    SquareDaoSession masterDB =
                            SquareDaoMaster.openSession(context, "xpro_c_square");
                    masterDB.getArtifactDao()
                            .getDatabase()
                            .execSQL("DELETE FROM artifact where REMOTE_ID=" + entity.id);
                } catch (Exception e) {
                }
                return true;
            }
        }, callback);
    }

    /**
     * Create an artifact.<br/>
     * This will upload file.
     *
     * @param filePath   path of the image file to upload
     * @param actId      mission id.
     * @param matId      material id.
     * @param callback   create callback.
     * @return request identification
     */
    public long createArtifact(@NonNull String filePath, long actId, long matId, @NonNull final Md5Callback callback) {
        final String fileMd5;
        try {
            File file = new File(filePath);
            // The file's MD5 is sent as "file_sign". A null result, or any exception while reading
            // the file, posts -998 on the UI thread and returns -1 without sending anything.
            fileMd5 = FileMd5Util.getFileMd5(file);
            if (fileMd5 == null) {
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        callback.onError(-998, "calc file md5 fault");
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
                return -1;
            }
        } catch (final Exception e) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    callback.onError(-998, "calc file md5 exception: " + e.getMessage());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return -1;
        }
        Account account = AccountHelper.getAccount(this.context);
        // Without a signed-in account no upload is attempted: -996 is posted and -1 is returned.
        if (null == account) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    callback.onError(-996, "user not login");
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return -1;
        }
        // Every form value is a string, so the numeric ids are converted; "supano" comes from the
        // account.
        Map<String, String> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        params.put("file_sign", fileMd5);
        params.put("module", "square");
        params.put("act_id", String.valueOf(actId));
        params.put("mat_id", String.valueOf(matId));
        params.put("supano", account.supaNo);
        // Uses the resource url builder rather than the API one, and the file is always typed as
        // image/jpg.
        String url = UrlBuilder.buildResourceUrl("cut/v1/artifact/create");
        return LoadCallbacks.upload(url, filePath, params, MediaType.parse("image/jpg"), callback);
    }
}
