/*
 * Use case that loads one page of sticker groups for a category through StickerRepository's
 * getStickerTopics and relays the result to the caller's TopicsCallback. TopicsRequestValues
 * carries the category id, page index, page size and callback. Each successful page passes through
 * TopicsResponse on its way to the caller. The page index passed on is the one the repository
 * reports back, so a caller can match late replies to the page they belong to.
 */
package brimeren;

import java.util.List;

/**
 * 显示表情列表的UseCase
 */
public final class GetStickerTopicsUseCase extends UseCase<GetStickerTopicsUseCase.TopicsRequestValues, Object> {
    private final StickerRepository stickerRepository;

    public GetStickerTopicsUseCase(StickerRepository stickerRepository) {
        this.stickerRepository = stickerRepository;
    }

    @Override
    protected void execute(final TopicsRequestValues requestValues) {
        stickerRepository.getStickerTopics(requestValues.getCategoryId(), requestValues.getPageIndex(),
                requestValues.getPageSize(), new StickerCallbacks.TopicsCallback() {
                    @Override
                    public void onSuccess(int pageIndex, List<StickerGroup> stickerTopicList, boolean hasMore) {
                        // The wrapper keeps the repository's list reference, so the caller sees
                        // that same list along with hasMore.
                        TopicsResponse response = new TopicsResponse(stickerTopicList);
                        // The pageIndex given here is the repository's value, not the one from the
                        // request, so the caller should rely on it when placing results.
                        requestValues.getCallBack().onSuccess(pageIndex, response.getTopics(), hasMore);
                    }

                    @Override
                    public void onError(ResponseCode errorCode) {
                        // The error code is relayed without translation.
                        requestValues.getCallBack().onError(errorCode);
                    }
                });
    }

    /**
     * Immutable request; every field is fixed at construction, and the callback must be non-null
     * because both outcomes call it.
     */
    public static final class TopicsRequestValues implements UseCase.RequestValues {

        private final int categoryId;

        private final int pageIndex;

        /**
         * Number of groups asked for per page; no range check is made here.
         */
        private final int pageSize;

        private final StickerCallbacks.TopicsCallback callBack;

        public TopicsRequestValues(int categoryId, int pageIndex, int pageSize, StickerCallbacks.TopicsCallback callBack) {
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

        public StickerCallbacks.TopicsCallback getCallBack() {
            return callBack;
        }
    }

    /**
     * Holds the page's group list by reference with no copying.
     */
    public static final class TopicsResponse {
        private final List<StickerGroup> topics;

        public TopicsResponse(List<StickerGroup> stickerTopicsList) {
            this.topics = stickerTopicsList;
        }

        public List<StickerGroup> getTopics() {
            return topics;
        }
    }
}
