package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.store.StoreClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the store lists of the cutout editor's online pages by tab type: 0 the backgrounds
 * (top-level category 800000), 2 the import materials (the groups of 800000/8020) and 4 the
 * stickers. It asks for the categories, the groups of a category page by page, the groups of a
 * second-level category as categories, and the materials of a group. Requests go through
 * StoreClient on StoreDataLoader's threads; results arrive on the main thread.
 */
public final class StickerApi {
    public static final StickerApi INSTANCE = new StickerApi();

    /** The backgrounds' top-level category, and the import materials' category under it. */
    private static final int BACKGROUND_CLASS = 800000;
    private static final int FOREGROUND_CLASS = 8020;

    private StickerApi() {
    }

    /** The categories of a tab type. */
    public void loadCategories(Context context, final int tabType,
                               final ResultCallback<? super List<SolidCategoryInfo>> callback) {
        if (tabType == 2) {
            loadCategoriesInGroup(context, BACKGROUND_CLASS, FOREGROUND_CLASS, false, callback);
            return;
        }
        StoreDataLoader.INSTANCE.loadCategoryList(context, () -> topCategoryOf(tabType), callback);
    }

    /**
     * The groups of a second-level category, each as a category of its own; needSave records
     * them in the store's records as well.
     */
    public void loadCategoriesInGroup(Context context, final int oneClassId, final int twoClassId,
                                      final boolean needSave,
                                      final ResultCallback<? super List<SolidCategoryInfo>> callback) {
        final StoreDataLoader.Request<List<StickerGroup>> groups = StoreDataLoader.groups(
                context.getApplicationContext(), () -> oneClassId, twoClassId, null, null, needSave);
        StoreDataLoader.INSTANCE.run(callback, new StoreDataLoader.Request<List<SolidCategoryInfo>>() {
            @Override
            public List<SolidCategoryInfo> load() throws Exception {
                List<SolidCategoryInfo> categories = new ArrayList<>();
                for (StickerGroup group : groups.load()) {
                    categories.add(new SolidCategoryInfo(group.getTopicId(), group.getClassifyName(),
                            new ArrayList<SolidCategoryInfo>()));
                }
                return categories;
            }
        });
    }

    /** One page (0-based) of the groups of a category of a tab type, each with its materials. */
    public void loadStickerGroups(Context context, final int tabType, final int categoryId, final int pageSize,
                                  final int page, final ResultCallback<? super List<StickerGroup>> callback) {
        StoreDataLoader.INSTANCE.loadResourceList(context, () -> topCategoryOf(tabType), page, pageSize, categoryId,
                callback);
    }

    /**
     * One page (0-based) of the materials of a group under oneClassId/twoClassId. random asks the
     * server to shuffle them; cache lets the parser record them.
     */
    public void loadStickers(Context context, final int oneClassId, final int twoClassId, final int groupId,
                             final int page, final int pageSize, final boolean random, final boolean cache,
                             final ResultCallback<? super List<StickerInfo>> callback) {
        StoreDataLoader.INSTANCE.loadStickers(context, () -> oneClassId, twoClassId, groupId, page, pageSize, random,
                cache, callback);
    }

    /** The top-level category of a tab type: the backgrounds for 0, the stickers for 4. */
    private static int topCategoryOf(int tabType) throws StoreClient.RequestException {
        switch (tabType) {
            case 0:
                return BACKGROUND_CLASS;
            case 4:
                return StoreDataLoader.topCategoryOf(4);
            default:
                throw new StoreClient.RequestException(ResponseCode.CODE_REQUEST_ERROR);
        }
    }
}
