package brimeren;

import com.okdownload.DownloadInfo;

import java.util.List;

/**
 * The answers of the sticker page's requests.
 */
public final class StickerCallbacks {

    private StickerCallbacks() {
    }

    public interface CategoriesCallback {
        void onSuccess(List<SolidCategoryInfo> stickerCategoriesList, boolean hasMore);

        void onError(ResponseCode errorCode);
    }

    /** A page of sticker groups; hasMore when another page may follow. */
    public interface TopicsCallback {
        void onSuccess(int pageIndex, List<StickerGroup> stickerTopicList, boolean hasMore);

        void onError(ResponseCode errorCode);
    }

    /** A page of stickers; hasMore when another page may follow. */
    public interface StickersCallback {
        void onSuccess(int pageIndex, List<StickerInfo> stickerList, boolean hasMore);

        void onError(ResponseCode errorCode);
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess(String filePath);

        void onError(DownloadInfo downloadInfo);
    }
}
