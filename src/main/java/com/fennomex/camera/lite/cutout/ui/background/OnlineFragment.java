/*
 * Shows downloadable stickers and backgrounds from StickerApi inside an EditStoreView and reports
 * picks to a SelectListener. resetPageCount sets tabType to 0, 2, 4, 7 or 8. loadCurrentTab, run
 * from onCreateView and from the reload button, loads that tab's categories. EditStoreView then
 * calls OnlineItemListener to page in stickers, apply a pick or start a download. On tab 0 a
 * MissionCache loads missions next to the categories, and tabs and sticker lists that match a
 * mission get a marker and a mission view. Network callbacks return early once the fragment is
 * detached.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.BaseGalleryFragment;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.store.view.EditStoreView;
import com.fennomex.camera.lite.views.MissionBriefSymbolView;

import brimeren.CommunityHelper;
import brimeren.CutoutState;
import brimeren.DownloadCallback;
import brimeren.MissionCache;
import brimeren.ResourceItem;
import brimeren.ResponseCode;
import brimeren.ResultCallback;
import brimeren.SolidCategoryInfo;
import brimeren.SquareBundleBean;
import brimeren.StatsReporter;
import brimeren.StickerApi;
import brimeren.StickerDownloader;
import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.StoreActionListener;
import brimeren.TabResourceAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnlineFragment extends BaseGalleryFragment implements BackgroundView, EditStoreView.TabChangedListener {
    @BindView(R.id.edit_store_view)
    EditStoreView mEditStoreView;
    /**
     * Set only from CutoutState's source when it has category type 7 or 8; the tab 7 and 8 loads
     * read its class and topic ids.
     */
    private SquareBundleBean currentCategory;
    /**
     * Page sizes sent to StickerApi: 7 sticker groups per page for tabs 0 and 4, and 80 stickers
     * per request for the detail loads.
     */
    private static final Integer ITEMS_PER_PAGE_SMALL = 7;
    private static final Integer ITEMS_PER_PAGE_LARGE = 80;
    private SelectListener listener;
    /**
     * Holds the first argument of the last onNameChanged call. A finished download whose sticker
     * id equals it is applied and the field is reset.
     */
    private String selectedItemId = "";
    private String pageName;
    private int tabType = 0;
    private MissionCache missionManager;
    /**
     * Missions shown so far, keyed by category id and appended by showMissionForCategory.
     */
    private LongSparseArray<Mission> missionCache = new LongSparseArray<Mission>();

    @Override
    public void setState(int typePosition, String itemId) {
        if (mEditStoreView != null) {
            mEditStoreView.notifyResourceChanged(typePosition, itemId);
        }
        // Clears the community mission when the position is 0 or below, or the id is empty or "0".
        // itemId must not be null, since isEmpty is called on it.
        if (typePosition <= 0 || itemId.isEmpty() || "0".equals(itemId)) {
            CommunityHelper.setMission(null);
        }
    }

    @Override
    public void refresh() {
        if (mEditStoreView == null) {
            return;
        }
        mEditStoreView.refreshPages();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "cutout_edit_page";
        missionManager = new MissionCache();
    }

    @Override
    public void resetPageCount(int type) {
        // Example: type 0 with a source of category type 7 sets tabType 7 and stores the source,
        // and a null source gives tabType 0. A source of any other type keeps the previous
        // tabType. Type 1 gives 2 and type 2 gives 4.
        switch (type) {
            case 0:
                SquareBundleBean categoryBundle = CutoutState.getSource();
                if (categoryBundle == null) {
                    tabType = 0;
                } else if (7 == categoryBundle.categoryType) {
                    tabType = categoryBundle.categoryType;
                    currentCategory = categoryBundle;
                } else if (8 == categoryBundle.categoryType) {
                    tabType = categoryBundle.categoryType;
                    currentCategory = categoryBundle;
                }

                break;
            case 1:
                tabType = 2;
                break;
            case 2:
                tabType = 4;
                break;
            default:
                break;
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    private boolean isDetachedFromUi() {
        // isAdded is false once the fragment has left its activity; each callback checks this
        // before touching views.
        return (!isAdded());
    }

    private void loadCurrentTab() {
        switch (tabType) {
            case 0:
                // Tab 0 starts the mission load and the category load together. Both completions
                // call markMissionCategories, which returns until missions and categories both
                // exist, so the tabs are marked by whichever load finishes last.
                loadMissionsThenRefresh();
                loadCategoryList();
                break;
            case 2:
            case 4:
                loadCategoryList();
                break;
            case 7:
                loadCategoriesForGroup();
                break;
            case 8:
                showCustomGroup();
                break;
            default:
                break;
        }
    }

    private void loadMissionsThenRefresh() {
        missionManager.loadMissions(new MissionCache.OnMissionsLoadListener() {
            @Override
            public void onLoaded(@Nullable List<Mission> missions) {
                // A null list ends here. Otherwise the tabs are marked and the mission for the
                // currently selected category is shown.
                if (missions == null) {
                    return;
                }
                markMissionCategories();
                int categoryId = mEditStoreView.getCurrentCategoryId();
                showMissionForCategory(categoryId);
            }
        });
    }

    private void loadCategoryList() {
        // tabType is sent as the category kind, so tabs 0, 2 and 4 each fetch their own list.
        StickerApi.INSTANCE.loadCategories(getContext(),
                tabType,
                new ResultCallback<List<SolidCategoryInfo>>() {
                    @Override
                    public void onResult(List<SolidCategoryInfo> items, boolean hasMore) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        showCategories(items, hasMore);
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        mEditStoreView.showErrorState(code);
                    }
                });
    }

    private void loadCategoriesForGroup() {
        // Needs currentCategory, so it is reached only on tab 7 after resetPageCount stored a
        // source. It fetches the categories under that source's one and two class ids.
        StickerApi.INSTANCE.loadCategoriesInGroup(getContext(),
                currentCategory.oneClassId,
                currentCategory.twoClassId,
                false,
                new ResultCallback<List<SolidCategoryInfo>>() {
                    @Override
                    public void onResult(List<SolidCategoryInfo> items, boolean hasMore) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        showCategories(items, hasMore);
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        mEditStoreView.showErrorState(code);
                    }
                });
    }

    private void showCustomGroup() {
        // Tab 8 makes no request: one tab is built from the stored source's topic id and name,
        // with an empty list.
        ArrayList<SolidCategoryInfo> categories = new ArrayList<>();
        SolidCategoryInfo category = new SolidCategoryInfo(
                currentCategory.topicId, currentCategory.topicName, new ArrayList<>());
        categories.add(category);
        mEditStoreView.setCategories(categories, false,
                new OnlineItemListener(), pageName, tabType, getChildFragmentManager());
    }

    private void showCategories(List<SolidCategoryInfo> categories, Boolean hasMore) {
        if (isDetachedFromUi()) {
            return;
        }
        mEditStoreView.setCategories(
                categories, hasMore, new OnlineItemListener(), pageName, tabType, getChildFragmentManager());
        // Runs after setCategories so that getCategoriesList returns the list just shown.
        markMissionCategories();
    }

    private void markMissionCategories() {
        if (tabType != 0) {
            return;
        }
        List<SolidCategoryInfo> categories = mEditStoreView.getCategoriesList();
        List<Mission> missions = missionManager.getMissions();
        if (missions == null || categories == null) {
            return;
        }
        List<Integer> hasMissionList = new ArrayList<>();
        for (SolidCategoryInfo info : categories) {
            int id = info.getClassifyId();
            // Example: categories 3, 5 and 9 where only 5 has a mission give hasMissionList [5],
            // and the view marks only that tab.
            Mission mission = SquareManager.findMission(
                    800000L, id, missions);
            if (mission != null) {
                hasMissionList.add(id);
            }
        }
        mEditStoreView.updateTabMissionTitles(hasMissionList);
    }

    /**
     * Needs tab 0, a non-negative category, cached missions and that category's loaded groups. It
     * collects the groups' topic ids and asks SquareManager for a mission among those subjects. On
     * a match it preloads the mission and wraps a MissionBriefSymbolView in a ResourceItem of the
     * MISSION view type, keyed by mission id. It then inserts the item into that category and
     * records the mission. It runs after missions load, after each page of groups and on tab
     * selection.
     */
    private void showMissionForCategory(int category) {
        if (tabType != 0) {
            return;
        }
        if (category < 0) {
            return;
        }
        List<StickerGroup> groupList = mEditStoreView.getStickerTopics(category);
        List<Mission> missions = missionManager.getMissions();
        if (missions == null || groupList == null) {
            return;
        }
        List<Long> subjectIds = new ArrayList<>();
        for (StickerGroup group : groupList) {
            if (group != null) {
                subjectIds.add((long) group.getTopicId());
            }
        }
        Mission mission = SquareManager.findMissionInSubjects(800000L, category, subjectIds, missions);
        if (mission != null) {
            missionManager.preloadMission(mission.id);
            MissionBriefSymbolView view =
                    MissionBriefSymbolView.create(context, mission);
            view.setPresent(missionManager);
            ResourceItem<View> item = new ResourceItem<>(TabResourceAdapter.ViewType.MISSION.ordinal());
            item.setResourceId(String.valueOf(mission.id));
            item.setView(view);
            mEditStoreView.applyTargetResource(category, item);
            missionCache.append(category, mission);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        ButterKnife.bind(this, view);
        // Reload and tab listeners are set before the first load starts.
        mEditStoreView.setReloadOnclickListener(this::onReloadClick);
        mEditStoreView.setTabChangedListener(this);
        loadCurrentTab();
        return view;
    }

    private void onReloadClick(View v) {
        loadCurrentTab();
    }

    class OnlineItemListener implements StoreActionListener {
        @Override
        public void onCountChanged(int typePosition, int positionCount) {
            // typePosition is the category id and positionCount is passed on as the page index or
            // count. Tabs 0 and 4 page sticker groups 7 at a time. Tab 2 loads from the fixed
            // class ids 800000 and 8020 with the random and cache flags on. Tabs 7 and 8 use the
            // stored source's class ids with both flags off.
            switch (tabType) {
                case 0:
                case 4:
                    loadAssetPage(typePosition, positionCount);
                    break;
                case 2:
                    loadAssetsDetail(800000, 8020, typePosition, positionCount, true, true);
                    break;
                case 7:
                case 8:
                    loadAssetsDetail(currentCategory.oneClassId, currentCategory.twoClassId, typePosition, positionCount,
                            false, false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemChanged(int typePosition, String groupId, StickerInfo item) {
            if (listener != null) {
                listener.onSelect(true, item, OnlineFragment.this);
            }
            // Tabs 0, 7 and 8 mark the pick and log it as background. Tab 0 also looks up the
            // mission for the picked topic and hands it to CommunityHelper, null when none
            // matches. Tab 2 only logs it as foreground, and tab 4 does neither.
            if (tabType == 0 || 7 == tabType
                    || 8 == tabType) {
                mEditStoreView.notifyResourceChanged(typePosition, item.getStickerId());
                StatsReporter.logEvent("apply_btn",
                        pageName, "background", groupId, item.getStickerId() + "");
                if (tabType == 0) {
                    Mission mission = SquareManager.findMissionForSubject(
                            800000L, typePosition, item.getTopicId(),
                            missionManager.getMissions());
                    CommunityHelper.setMission(mission);
                }
            } else if (2 == tabType) {
                StatsReporter.logEvent("apply_btn",
                        pageName, "foreground", groupId, item.getStickerId() + "");
            }
        }

        @Override
        public void onNameChanged(String groupId, String name) {
            selectedItemId = groupId;
            if (2 == tabType) {
                StatsReporter.logEvent("store_asset_click",
                        pageName, "foreground", name, groupId + "", "online");

            } else if ((tabType == 0 ||
                    7 == tabType
                    || 8 == tabType)) {
                StatsReporter.logEvent("store_asset_click",
                        pageName, "background", name, groupId + "", "online");
            }
        }

        @Override
        public void onItemRemoved(int typePosition, String groupId, StickerInfo item) {
            // Starts a download of the sticker through StickerDownloader. Progress, success and
            // error go back to the view for the same category and sticker id, and each returns
            // early once the fragment is detached.
            StickerDownloader.INSTANCE.download(context, item, pageName, new DownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {
                    if (isDetachedFromUi()) {
                        return;
                    }
                    mEditStoreView.updateStickerProgress(typePosition, item.getStickerId(), progress);
                }

                @Override
                public void onSuccess(String filePath) {
                    if (isDetachedFromUi()) {
                        return;
                    }
                    // Applies the downloaded sticker only if its id matches the recorded
                    // selection. It is marked local with the new file path before onItemChanged
                    // runs again. The selection is cleared first, so a repeated callback does not
                    // apply it twice.
                    if (TextUtils.equals(item.getStickerId(), selectedItemId)) {
                        selectedItemId = "";
                        item.setLocal(true);
                        item.setFilePath(filePath);
                        onItemChanged(typePosition, groupId, item);
                    }
                    mEditStoreView.onStickerDownloaded(typePosition, item.getStickerId(), filePath);
                }

                @Override
                public void onError(DownloadInfo downloadInfo) {
                    if (isDetachedFromUi()) {
                        return;
                    }
                    mEditStoreView.onStickerDownloadError(typePosition, item.getStickerId(), downloadInfo);
                }
            });
        }
    }

    private void loadAssetPage(int categoryId, int pageIndex) {
        StickerApi.INSTANCE.loadStickerGroups(context,
                tabType,
                categoryId,
                ITEMS_PER_PAGE_SMALL,
                pageIndex,
                new ResultCallback<List<StickerGroup>>() {
                    @Override
                    public void onResult(List<StickerGroup> items, boolean hasMore) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        mEditStoreView.setStickerTopics(categoryId, items, hasMore);
                        // The mission lookup is skipped for category ids of 0 and below.
                        if (categoryId > 0) {
                            showMissionForCategory(categoryId);
                        }
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        mEditStoreView.handleError(code, categoryId);
                    }
                });
    }

    private void loadAssetsDetail(int oneClassId,
                                  int twoClassId,
                                  int groupId,
                                  int count,
                                  boolean random,
                                  boolean cache) {
        StickerApi.INSTANCE.loadStickers(context,
                oneClassId,
                twoClassId,
                groupId,
                count,
                ITEMS_PER_PAGE_LARGE,
                random,
                cache,
                new ResultCallback<List<StickerInfo>>() {
                    @Override
                    public void onResult(List<StickerInfo> items, boolean hasMore) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        // Results are stored under groupId, the category position passed in from
                        // onCountChanged.
                        mEditStoreView.setWordics(groupId, items, hasMore);
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        if (isDetachedFromUi()) {
                            return;
                        }
                        mEditStoreView.handleError(code, groupId);
                    }
                });
    }

    @Override
    public void onTabSelected(int position) {
        // A tab is selected, then try to show the mission of the current category.
        int categoryId = mEditStoreView.getCurrentCategoryId();
        showMissionForCategory(categoryId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancelAll on the mission cache when the fragment is destroyed; the null check
        // covers the case where onCreate never ran.
        if (missionManager != null) {
            missionManager.cancelAll();
        }
    }
}
