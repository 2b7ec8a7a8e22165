/*
 * Use case that asks StickerRepository for the sticker categories of one type and returns them to
 * the caller's CategoriesCallback. Requests travel in CategoriesRequestValues. Successful lists
 * are wrapped in CategoriesResponse and unwrapped again before delivery, so the caller receives
 * the same list and hasMore flag the repository produced. Errors pass through as ResponseCode.
 */
package brimeren;

import java.util.List;

public final class GetStickerCategoriesUseCase extends UseCase<GetStickerCategoriesUseCase.CategoriesRequestValues, Object> {
    private final StickerRepository stickerRepository;

    public GetStickerCategoriesUseCase(StickerRepository stickerRepository) {
        this.stickerRepository = stickerRepository;
    }

    @Override
    protected void execute(final CategoriesRequestValues requestValues) {
        stickerRepository.getCategories(requestValues.getType(), new StickerCallbacks.CategoriesCallback() {
            @Override
            public void onSuccess(List<SolidCategoryInfo> stickerCategoriesList, boolean hasMore) {
                // The response object only holds the reference, so the list the caller gets is the
                // repository's own list and is not copied.
                CategoriesResponse response = new CategoriesResponse(stickerCategoriesList);
                requestValues.getCallBack().onSuccess(response.getCategories(), hasMore);
            }

            @Override
            public void onError(ResponseCode errorCode) {
                // No mapping happens here; the caller converts the ResponseCode itself.
                requestValues.getCallBack().onError(errorCode);
            }
        });
    }

    /**
     * Immutable pair of category type and callback. The callback must be non-null, since both
     * outcomes call it.
     */
    public static final class CategoriesRequestValues implements UseCase.RequestValues {
        private final int type;

        private final StickerCallbacks.CategoriesCallback callBack;

        public CategoriesRequestValues(int type, StickerCallbacks.CategoriesCallback callBack) {
            this.type = type;
            this.callBack = callBack;
        }

        public int getType() {
            return type;
        }

        public StickerCallbacks.CategoriesCallback getCallBack() {
            return callBack;
        }
    }

    /**
     * Thin wrapper around the category list with no copying or filtering.
     */
    public static final class CategoriesResponse {
        private final List<SolidCategoryInfo> categories;

        public CategoriesResponse(List<SolidCategoryInfo> stickerCategoriesList) {
            this.categories = stickerCategoriesList;
        }

        public List<SolidCategoryInfo> getCategories() {
            return categories;
        }
    }
}
