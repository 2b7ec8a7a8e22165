/*
 * Shows the device's local images inside an EditStoreView as category tabs whose pictures the user
 * can pick. resetPageCount sets tabType. refreshTabs runs from onCreateView and from the reload
 * button, and loads on a background bolts Task either an album list (types 1 and 3) or one
 * category built from the first loaded image (type 10). The result then fills the view on the UI
 * thread. The items field is shared: each background query overwrites it, and ItemListener reuses
 * it to show a tab's images without a second query when the tab's id matches the first item's
 * bucket. Picks go to the SelectListener with false as the first argument.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.BaseGalleryFragment;
import com.fennomex.camera.lite.store.view.EditStoreView;

import brimeren.AlbumInfo;
import brimeren.AlbumItem;
import brimeren.GalleryManager;
import brimeren.ImageListLoader;
import brimeren.ResponseCode;
import brimeren.SolidCategoryInfo;
import brimeren.StatsReporter;
import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.StickerType;
import brimeren.StoreActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryFragment extends BaseGalleryFragment implements BackgroundView {
    private SelectListener listener;
    @BindView(R.id.edit_store_view)
    EditStoreView mEditStoreView;
    private ArrayList<AlbumItem> items;
    private String pageName;
    /**
     * Starts at 1, so the album tabs load if resetPageCount is never called; resetPageCount
     * assigns only 1, 3 and 10.
     */
    private int tabType = 1;

    @Override
    public void resetPageCount(int type) {
        // Maps the caller's tab index to this fragment's tab type. For example, type 1 gives
        // tabType 3, which refreshTabs treats like 1 (album tabs with the tab strip visible).
        // Unknown types keep the previous value. onCreateView reads the value for the first load,
        // so a later call only changes what a reload does.
        switch (type) {
            case 0:
                tabType = 1;
                break;
            case 1:
                tabType = 3;
                break;
            case 2:
                tabType = 10;
                break;
            default:
                break;
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "cutout_edit_page";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        ButterKnife.bind(this, view);
        refreshTabs();
        // The reload button reruns the whole load for the current tabType, including the
        // error-state cases.
        mEditStoreView.setReloadOnclickListener(this::onReloadClick);
        return view;
    }

    private void onReloadClick(View v) {
        refreshTabs();
    }

    private void refreshTabs() {
        switch (tabType) {
            case 1:
            case 3:
                loadMaterialsAsync();
                mEditStoreView.setTabVisibility(View.VISIBLE);
                break;
            case 10:
                loadCategoriesAsync();
                mEditStoreView.setTabVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void loadCategoriesAsync() {
        // callInBackground runs the query off the main thread. continueWith on UI_THREAD_EXECUTOR
        // brings control back so the view is touched only on the UI thread. The continuation also
        // runs when the query threw, which onCategoriesLoaded checks through isFaulted.
        Task.callInBackground(this::queryCategories).continueWith(this::onCategoriesLoaded, Task.UI_THREAD_EXECUTOR);
    }

    private ArrayList queryCategories() throws Exception {
        // Writes the shared items field, which showCategories reads afterwards instead of the task
        // result.
        items = ImageListLoader.loadImages(CameraApp.getGlobalContext());
        return items;
    }

    /**
     * A failed load shows the data-null error state.
     */
    private Object onCategoriesLoaded(Task<ArrayList> task) throws Exception {
        if (task.isFaulted()) {
            mEditStoreView.showErrorState(ResponseCode.CODE_DATA_NULL);
            return null;
        }
        // The task result is ignored here; showCategories works from the items field set by
        // queryCategories.
        showCategories();
        return null;
    }

    private void showCategories() {
        // A null or empty image list shows the same data-null state as a failed query.
        if (items == null || items.isEmpty()) {
            mEditStoreView.showErrorState(ResponseCode.CODE_DATA_NULL);
            return;
        }

        ArrayList<SolidCategoryInfo> categories = new ArrayList<>();

        // Only the first image's bucket becomes a tab. Its bucket id, narrowed from long to int,
        // is the category id and its bucket name is the title, and the tab starts with an empty
        // list.
        AlbumItem item = items.get(0);
        SolidCategoryInfo category = new SolidCategoryInfo((int) item.getBucketId(),
                item.getBucketName(), new ArrayList<>());
        categories.add(category);
        if (categories.isEmpty()) {
            mEditStoreView.showErrorState(ResponseCode.CODE_DATA_NULL);
            return;
        }
        // hasMore is false, so the category list is complete; a new ItemListener receives this
        // view's selection and paging callbacks.
        mEditStoreView.setCategories(categories, false, new ItemListener(), pageName, tabType, getChildFragmentManager());
    }

    private void loadMaterialsAsync() {
        Task.callInBackground(this::queryMaterials)
                .continueWith(this::onMaterialsLoaded, Task.UI_THREAD_EXECUTOR);
    }

    private List queryMaterials() throws Exception {
        // Copies the recent items into a new list held in the shared items field, then fetches the
        // album list from the GalleryManager singleton.
        items = new ArrayList<>(ImageListLoader.loadRecentItems(CameraApp.getGlobalContext()));
        List<AlbumInfo> albums = GalleryManager.getInstance().getAlbums();

        // 将与第一个条目所属分组相同的相册移到列表首位
        if (items != null && items.size() > 0) {
            AlbumItem item = items.get(0);
            AlbumInfo album = null;
            // Example: a first recent item with bucket id 9 and albums whose times are 5, 9 and 12
            // gives 9, 5, 12. The remove inside the for-each is followed at once by break, so the
            // loop never steps on after the change. Albums with no match keep their order.
            for (AlbumInfo info : albums) {
                if (info.getTime() == item.getBucketId()) {
                    albums.remove(info);
                    album = info;
                    break;
                }
            }
            if (album != null) {
                albums.add(0, album);
            }
        }
        return albums;
    }

    private Object onMaterialsLoaded(Task<List> task) throws Exception {
        if (task.isFaulted()) {
            // A failed query is passed on as null, which showMaterials turns into the data-null
            // error state.
            showMaterials(null);
            return null;
        }
        showMaterials(task.getResult());
        return null;
    }

    @Override
    public void refresh() {
        // Calls made while mEditStoreView is not bound are ignored.
        if (mEditStoreView == null) {
            return;
        }
        mEditStoreView.refreshPages();
    }

    @Override
    public void setState(int type, String assetId) {
        if (mEditStoreView == null) {
            return;
        }
        mEditStoreView.notifyResourceChanged(type, assetId);
    }

    private void showMaterials(List<AlbumInfo> albums) {
        if (albums == null || albums.isEmpty()) {
            mEditStoreView.showErrorState(ResponseCode.CODE_DATA_NULL);
            return;
        }

        ArrayList<SolidCategoryInfo> categories = new ArrayList<>();
        // idSet keeps the first album for each time value and drops later duplicates. With times
        // 9, 5, 9 the tabs are 9 and 5, in that order. Since queryMaterials moved the matching
        // album to the front, the tab for the newest item's bucket comes first. The time is
        // narrowed to int for the category id.
        Set<Long> idSet = new HashSet<>();

        for (AlbumInfo item : albums) {
            if (idSet.contains(item.getTime())) {
                continue;
            }
            SolidCategoryInfo category = new SolidCategoryInfo((int) item.getTime(), item.getName(), new ArrayList<>());
            categories.add(category);
            idSet.add(item.getTime());
        }
        if (categories.isEmpty()) {
            mEditStoreView.showErrorState(ResponseCode.CODE_DATA_NULL);
            return;
        }
        mEditStoreView.setCategories(categories, false, new ItemListener(), pageName, tabType, getChildFragmentManager());
    }

    /**
     * Converts album items into StickerInfo entries: the id becomes the sticker id, the path is
     * passed twice, and the type is NORMAL. They are handed to the view as the topics of one
     * category. With sub true, a LinkedHashMap keeps sections in first-seen order and each section
     * becomes a group numbered from 0. Otherwise all items form a single untitled group with id 0.
     */
    private void groupAndShowAssets(final List<AlbumItem> stickers, final int categoryId, boolean sub) {
        List<StickerGroup> topics = new ArrayList<>();
        if (sub) {
            Map<CharSequence, List<AlbumItem>> group = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
            List<AlbumItem> mList = null;
            for (int i = 0; i < stickers.size(); i++) {
                AlbumItem sticker = stickers.get(i);
                if (group.containsKey(sticker.getSection())) {
                    // 分组已存在，加入当前的分组列表
                    mList.add(stickers.get(i));
                } else {
                    // 分组不存在，新建分组列表并以分组名作为 key 加入
                    mList = new ArrayList<>();
                    mList.add(sticker);
                    group.put(sticker.getSection(), mList);
                }
            }
            int i = 0;
            for (Map.Entry<CharSequence, List<AlbumItem>> entry : group.entrySet()) {
                String tag = entry.getKey().toString();
                List<AlbumItem> list = entry.getValue();
                List<StickerInfo> items = new ArrayList<>();
                for (AlbumItem item : list) {
                    StickerInfo info = new StickerInfo(
                            String.valueOf(item.getId()),
                            0, "", 0, "", "", "", "",
                            item.getPath(), true, item.getPath(),
                            StickerType.NORMAL, 0
                    );
                    items.add(info);
                }
                StickerGroup group1 = new StickerGroup(i++,
                        tag, "", "", "",
                        items);
                topics.add(group1);
            }
            // hasMore is false, so the whole category is delivered in one call.
            mEditStoreView.setStickerTopics(categoryId, topics, false);
        } else {
            List<StickerInfo> items = new ArrayList<>();
            for (AlbumItem item : stickers) {
                StickerInfo info = new StickerInfo(
                        String.valueOf(item.getId()),
                        0, "", 0, "", "", "", "",
                        item.getPath(), true, item.getPath(),
                        StickerType.NORMAL, 0
                );
                items.add(info);
            }
            StickerGroup stickerGroup = new StickerGroup(0, "",
                    "", "", "", items);
            topics.add(stickerGroup);
            mEditStoreView.setStickerTopics(categoryId, topics, false);
        }
    }

    /**
     * Handles EditStoreView's callbacks for the gallery tabs. As an inner class it reads the
     * fragment's items, tabType, listener and view directly.
     */
    class ItemListener implements StoreActionListener {

        private static List fetchAssets(int categoryId) throws Exception {
            return ImageListLoader.loadAlbumItems(CameraApp.getGlobalContext(), categoryId);
        }

        /**
         * Runs on the UI thread after fetchAssets. A failure shows the data-null state; otherwise
         * the album's items are shown as one ungrouped group.
         */
        private Object onAssetsFetched(int categoryId,
                                       Task<List> task) throws Exception {
            if (task.isFaulted()) {
                mEditStoreView.showErrorState(ResponseCode.CODE_DATA_NULL);
                return null;
            }
            List List = task.getResult();
            groupAndShowAssets(List, categoryId, false);
            return null;
        }

        @Override
        public void onCountChanged(int classId, int totalCount) {
            // 已加载的条目属于该分类时直接分组显示，否则在后台加载该分类的条目
            if (items != null && items.size() > 0 && (int) items.get(0).getBucketId() == classId) {
                groupAndShowAssets(items, classId, true);
            } else {
                // classId is captured by both lambdas, so the background load and the UI
                // continuation work on the category that asked, even if another tab is opened
                // meanwhile.
                Task.callInBackground(() -> fetchAssets(classId)).continueWith(task1 -> onAssetsFetched(classId, task1), Task.UI_THREAD_EXECUTOR);
            }
        }

        @Override
        public void onItemChanged(int categoryId, String groupName, StickerInfo sticker) {
            if (listener != null) {
                // Passes false as the first argument; OnlineFragment passes true.
                listener.onSelect(false, sticker, GalleryFragment.this);
            }
            // Only tab type 1 marks the picked image in the view; types 3 and 10 leave the marks
            // unchanged.
            if (1 == tabType) {
                mEditStoreView.notifyResourceChanged(categoryId, sticker.getStickerId());
            }
        }

        @Override
        public void onNameChanged(String groupName, String itemName) {
            // Logs a click whose third field depends on tabType; types 1 and 3 log nothing.
            if (2 == tabType) {
                StatsReporter.logEvent("store_asset_click",
                        pageName, "foreground", "", "local_gallery", "local");
            } else if (tabType == 0) {
                StatsReporter.logEvent("store_asset_click",
                        pageName, "background", "", "local_gallery", "local");
            } else if (10 == tabType) {
                StatsReporter.logEvent("store_asset_click",
                        pageName, "sticker", "", "local_gallery", "local");
            }
        }

        @Override
        public void onItemRemoved(int classId, String groupName, StickerInfo sticker) {
        }
    }
}
