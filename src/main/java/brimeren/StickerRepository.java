package brimeren;

import android.app.Activity;
import android.content.Context;

import com.okdownload.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker page's data: categories, groups and stickers of its store type (4 stickers, 5
 * status texts) through StoreDataLoader, and sticker files through StickerDownloader.
 */
public final class StickerRepository {
    private final Context context;
    private final int type;

    public StickerRepository(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public void getCategories(int type, final StickerCallbacks.CategoriesCallback callback) {
        StoreDataLoader.INSTANCE.loadCategoryList(context, type, new ResultCallback<List<SolidCategoryInfo>>() {
            @Override
            public void onResult(List<SolidCategoryInfo> result, boolean isFromCache) {
                callback.onSuccess(result, isFromCache);
            }

            @Override
            public void onError(ResponseCode cause) {
                callback.onError(cause);
            }
        });
    }

    /** One page of a category's groups; a full page may have another after it. */
    public void getStickerTopics(int categoryId, final int pageIndex, final int pageSize,
                                 final StickerCallbacks.TopicsCallback callback) {
        StoreDataLoader.INSTANCE.loadResourceList(context, type, pageIndex, pageSize, categoryId,
                new ResultCallback<List<StickerGroup>>() {
                    @Override
                    public void onResult(List<StickerGroup> result, boolean isFromCache) {
                        callback.onSuccess(pageIndex, result, result.size() >= pageSize);
                    }

                    @Override
                    public void onError(ResponseCode cause) {
                        callback.onError(cause);
                    }
                });
    }

    /** One page of a category's stickers: those of a page of its groups, in order. */
    public void getStickers(int categoryId, final int pageIndex, final int pageSize,
                            final StickerCallbacks.StickersCallback callback) {
        StoreDataLoader.INSTANCE.loadResourceList(context, type, pageIndex, pageSize, categoryId,
                new ResultCallback<List<StickerGroup>>() {
                    @Override
                    public void onResult(List<StickerGroup> result, boolean isFromCache) {
                        List<StickerInfo> stickers = new ArrayList<>();
                        for (StickerGroup group : result) {
                            stickers.addAll(group.getStickers());
                        }
                        callback.onSuccess(pageIndex, stickers, result.size() >= pageSize);
                    }

                    @Override
                    public void onError(ResponseCode cause) {
                        callback.onError(cause);
                    }
                });
    }

    public void downloadSticker(Activity activity, StickerInfo stickerInfo, String fromSource,
                                final StickerCallbacks.DownloadCallback callback) {
        StickerDownloader.INSTANCE.download(activity, stickerInfo, fromSource, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(String filePath) {
                callback.onSuccess(filePath);
            }

            @Override
            public void onError(DownloadInfo downloadInfo) {
                callback.onError(downloadInfo);
            }
        });
    }
}
