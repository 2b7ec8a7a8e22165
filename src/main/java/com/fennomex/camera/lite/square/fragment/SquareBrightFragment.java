/*
 * Shows a feed of missions and artifacts in a pull-to-refresh list, with paging, a loading and
 * error overlay and a login prompt the user can close. Setup needs both the inflated view and a
 * data provider, and initList builds the adapter and starts the first request only once both
 * exist. A full reload goes through dataProvider.forwardLikeObserver into missionCallback, which
 * replaces the adapter contents. Scrolling near the end makes LoadMoreHelper call onLoadMore,
 * which appends pages through artifactCallback. The hasData flag is shared by these paths and
 * decides whether another page may be requested, and event-bus messages remove or update single
 * artifacts while the view exists.
 */
package com.fennomex.camera.lite.square.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.IntStringPair;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.views.LoadMoreView;
import com.fennomex.camera.lite.views.PageLoadErrorView;

import brimeren.AccountHelper;
import brimeren.AppContext;
import brimeren.ArtifactActions;
import brimeren.ArtifactActions.ArtifactActionsDelegate;
import com.google.android.gms.common.util.CollectionUtils;
import brimeren.HomeFeedAdapter;
import brimeren.LoadMoreHelper;
import brimeren.MissionArtifactLoader;
import brimeren.SquareEventLogger;
import brimeren.SquarePrefs;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareBrightFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        EventBusUtils.BusEvent,
        LoadMoreHelper.LoadMoreListener {
    private RecyclerView recyclerView;
    private HomeFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PageLoadErrorView pageLoadErrorView;
    private ArtifactActionsDelegate dataProvider;

    private LoadMoreView loadMoreView;
    private LoadMoreHelper loadMoreHelper;
    /**
     * True once initList has built the adapter for the current view. onDestroyView clears it so a
     * recreated view builds its list again.
     */
    private boolean initialized;
    /**
     * Returned by canLoadMore. requestData sets it false so no page is fetched while a full reload
     * is in flight, and a successful reload or page sets it true.
     */
    private boolean hasData;

    private View loginInContainer;
    /**
     * Set when the user closes the login prompt. updateLoginVisibility then keeps the prompt
     * hidden for as long as this fragment instance lives.
     */
    private boolean loginClosed;
    private String sourceKey;
    /**
     * True from the first request in initList until the next successful full load. This makes the
     * login prompt get checked after the first data arrives, but not after later pull refreshes.
     */
    private boolean autoRefreshPending;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params on the layout's root are not resolved
        // against container.
        return inflater.inflate(R.layout.square_main_index_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        // Registered here and unregistered in onDestroyView, so onEventMainThread receives events
        // only while the view exists.
        EventBusUtils.register(this);

        pageLoadErrorView = (PageLoadErrorView) view.findViewById(R.id.page_load_state_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.yellow));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setOnRefreshListener(this);

        loginInContainer = view.findViewById(R.id.login_in_container);
        View loginInBtn = view.findViewById(R.id.login_in_btn);
        loginInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is handed to the provider, so before setDataProvider the button does
                // nothing.
                if (dataProvider != null) {
                    dataProvider.forwardLoginButton();
                }
            }
        });

        View loginInClose = view.findViewById(R.id.login_in_close);
        loginInClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickFilter rejects are ignored.
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }
                loginInContainer.setVisibility(View.GONE);
                loginClosed = true;
            }
        });

        // Returns at once if no provider has been set yet. setDataProvider calls initList again
        // when it arrives.
        initList();
    }

    /**
     * Runs at most once per view. The initialized flag guards repeat calls until onDestroyView
     * clears it, and a missing dataProvider defers setup to a later call.
     */
    private void initList() {
        if (initialized) {
            return;
        }
        if (dataProvider == null) {
            return;
        }

        adapter = new HomeFeedAdapter(dataProvider);
        recyclerView.setAdapter(adapter);

        // Error view的处理
        pageLoadErrorView.setRetryClickListener(retryClickListener);
        // LoadMoreHelper reports back to this fragment through canLoadMore, onLoadMore and
        // onStateChanged.
        loadMoreHelper = new LoadMoreHelper(recyclerView, this);
        loadMoreHelper.setThreshold(1);
        // This footer is not attached yet; onLoadMore adds it to the adapter the first time a page
        // is requested.
        loadMoreView = new LoadMoreView(getContext());

        // The first load may use cached data. Pull-to-refresh and login changes pass true to
        // bypass the cache.
        requestData(false);
        initialized = true;
        autoRefreshPending = true;
        SquareEventLogger.logHomeRefresh("auto_refresh");

    }

    /**
     * Receives the result of a full reload. On success it replaces all rows. On failure it keeps
     * any rows already shown and only shows a full-page error when the list is empty.
     */
    private MissionArtifactLoader.LoadResultCallback missionCallback = new MissionArtifactLoader.LoadResultCallback() {
        @Override
        public void onLoaded(List<Mission> missions, List<Artifact> artifacts) {
            // Results can arrive after the activity is finishing or destroyed, and views are not
            // touched then.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Stores the largest id among missions whose state is 1, or -1 if there is none. For
            // example, missions (id 3, state 1), (id 7, state 0) and (id 5, state 1) store 5.
            long lastId = -1;
            for (Mission mission : missions) {
                if (1 == mission.state && lastId < mission.id) {
                    lastId = mission.id;
                }
            }
            SquarePrefs.getInstance().setLastMissionId(lastId);
            refreshLayout.setRefreshing(false);
            // Both lists empty counts as no content. Pull-to-refresh is not re-enabled on this
            // path, so after requestData it stays off until a later load succeeds.
            if (CollectionUtils.isEmpty(missions) && CollectionUtils.isEmpty(artifacts)) {
                pageLoadErrorView.showErrorType(true, Integer.valueOf(2));
                pageLoadErrorView.setVisibility(View.VISIBLE);
                adapter.clear();
                return;
            }
            // Turns back on the pull-to-refresh and paging that requestData switched off.
            refreshLayout.setEnabled(true);
            hasData = true;
            loadMoreHelper.setLoadingComplete();
            pageLoadErrorView.showLoading(false);
            pageLoadErrorView.setVisibility(View.GONE);
            adapter.replaceData(missions, artifacts);
            adapter.notifyDataSetChanged();
            if (autoRefreshPending) {
                updateLoginVisibility();
            }
            autoRefreshPending = false;
        }

        @Override
        public void onFailed(IntStringPair mission, IntStringPair material) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            // With rows already on screen, a failed reload keeps them and re-enables refresh. The
            // error type is set, but the overlay is not made visible.
            if (adapter.hasItems()) {
                refreshLayout.setEnabled(true);
                pageLoadErrorView.showErrorType(false, Integer.valueOf(0));
                return;
            }
            // The material error is checked before the mission error. Codes -992 and -993 select
            // error type 1. Any other code, or both errors null, selects type 3.
            if (null != material) {
                if (-992 == material.number
                        || -993 == material.number) {
                    pageLoadErrorView.showErrorType(true, Integer.valueOf(1));
                    pageLoadErrorView.setVisibility(View.VISIBLE);
                } else {
                    pageLoadErrorView.showErrorType(true, Integer.valueOf(3));
                    pageLoadErrorView.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != mission) {
                    if (-992 == mission.number
                            || -993 == mission.number) {
                        pageLoadErrorView.showErrorType(true, Integer.valueOf(1));
                        pageLoadErrorView.setVisibility(View.VISIBLE);
                    } else {
                        pageLoadErrorView.showErrorType(true, Integer.valueOf(3));
                        pageLoadErrorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    pageLoadErrorView.showErrorType(true, Integer.valueOf(3));
                    pageLoadErrorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Receives one page requested by onLoadMore and appends its artifacts below the existing rows.
     */
    private MissionArtifactLoader.ArtifactLoadCallback artifactCallback = new MissionArtifactLoader.ArtifactLoadCallback() {
        @Override
        public void onLoaded(List<Artifact> artifacts) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            loadMoreHelper.setLoadingComplete();
            adapter.appendArtifacts(artifacts);
            hasData = true;
            adapter.onLoadMoreFinished();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(IntStringPair error) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            loadMoreHelper.setLoadingComplete();
            // hasData stays true after a failed page so a later scroll can try again. Only
            // onEmpty sets it false, which stops canLoadMore.
            hasData = true;
            adapter.onLoadMoreFinished();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEmpty() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            // Paging stays off until a full reload succeeds in missionCallback.onLoaded.
            hasData = false;
            adapter.onLoadMoreFinished();
            adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            // Repeats the first load, with the cache allowed.
            requestData(false);
        }
    };

    /**
     * Shows the loading overlay, starts a full reload and blocks pull-to-refresh and paging until
     * missionCallback answers. It needs a non-null dataProvider, which initList checks before its
     * first call.
     */
    private void requestData(final boolean ignoreCache) {
        pageLoadErrorView.showLoading(true);
        pageLoadErrorView.setVisibility(View.VISIBLE);
        dataProvider.forwardLikeObserver(missionCallback, ignoreCache);
        refreshLayout.setEnabled(false);
        hasData = false;
    }

    /**
     * The prompt shows only if the guide was never marked shown, the user has not closed it and
     * nobody is logged in. Showing it marks the guide as shown in SquarePrefs, so later checks
     * hide it.
     */
    private void updateLoginVisibility() {
        boolean homeGuideShown = SquarePrefs.getInstance().isHomeGuideShown();
        boolean login = AccountHelper.isLoggedIn(AppContext.getContext());
        if (!homeGuideShown && !loginClosed && !login) {
            loginInContainer.setVisibility(View.VISIBLE);
            SquarePrefs.getInstance().setHomeGuideShown();
        } else {
            loginInContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Calls initList, which builds the list only if a provider is now set and initialized is
     * false.
     */
    public void setDataProvider(ArtifactActionsDelegate dataProvider) {
        this.dataProvider = dataProvider;
        initList();
    }


    /**
     * Relies on the adapter that initList creates.
     */
    public void updateArtifact(long artifactId, boolean like, boolean doAnim) {
        adapter.updateLikeState(artifactId, like, doAnim);
    }

    public void removeArtifact(long artifactId) {
        adapter.removeArtifact(artifactId);
    }

    /**
     * Only action 9100 is handled, and it re-reads the login state; all other codes are ignored.
     */
    public void onLoginChanged(int action) {
        switch (action) {
            case 9100:
                boolean login = AccountHelper.isLoggedIn(AppContext.getContext());
                refreshAfterLogin(login);
                break;
        }
    }

    /**
     * Updates the prompt, empties the list and reloads with the cache bypassed, so no cached rows
     * from before the login change are shown.
     */
    private void refreshAfterLogin(boolean login) {
        updateLoginVisibility();
        pageLoadErrorView.showLoading(true);
        adapter.replaceData(null, null);
        adapter.notifyDataSetChanged();
        requestData(true);
    }

    @Override
    public void onRefresh() {
        if (dataProvider != null) {
            dataProvider.forwardLikeObserver(missionCallback, true);
        }
        SquareEventLogger.logHomeRefresh("pull_down");
    }

    @Override
    public boolean canLoadMore(LoadMoreHelper loadMoreHelper) {
        return hasData;
    }

    @Override
    public void onStateChanged(LoadMoreHelper loadMoreHelper, int state) {
    }

    @Override
    public void onLoadMore(LoadMoreHelper loadMoreHelper) {

        // The footer is added only once; later calls find that it already has a parent.
        if (loadMoreView.getParent() == null) {
            adapter.setFooterView(loadMoreView);
            adapter.notifyDataSetChanged();
        }
        if (dataProvider != null) {
            dataProvider.forwardObserver(artifactCallback);
        }
        SquareEventLogger.logHomeRefresh("load_more");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(EventBusUtils.ValueEvent event) {
        // Code 5 carries one artifact id to remove. If no items remain, the empty overlay shows
        // and paging stops. Code 7 carries an array of artifact id and like flag.
        if (event.getCode() == 5 && event.getData() instanceof Long) {
            removeArtifact((Long) event.getData());
            if (adapter.getItemCount() <= 0) {
                pageLoadErrorView.showErrorType(true, Integer.valueOf(2));
                pageLoadErrorView.setVisibility(View.VISIBLE);
                hasData = false;
            }
        } else if (event.getCode() == 7 && event.getData() instanceof Long[]) {
            Long[] data = (Long[]) event.getData();
            // Comparing the Long with the int literal unboxes it, so a flag value of 1 means
            // liked, with animation.
            updateArtifact(data[0], data[1] == 1, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
        // Lets initList run again when the view is recreated.
        initialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the owning ArtifactActions, reached through the provider, when the fragment
        // itself is destroyed.
        ArtifactActions owner = dataProvider.getOwner();
        if (owner != null) {
            owner.destroy();
        }
    }

    public void setFilterKeyword(String keyword) {
        sourceKey = keyword;
        // The keyword is stored and also set as the adapter's source.
        adapter.setSource(keyword);
    }
}
