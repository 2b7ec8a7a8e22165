/*
 * Shows the signed-in user's profile: a header bound to the current account, a tabbed pager under
 * it inside a nested scroll view, and a floating upload button that appears only on the material
 * tab. onViewCreated reads the account, sizes the pager after the first layout pass, builds the
 * adapter from the activity's fragment manager and the shared helper, and then adds the tabs and
 * the upload button in that order, because both read the adapter's tab indexes. Tab badges are
 * refreshed when the adapter reports a count change or when bus events with code 5 or 9 arrive.
 * onResume rebinds the header only when the avatar or nickname has changed.
 */
package com.fennomex.camera.lite.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity;
import com.fennomex.camera.lite.square.views.JudgeNestedScrollView;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;

import brimeren.AccountHelper;
import brimeren.ArtifactRepository;
import brimeren.ScreenMetrics;
import brimeren.MaterialUgcRepository;
import brimeren.StatsReporter;
import brimeren.UgcConfig;

import org.ellalor.account.core.model.Account;

public class InfoFragment extends UserCenterFragment implements
        UserCenterPagerAdapter.TabCountListener {

    private UserInfoView userInfoView;
    private JudgeNestedScrollView scrollView;
    private TabLayout tabLayout;
    private FrameLayout uploadContainer;
    /**
     * Stays null when material upload is disabled or there is no context, so every use checks it
     * first.
     */
    @Nullable
    private ImageView uploadButton;
    /**
     * Stays null when onViewCreated finds no activity or no helper. In that case no tabs are set
     * up and onMessage returns early.
     */
    private UserCenterPagerAdapter pagerAdapter;

    private ViewPager viewPager = null;

    /**
     * The avatar and nickname captured in onViewCreated. onResume compares the current account
     * against them to decide whether to rebind the header.
     */
    private String avatarUrl = null;
    private String userName = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_center_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext().getApplicationContext();
        Account account = AccountHelper.getAccount(context);
        // A missing account makes the listener re-check login state, and the rest of setup is
        // skipped, so no views are looked up or bound.
        if (account == null && listener != null) {
            listener.onAccountInvalid();
        }
        if (account == null) {
            return;
        }
        avatarUrl = account.avatarUrl;
        userName = account.nickname;

        userInfoView = view.findViewById(R.id.user_info_view);
        scrollView = view.findViewById(R.id.scroll_view);
        // The scroll view consumes a scroll only while isTabBarVisible returns true. Once the tab
        // bar reaches the top, scrolling passes to the pager content.
        scrollView.setScrollListener(new JudgeNestedScrollView.ScrollListener() {
            @Override
            public boolean canConsumeScroll(boolean scrollUp) {
                return isTabBarVisible(scrollUp);
            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
            }
        });

        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Heights are only known after layout, so sizing waits for the first global layout, and
        // the listener removes itself so it runs once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int measuredHeight = tabLayout.getMeasuredHeight();
                        // If the tab bar has not been measured yet, its declared layout height is
                        // used instead.
                        int tabHeight = measuredHeight != 0 ? measuredHeight
                                : tabLayout.getLayoutParams().height;
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        // The pager fills the scroll view's height minus the tab bar, plus one
                        // pixel. For example, a 1000 px scroll view and a 120 px tab bar give 881.
                        params.height = scrollView.getMeasuredHeight() - tabHeight + 1;
                        viewPager.setLayoutParams(params);
                    }
                });

        FragmentActivity activity = getActivity();
        if (activity != null && helper != null) {
            pagerAdapter = new UserCenterPagerAdapter(activity.getSupportFragmentManager(),
                    activity, helper);
            pagerAdapter.setTabCountListener(this);
            viewPager.setAdapter(pagerAdapter);
            // setupTabs runs only after the adapter is attached, because setupWithViewPager
            // creates one tab per adapter page and the loop below fills them.
            pagerAdapter.notifyDataSetChanged();
            setupTabs();
        }

        uploadContainer = (FrameLayout)view.findViewById(R.id.fragment_root_view);
        // This must follow adapter creation, because the initial button state reads
        // materialTabIndex.
        setupUploadButton();

        userInfoView.bindAccount(account);
    }

    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs given a MarkItemTabLayout as custom view are recoloured. Other custom
                // views are left as they are.
                if (tab.getCustomView() instanceof MarkItemTabLayout) {
                    ((MarkItemTabLayout) tab.getCustomView()).highlightTitle();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof MarkItemTabLayout) {
                    ((MarkItemTabLayout) tab.getCustomView()).resetTitleColor();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The upload button and its click handler are tied to the material tab. Switching
                // away hides the button and removes the listener so it cannot be clicked while
                // gone.
                if (uploadButton != null) {
                    if (position == pagerAdapter.materialTabIndex) {
                        uploadButton.setVisibility(View.VISIBLE);
                        uploadButton.setOnClickListener(uploadClickListener);
                    } else {
                        uploadButton.setVisibility(View.GONE);
                        uploadButton.setOnClickListener(null);
                    }
                }
            }
        });

        // Each tab gets a MarkItemTabLayout titled from the adapter. A tab index with no tab is
        // skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                MarkItemTabLayout markItemTabLayout = new MarkItemTabLayout(viewPager.getContext());
                markItemTabLayout.setTitle(pagerAdapter.getPageTitle(i));
                tab.setCustomView(markItemTabLayout);
                // Page 0 is the selected page at start and no selection callback fires for it, so
                // its title is highlighted here directly.
                if (i == 0) {
                    markItemTabLayout.highlightTitle();
                } else {
                    markItemTabLayout.resetTitleColor();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Nothing is checked while the activity is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Context context = activity.getApplicationContext();
        Account account = AccountHelper.getAccount(context);
        // A missing account makes the listener re-check login state, which can swap this fragment
        // out.
        if (account == null) {
            if (listener != null) {
                listener.onAccountInvalid();
            }
        } else if (!TextUtils.equals(avatarUrl, account.avatarUrl) || !TextUtils.equals(userName,
                account.nickname)) {
            userInfoView.bindAccount(account);
        }
    }

    /**
     * Returns whether the tab bar's top edge on screen is still below the scroll view's top,
     * meaning it has not yet reached the top.
     */
    private boolean isTabBarVisible(boolean scrollUp) {

        int[] tabBarLocation = new int[2];
        tabLayout.getLocationOnScreen(tabBarLocation);

        int[] containerLocation = new int[2];
        scrollView.getLocationOnScreen(containerLocation);

        // At scroll position 0, a downward gesture (scrollUp false) is never consumed here.
        if (scrollView.getScrollY() == 0 && !scrollUp) {
            return false;
        }
        // Example: tab bar at y 600 and scroll view at y 200 gives true. Once the tab bar is
        // pinned at y 200, the result is false.
        return tabBarLocation[1] > containerLocation[1];
    }

    @Override
    public void onTabCountChanged(int tabIndex) {
        updateTabCount(tabIndex);
    }

    /**
     * Loads the total for the material or artifact tab from its repository. Any other index keeps
     * 0, which hides the badge.
     */
    private void updateTabCount(int tabIndex) {
        int count = 0;
        if (tabIndex == pagerAdapter.materialTabIndex) {
            count = MaterialUgcRepository.getInstance().getTotal();
        } else if (tabIndex == pagerAdapter.artifactTabIndex) {
            count = ArtifactRepository.getInstance().getTotalCount();
        }
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            View view = tab.getCustomView();
            if (view instanceof MarkItemTabLayout) {
                ((MarkItemTabLayout) view).setCount(count);
            }
        }
    }

    @Override
    public void onMessage(EventBusUtils.ValueEvent event) {
        super.onMessage(event);
        // Without a helper no adapter was built, so there are no tabs to update.
        if (pagerAdapter == null) {
            return;
        }
        // Code 5 refreshes the artifact badge and code 9 the material badge. Every event,
        // including these two, is then passed on to the adapter.
        switch (event.getCode()) {
            case 5:
                updateTabCount(pagerAdapter.artifactTabIndex);
                break;
            case 9:
                updateTabCount(pagerAdapter.materialTabIndex);
                break;
        }
        pagerAdapter.onMessage(event);
    }

    private void setupUploadButton() {
        // When upload is disabled, uploadButton stays null and the page listener skips it.
        if (!UgcConfig.isMaterialUploadEnabled()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // The button is a 52 dp square pinned to the bottom-end corner of the root FrameLayout,
        // with 24 dp bottom and 12 dp right margins and 14 dp padding around the icon.
        int size = ScreenMetrics.dpToPx(context, 52.0F);
        uploadButton = new ImageView(context);

        uploadButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_plus));
        uploadButton.setBackground(getResources().getDrawable(R.drawable.circle_classic_mode));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.bottomMargin = ScreenMetrics.dpToPx(context, 24.0F);
        layoutParams.rightMargin = ScreenMetrics.dpToPx(context, 12.0F);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        int padding = ScreenMetrics.dpToPx(context, 14.0F);
        uploadButton.setPadding(padding, padding, padding, padding);
        uploadContainer.addView(uploadButton, layoutParams);

        // The show event is logged whenever the button is created, even if it starts hidden.
        StatsReporter.logShow("material_upload_entrance", "my_profile");
        // Mirrors onPageSelected for the starting page 0, so the button is visible at first only
        // when the material tab is first. Without an adapter it stays hidden.
        if (pagerAdapter != null && pagerAdapter.materialTabIndex == 0) {
            uploadButton.setVisibility(View.VISIBLE);
            uploadButton.setOnClickListener(uploadClickListener);
        } else {
            uploadButton.setVisibility(View.GONE);
            uploadButton.setOnClickListener(null);
        }
    }

    /**
     * Field initialisers run when the fragment is constructed, so this listener exists before
     * onViewCreated uses it.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onUploadClick(view);
        }
    };

    /**
     * Static because it only needs the clicked view's context. A click the filter rejects does
     * nothing, and an accepted click logs and then opens the upload screen with the "my_profile"
     * source.
     */
    private static void onUploadClick(View view) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        Context context = view.getContext();
        StatsReporter.logClick("material_upload_entrance", "my_profile");
        MaterialUploadActivity.start(context, "my_profile");
    }
}
