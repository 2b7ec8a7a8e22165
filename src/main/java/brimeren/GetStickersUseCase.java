/*
 * Use case that loads one page of individual stickers for a category through StickerRepository's
 * getStickers and returns it to the caller's StickersCallback. StickersRequestValues carries the
 * category id, page index, page size and callback. Results pass through StickersResponse and reach
 * the caller with the repository's page index and hasMore flag. The flow mirrors
 * GetStickerTopicsUseCase, but with StickerInfo lists in place of StickerGroup lists.
 */
package brimeren;

import java.util.List;

/**
 * 显示表情列表的UseCase
 */
public final class GetStickersUseCase extends UseCase<GetStickersUseCase.StickersRequestValues, Object> {
    private final StickerRepository stickerRepository;

    public GetStickersUseCase(StickerRepository stickerRepository) {
        this.stickerRepository = stickerRepository;
    }

    @Override
    protected void execute(final StickersRequestValues requestValues) {
        stickerRepository.getStickers(requestValues.getCategoryId(), requestValues.getPageIndex(),
                requestValues.getPageSize(), new StickerCallbacks.StickersCallback() {
                    @Override
                    public void onSuccess(int pageIndex, List<StickerInfo> stickerList, boolean hasMore) {
                        // The wrapper keeps the repository's list, so the caller receives that
                        // same list.
                        StickersResponse response = new StickersResponse(stickerList);
                        // The page index comes from the repository's reply rather than the
                        // request, which lets callers place late pages correctly.
                        requestValues.getCallBack().onSuccess(pageIndex, response.getStickers(), hasMore);
                    }

                    @Override
                    public void onError(ResponseCode errorCode) {
                        // The ResponseCode passes through; the caller maps it to a user-facing
                        // result.
                        requestValues.getCallBack().onError(errorCode);
                    }
                });
    }

    /**
     * Immutable request object. Its callback must be non-null, since every outcome calls it.
     */
    public static final class StickersRequestValues implements UseCase.RequestValues {

        private final int categoryId;

        private final int pageIndex;

        /**
         * Number of stickers per page; any int is accepted and passed on.
         */
        private final int pageSize;

        private final StickerCallbacks.StickersCallback callBack;

        public StickersRequestValues(int categoryId, int pageIndex, int pageSize, StickerCallbacks.StickersCallback callBack) {
            this.categoryId = categoryId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.callBack = callBack;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public StickerCallbacks.StickersCallback getCallBack() {
            return callBack;
        }
    }

    /**
     * Holds the sticker list by reference with no filtering or copying.
     */
    public static final class StickersResponse {
        private final List<StickerInfo> stickers;

        public StickersResponse(List<StickerInfo> stickerTopicsList) {
            this.stickers = stickerTopicsList;
        }

        public List<StickerInfo> getStickers() {
            return stickers;
        }
    }
}
