/*
 * Shows a list of promotions loaded through PromotionManager, with a refresh indicator, an error
 * view that retries on tap, and analytics reporting. onCreate builds the list and its adapter,
 * attaches click handlers, then reports the page show. loadList starts each request, and the
 * result arrives in onSuccess, which fills the adapter, or in onError, which shows error content
 * chosen by response code. Item clicks are logged and open links through the BrowserCallback held
 * by GuideManager, and Launcher starts the screen with a fromSource extra that the page-show
 * report reads.
 */
package com.fennomex.camera.lite.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.base.BaseActivity;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import brimeren.PromotionInfo;
import brimeren.PromotionManager;
import brimeren.ResponseCode;

import java.util.HashMap;
import java.util.List;

public final class GuideDisplayListActivity extends BaseActivity implements View.OnClickListener,
        PromotionManager.PromotionListener {
    /**
     * Gates every Log.d call here; it is false unless changed, and it also decides tag when the
     * field initializers run.
     */
    private boolean debug;
    /**
     * Evaluated once at construction from debug, so it holds the class name only if debug is
     * already true at that moment; otherwise it is null.
     */
    private final String tag = debug ? GuideDisplayListActivity.class.getName() : null;
    /**
     * Created in setupRecyclerView; each later use first checks it and throws an
     * uninitialized-property exception if it is still null.
     */
    private GuideAdapter adapter;

    /**
     * Maps a view id to the view found for it; created on the first lookup by
     * _$_findCachedViewById and never cleared.
     */
    private HashMap _$_findViewCache;


    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_display_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupRecyclerView creates the adapter that setupListeners attaches its
        // item listener to, so swapping the two would throw. The first load also starts inside
        // setupRecyclerView, before the listeners exist.
        setupRecyclerView();
        setupListeners();
        reportPageShow();
    }

    private final void setupRecyclerView() {
        Context context = this;
        adapter = new GuideAdapter(context);

        // Resource dimensions come back as float pixels and are truncated to int.
        // SpaceItemDecoration halves the first one for each item's top and bottom, so 64px gives
        // 32 above and 32 below each item and 64 between neighbours; the second becomes the last
        // item's bottom offset.
        int spacePadding = (int) getResources().getDimension(R.dimen.dimen_dp32);
        int bottomPadding = (int) getResources().getDimension(R.dimen.uma_padding);

        RecyclerView rv_listView = (RecyclerView) _$_findCachedViewById(R.id.rv_listView);
        Intrinsics.checkExpressionValueIsNotNull(rv_listView, "rv_listView");
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        rv_listView.setAdapter(adapter);
        RecyclerView rv_listView2 = (RecyclerView) _$_findCachedViewById(R.id.rv_listView);
        Intrinsics.checkExpressionValueIsNotNull(rv_listView2, "rv_listView");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_listView2.setLayoutManager(layoutManager);
        ((RecyclerView) _$_findCachedViewById(R.id.rv_listView)).addItemDecoration(new SpaceItemDecoration(spacePadding, bottomPadding));

        loadList();
    }

    private final void setupListeners() {
        ((ImageView) _$_findCachedViewById(R.id.titlebar_left)).setOnClickListener(this);

        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // A click on a position with no item does nothing. Otherwise the click is always reported,
        // but the browser opens only when the item has a non-empty link and GuideManager holds a
        // callback, which exists only after GuideBuilder.show or GuideManager.setup has run.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }
                PromotionInfo info = adapter.getItem(position);
                if (debug) {
                    Log.d(tag, "onItemClick view:" + view + " position:" + position + " info:" + info);
                }
                if (info != null) {
                    reportItemClick(info);
                    if (!TextUtils.isEmpty(info.getLink())) {
                        BrowserCallback browserCallback = GuideManager.instance.getCallback();
                        if (browserCallback != null) {
                            Context context = GuideDisplayListActivity.this;
                            String link = info.getLink();
                            if (link == null) {
                                Intrinsics.throwNpe();
                            }
                            String description = info.getDescription();
                            // A missing description is sent as an empty string, so the callback
                            // never receives null for it.
                            browserCallback.openBrowser(context, link, description == null ? "" : description);
                        }
                    }
                }
            }
        });

        ((LinearLayout) _$_findCachedViewById(R.id.rl_error_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Tapping the error view retries the whole load, which hides the error view again
                // first.
                loadList();
            }
        });
    }

    /**
     * Skipped once the activity is finishing, so a late response does not touch its views.
     * Replaces the adapter data with the received list; the error view was already hidden by
     * loadList.
     */
    @Override
    public void onSuccess(List<PromotionInfo> response) {
        Intrinsics.checkParameterIsNotNull(response, "response");

        if (!isFinishing()) {
            setRefreshing(false);
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter.setData(response);
        }
    }

    /**
     * Skipped when finishing, like onSuccess; stops the indicator and shows the error view with
     * content picked from errorCode.
     */
    @Override
    public void onError(ResponseCode errorCode) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");

        if (!isFinishing()) {
            setRefreshing(false);
            showErrorView(true, errorCode);
        }
    }

    /**
     * Only the title bar's left icon reacts, acting as back; a null view leaves viewId null and
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        Integer viewId = null;
        if (v != null) {
            viewId = v.getId();
        }

        if (debug) {
            Log.d(tag, "onClick  viewId:" + viewId);
        }

        if (viewId != null) {
            ImageView titlebar_left = (ImageView) _$_findCachedViewById(R.id.titlebar_left);
            Intrinsics.checkExpressionValueIsNotNull(titlebar_left, "titlebar_left");
            int left_id = titlebar_left.getId();
            if (viewId == left_id) {
                onBackPressed();
            }
        }
    }



    /**
     * Hides any earlier error and shows the refresh indicator, then asks PromotionManager for
     * promotions with this activity as both context and listener.
     */
    private final void loadList() {
        showErrorView(false, null);
        setRefreshing(true);
        PromotionManager.INSTANCE.requestPromotion(this, this, 2, false);
    }

    /**
     * With a null errorCode only the visibility changes, so hiding leaves the last error content
     * in place until the next error replaces it.
     */
    private final void showErrorView(boolean show, ResponseCode errorCode) {
        LinearLayout rl_error_view = (LinearLayout) _$_findCachedViewById(R.id.rl_error_view);
        Intrinsics.checkExpressionValueIsNotNull(rl_error_view, "rl_error_view");
        rl_error_view.setVisibility(show ? View.VISIBLE : View.GONE);
        if (errorCode != null) {
            showErrorContent(errorCode);
        }
    }

    /**
     * Enabled follows refreshing, so the swipe gesture is off whenever no load is running and only
     * the indicator shown by loadList appears.
     */
    private final void setRefreshing(boolean refreshing) {
        SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.refresh_layout);
        Intrinsics.checkExpressionValueIsNotNull(refresh_layout, "refresh_layout");
        refresh_layout.setRefreshing(refreshing);
        SwipeRefreshLayout refresh_layout2 = (SwipeRefreshLayout) _$_findCachedViewById(R.id.refresh_layout);
        Intrinsics.checkExpressionValueIsNotNull(refresh_layout2, "refresh_layout");
        refresh_layout2.setEnabled(refreshing);
    }

    private final void reportPageShow() {
        if (debug) {
            Log.d(tag, "logXalShow gzk->StatisticsKeys.UI_ITEM_GUIDE_DISPLAY_LIST_PAGE");
        }


        // Put there by Launcher.launch; null when the activity was started by some other intent.
        String fromSource = getIntent().getStringExtra("fromSource");

        AnalyticsSink watcher = GuideManager.getWatcher();
        // Nothing is reported when no watcher was registered through GuideManager.setup.
        if (watcher != null) {
            watcher.setUserProperty("guide_display_list_page", fromSource);
        }
    }

    private final void reportItemClick(PromotionInfo info) {
        if (debug) {
            Log.d(tag, "logXalItemClick info:" + info);
        }


        AnalyticsSink watcher = GuideManager.getWatcher();
        if (watcher != null) {
            String bannerId = null;
            // A banner id such as 17 is sent as the string "17"; a missing id is sent as null.
            Integer bannerId2 = info.getBannerId();
            if (bannerId2 != null) {
                bannerId = String.valueOf(bannerId2.intValue());
            }
            watcher.logPageEventDetailed("guide_display_list_page", null, null, "guide_display_list_item", bannerId, null);
        }
    }

    /**
     * Picks icon and message by code: no network and empty data each have their own pair and
     * return early, while any other code, or null, falls through to the generic load-failed pair.
     * A missing icon or text view is skipped rather than failing.
     */
    private final void showErrorContent(ResponseCode errorCode) {

        if (errorCode != null) {
            switch (errorCode) {

                case CODE_NO_NETWORK:
                    ImageView iv_load_icon = (ImageView) _$_findCachedViewById(R.id.iv_load_icon);
                    if (iv_load_icon != null) {
                        iv_load_icon.setImageResource(R.drawable.ic_store_no_net);
                    }
                    TextView tv_failed_page_tv = (TextView) _$_findCachedViewById(R.id.tv_failed_page_tv);
                    if (tv_failed_page_tv != null) {
                        tv_failed_page_tv.setText(getResources().getString(R.string.no_network));
                    }
                    return;
                case CODE_DATA_NULL:
                    ImageView iv_load_icon2 = (ImageView) _$_findCachedViewById(R.id.iv_load_icon);
                    if (iv_load_icon2 != null) {
                        iv_load_icon2.setImageResource(R.drawable.ic_store_data_null);
                    }
                    TextView tv_failed_page_tv2 = (TextView) _$_findCachedViewById(R.id.tv_failed_page_tv);
                    if (tv_failed_page_tv2 != null) {
                        tv_failed_page_tv2.setText(getResources().getString(R.string.community_no_data));
                    }
                    return;
                default:
            }
        }


        ImageView iv_load_icon3 = (ImageView) _$_findCachedViewById(R.id.iv_load_icon);
        if (iv_load_icon3 != null) {
            iv_load_icon3.setImageResource(R.drawable.ic_store_data_fail);
        }
        TextView tv_failed_page_tv3 = (TextView) _$_findCachedViewById(R.id.tv_failed_page_tv);
        if (tv_failed_page_tv3 != null) {
            tv_failed_page_tv3.setText(getResources().getString(R.string.store_load_failed));
        }

    }

    public static final Launcher Companion = new Launcher((DefaultConstructorMarker) null);

    /**
     * Delegates to the shared Launcher instance.
     */
    public final static void start(Context context, String fromSource) {
        Companion.launch(context, fromSource);
    }

    public final static class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws on a null context or fromSource; fromSource travels as the "fromSource" extra
         * that reportPageShow reads.
         */
        public final void launch(Context cxt, String fromSource) {
            Intrinsics.checkParameterIsNotNull(cxt, "cxt");
            Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
            Intent intent = new Intent(cxt, GuideDisplayListActivity.class);
            intent.putExtra("fromSource", fromSource);
            cxt.startActivity(intent);
        }
    }


    /**
     * A lookup that finds nothing stores null, so that id is searched again on every call; found
     * views are reused for the activity's lifetime.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }


}
