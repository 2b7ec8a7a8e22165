package brimeren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennomex.camera.lite.globalprop.SolidStoreConfig;
import com.fennomex.camera.lite.store.StoreClient;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Loads store lists for the editors that pick materials by type (4 stickers, 5 status texts,
 * 6 face swap): the categories of a type, the groups of a category page by page, and the
 * materials of a group. Requests run off the main thread; results arrive on it.
 */
public final class StoreDataLoader {
    public static final StoreDataLoader INSTANCE = new StoreDataLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StoreDataLoader() {
    }

    /**
     * The store's top-level category of an editor type; 0 for a type the store has none of.
     */
    public static int topCategoryOf(int type) {
        switch (type) {
            case 4:
                return 900000;
            case 5:
                return 1000000;
            case 6:
                return 1100000;
            default:
                return 0;
        }
    }

    /** The categories (second level) under the type's top-level category. */
    public void loadCategoryList(final Context context, final int type,
                                 final ResultCallback<? super List<SolidCategoryInfo>> callback) {
        loadCategoryList(context, () -> requireTop(type), callback);
    }

    /** The categories (second level) under the top-level category that top gives. */
    void loadCategoryList(final Context context, final TopCategory top,
                          final ResultCallback<? super List<SolidCategoryInfo>> callback) {
        final Context appContext = context.getApplicationContext();
        run(callback, new Request<List<SolidCategoryInfo>>() {
            @Override
            public List<SolidCategoryInfo> load() throws Exception {
                JSONObject params = new JSONObject();
                params.put("oneClassifyId", top.get());
                JSONObject envelope = StoreClient.getInstance().post(appContext,
                        SolidStoreConfig.getInstance(appContext).getClassifyTreeUrl(), params);
                return new CategoryParser(appContext).parse(envelope, true);
            }
        });
    }

    /** One page (0-based) of the groups of a category, each with its materials. */
    public void loadResourceList(final Context context, final int type, final int page, final int pageSize,
                                 final int categoryId, final ResultCallback<? super List<StickerGroup>> callback) {
        loadResourceList(context, () -> requireTop(type), page, pageSize, categoryId, callback);
    }

    /** One page (0-based) of the groups of a category under the top-level category that top gives. */
    void loadResourceList(final Context context, final TopCategory top, final int page, final int pageSize,
                          final int categoryId, final ResultCallback<? super List<StickerGroup>> callback) {
        run(callback, groups(context.getApplicationContext(), top, categoryId, page, pageSize, true));
    }

    /**
     * The groups of a category under the top-level category that top gives: one page (0-based) of
     * them, or all where page and pageSize are null; save lets the parser record them.
     */
    static Request<List<StickerGroup>> groups(final Context appContext, final TopCategory top, final int categoryId,
                                              final Integer page, final Integer pageSize, final boolean save) {
        return new Request<List<StickerGroup>>() {
            @Override
            public List<StickerGroup> load() throws Exception {
                JSONObject params = new JSONObject();
                params.put("oneClassifyId", top.get());
                params.put("twoClassifyId", categoryId);
                params.putOpt("page", page);
                params.putOpt("pageSize", pageSize);
                JSONObject envelope = StoreClient.getInstance().post(appContext,
                        SolidStoreConfig.getInstance(appContext).getThirdClassifyUrl(), params);
                return new ClassifyParser(appContext, categoryId).parse(envelope, save);
            }
        };
    }

    /** One page (0-based) of the materials of a group. */
    public void loadStickers(final Context context, final int groupId, final int page, final int pageSize,
                             final int type, final ResultCallback<? super List<StickerInfo>> callback) {
        loadStickers(context, () -> requireTop(type), null, groupId, page, pageSize, null, true, callback);
    }

    /**
     * One page (0-based) of the materials of a group under the top-level category that top gives;
     * twoClassId and random go along where given, and cache lets the parser record them.
     */
    void loadStickers(final Context context, final TopCategory top, final Integer twoClassId, final int groupId,
                      final int page, final int pageSize, final Boolean random, final boolean cache,
                      final ResultCallback<? super List<StickerInfo>> callback) {
        final Context appContext = context.getApplicationContext();
        run(callback, new Request<List<StickerInfo>>() {
            @Override
            public List<StickerInfo> load() throws Exception {
                JSONObject params = new JSONObject();
                params.put("oneClassifyId", top.get());
                params.putOpt("twoClassifyId", twoClassId);
                params.put("classifyId", groupId);
                params.put("page", page);
                params.put("pageSize", pageSize);
                params.putOpt("random", random);
                JSONObject envelope = StoreClient.getInstance().post(appContext,
                        SolidStoreConfig.getInstance(appContext).getMaterialUrl(), params);
                return new MaterialParser(appContext, false).parse(envelope, cache);
            }
        });
    }

    private static int requireTop(int type) throws StoreClient.RequestException {
        int top = topCategoryOf(type);
        if (top == 0) {
            throw new StoreClient.RequestException(ResponseCode.CODE_REQUEST_ERROR);
        }
        return top;
    }

    interface Request<T> {
        T load() throws Exception;
    }

    /** A top-level category, worked out when the request runs. */
    interface TopCategory {
        int get() throws StoreClient.RequestException;
    }

    /**
     * Runs the request in the background and answers on the main thread: an empty list is
     * CODE_DATA_NULL, a malformed answer CODE_UN_KNOW.
     */
    <T extends List<?>> void run(final ResultCallback<? super T> callback, final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                ResponseCode error;
                try {
                    result = request.load();
                    error = result == null || result.isEmpty() ? ResponseCode.CODE_DATA_NULL : null;
                } catch (StoreClient.RequestException e) {
                    error = e.code;
                } catch (Exception e) {
                    error = ResponseCode.CODE_UN_KNOW;
                }
                final T data = result;
                final ResponseCode code = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == null) {
                            callback.onResult(data, false);
                        } else {
                            callback.onError(code);
                        }
                    }
                });
            }
        });
    }
}
