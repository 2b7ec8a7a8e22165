/*
 * Shows one mission's details with tabbed production lists below them. The mission id comes from
 * the intent as a long extra or a numeric string extra. onCreate builds the presenter and the
 * views, and showLoading asks the presenter to load. onSuccess then shows the content, while
 * onError shows an error state. Login changes, seen in onResume or in the login result of
 * onActivityResult, go to the pager as event 9101 and trigger a reload. Event bus events are also
 * forwarded to the pager, and event 6 also jumps to the third tab.
 */
package com.fennomex.camera.lite.square.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.square.views.JudgeNestedScrollView;
import com.fennomex.camera.lite.square.views.MissionDetailView;
import com.fennomex.camera.lite.square.views.SquareTitleBar;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.views.PageLoadErrorView;

import brimeren.AccountHelper;
import brimeren.AppContext;
import brimeren.LoadCallbacks;
import brimeren.MissionDetailPresenter;
import brimeren.SquareEventLogger;
import brimeren.SquarePagerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionDetailActivity extends BaseActivity implements EventBusUtils.BusEvent, LoadCallbacks.Callback2<Mission> {
    private SquareTitleBar titleBar;
    private PageLoadErrorView errorView;
    private MissionDetailView detailView;
    private View tabLayoutContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private JudgeNestedScrollView scrollView;
    private View joinButton;

    /**
     * -1 means no valid id, and onCreate, onResume and onRetryClicked return early on it.
     */
    private long missionId = -1;
    private String from;
    private MissionDetailPresenter presenter;
    private SquarePagerAdapter pagerAdapter;
    /**
     * True once onCreate has finished setup. readIntent uses it to tell the first read apart from
     * a new intent that needs a reload.
     */
    private boolean initialized;
    /**
     * Login state at the last check, compared in onResume and onActivityResult to detect a change.
     */
    private boolean loggedIn;
    /**
     * False until the first onTabSelected call, which only sets it. Logging starts from the second
     * selection.
     */
    private boolean tabReported;

    /**
     * A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The id is put as a
     * long, which readIntent tries first.
     */
    public static void start(Context context, long mId, String from) {
        Intent intent = new Intent(context, MissionDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_m_id", mId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Puts no extras. An existing instance receives onNewIntent, where readIntent finds no id and
     * keeps the current mission. A new instance finds no id and finishes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MissionDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        // readIntent has already called finish for a missing id. Returning here leaves the views
        // and presenter null.
        if (-1 == missionId) {
            return;
        }

        loggedIn = AccountHelper.isLoggedIn(AppContext.getContext());
        presenter = new MissionDetailPresenter(missionId);

        initViews();
        EventBusUtils.register(this);
        // Set only once the views exist, because a later readIntent may call showLoading, which
        // uses them.
        initialized = true;
        showLoading();
        SquareEventLogger.logActivityDetailById(missionId, from);
    }

    @Override
    public int getLayoutId() {
        return R.layout.square_mission_detail_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (-1 == missionId) {
            return;
        }

        boolean toLoggedIn = AccountHelper.isLoggedIn(AppContext.getContext());
        // Login changed while the activity was away, so the pager is told and the mission is
        // reloaded.
        if (toLoggedIn != loggedIn) {
            if (pagerAdapter != null) {
                // 9101: login state changed
                pagerAdapter.dispatchEvent(9101, toLoggedIn);
            }
            showLoading();
        }
        loggedIn = toLoggedIn;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackClickListener(view -> onBackClicked(view));
        errorView = findViewById(R.id.page_load_state_view);
        errorView.setRetryClickListener(view -> onRetryClicked(view));
        detailView = findViewById(R.id.mission_detail_view);
        detailView.setPresent(presenter);
        detailView.setFromSource(from);
        tabLayoutContainer = findViewById(R.id.tab_layout_container);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.view_pager);
        // Runs once, on the first layout pass, and then removes itself. It sets the pager height
        // to the scroll view height minus the tab strip height, plus one pixel.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = tabLayoutContainer.getMeasuredHeight();
                // showLoading has hidden the tab container before the first layout, so its
                // measured height can be 0. The declared layout height is used instead.
                if (height == 0) {
                    height = tabLayoutContainer.getLayoutParams().height;
                }
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                // Example: a scroll view of 1800 and a tab strip of 120 give a pager height of
                // 1681.
                params.height = scrollView.getMeasuredHeight() - height + 1;
                viewPager.setLayoutParams(params);
            }
        });
        pagerAdapter = new SquarePagerAdapter(this, presenter, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabReported) {
                    String tab2 = null;
                    // Any position outside 0 to 2 is logged with a null tab name.
                    switch (tab.getPosition()) {
                        case 0:
                            tab2 = "hot_production";
                            break;
                        case 1:
                            tab2 = "new_production";
                            break;
                        case 2:
                            tab2 = "my_production";
                            break;
                    }
                    SquareEventLogger.logActivityDetail(presenter.getMission(), tab2, from);
                } else {
                    tabReported = true;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setScrollListener(new JudgeNestedScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public boolean canConsumeScroll(boolean isInFling) {
                // The scroll view asks whether to consume the scroll, and the answer comes from
                // where the tab strip sits on screen.
                return isScrolledToTab(isInFling);
            }
        });
        joinButton = findViewById(R.id.join_btn);
        joinButton.setVisibility(View.GONE);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }
                // The tag is the mission set in onSuccess. The log call below still runs when it is
                // null.
                Mission mission = (Mission) v.getTag();
                if (mission != null) {
                    presenter.openMomentDetail(MissionDetailActivity.this, mission);
                }
                SquareEventLogger.logActivityDetail(mission, "join_btn", from);
            }
        });
    }

    private void onBackClicked(View v) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        finish();
    }

    private void onRetryClicked(View v) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Retry does nothing until a valid id has been read.
        if (-1 == missionId) {
            return;
        }
        showLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before readIntent, so that getIntent returns the new intent and not the one
        // that created the activity.
        setIntent(intent);
        readIntent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            if (-1 == missionId) {
                finish();
            }
            return;
        }

        from = intent.getStringExtra("from");
        long mid = intent.getLongExtra("extra_m_id", -1);
        // The id may have been put as a string. Long.parseLong throws on null or non-numeric text,
        // and the exception is ignored, so mid stays -1. For example, "42" gives 42.
        if (-1 == mid) {
            String midStr = intent.getStringExtra("extra_m_id");
            try {
                mid = Long.parseLong(midStr);
            } catch (Exception e) {
                // ignore
            }
        }
        // An intent without an id keeps the current mission. Only an activity that has no mission
        // yet is finished.
        if (-1 == mid) {
            if (-1 == missionId) {
                finish();
            }
            return;
        }

        // Before setup, onCreate makes the first load itself. After setup, a different id points
        // the presenter at it and reloads.
        if (initialized) {
            if (missionId != mid) {
                // mission changed
                presenter.setMissionId(mid);
                showLoading();
            }
        }
        missionId = mid;
    }

    /**
     * Every load hides content and the join button until onSuccess or onError runs. Needs
     * initViews and the presenter to be ready.
     */
    private void showLoading() {
        errorView.showLoading(true);
        errorView.setVisibility(View.VISIBLE);
        presenter.loadMission(this);
        joinButton.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        tabLayoutContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(@NonNull Mission mission) {
        // Load results that arrive after the activity started closing are dropped without touching
        // the views.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Stored so that tab-selection logging can read it back through presenter.getMission.
        presenter.setMission(mission);
        titleBar.setMenuIconRes(getResources().getDrawable(R.drawable.share_icon));
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMission(MissionDetailActivity.this, mission);
                SquareEventLogger.logActivityDetail(mission, "share_btn", from);
            }
        });
        detailView.setVisibility(View.VISIBLE);

        boolean join = false;
        // The join button is shown for active missions (state 1) and for missions that allow
        // joining after they end.
        if (mission.state == 1 ||
                mission.joinAfterEnd) {
            join = true;
        }
        joinButton.setVisibility(join ? View.VISIBLE : View.GONE);
        // The join click handler reads the mission back from this tag.
        joinButton.setTag(mission);

        errorView.showErrorType(false, 0);
        errorView.setVisibility(View.GONE);
        detailView.setMission(mission);
        tabLayoutContainer.setVisibility(View.VISIBLE);
        pagerAdapter.setSourceId(missionId);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errorCode, @Nullable String errorMsg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Codes -992 and -993 map to error type 1, 44010 maps to the offline image and text, and
        // any other code maps to error type 3. Only the offline case passes false as its flag.
        if (-992 == errorCode ||
                -993 == errorCode) {
            errorView.showErrorType(true, 1);
            errorView.setVisibility(View.VISIBLE);
        } else if (44010 == errorCode) {
            // mission is offline
            errorView.showErrorByResId(R.drawable.square_mission_offline_state_icon, R.string.square_mission_offline, false);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.showErrorType(true, 3);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1001, a result code of 1001 counts as logged in and any other result as
        // logged out. A change goes to the pager and reloads, as in onResume, but only when the
        // adapter exists.
        if (1001 == requestCode) {
            if (null != pagerAdapter) {
                boolean toLoggedIn = (resultCode == 1001);
                if (loggedIn != toLoggedIn) {
                    pagerAdapter.dispatchEvent(9101, toLoggedIn);
                    showLoading();
                }
                loggedIn = toLoggedIn;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs when onCreate returned before registering.
        EventBusUtils.unregister(this);

        // presenter is null when onCreate returned early on a missing id.
        if (null != presenter) {
            presenter.cancelLoad();
        }
    }

    /**
     * Returns false when the scroll view is at scrollY 0 and not flinging. Otherwise it returns
     * true while the tab strip's top is still below the scroll view's top on screen.
     */
    public boolean isScrolledToTab(boolean isInFling) {
        int[] tabLocation = new int[2];
        tabLayout.getLocationOnScreen(tabLocation);
        int[] listViewLocation = new int[2];
        scrollView.getLocationOnScreen(listViewLocation);
        if (scrollView.getScrollY() != 0 || isInFling) {
            return tabLocation[1] > listViewLocation[1];
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(EventBusUtils.ValueEvent event) {
        // 6: joined the mission, show own works
        if (event.getCode() == 6) {
            // Index 2 is the tab logged as my_production, and scrolling to the bottom brings the
            // pager fully into view.
            viewPager.setCurrentItem(2);
            scrollView.fullScroll(View.FOCUS_DOWN);
        }

        // Every event code, 6 included, is also passed on to the pager.
        pagerAdapter.dispatchEvent(event.getCode(), event.getData());
    }
}
