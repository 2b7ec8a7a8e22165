/*
 * Shows the result screen after an image is saved: a rounded preview, then either a mission card
 * that offers to publish the image to a mission or a horizontal row of share targets, with a
 * native ad below and a coin counter for VIP users. onCreate reads one of two extra layouts
 * (puzzle, or normal with optional store id and mission), points a ShareHelper at the single image
 * path and picks the mission card or the share row. Share and "more" taps only set flags, and the
 * next onResume turns them into ad-trigger tracking, coin consumption and a daily share count
 * before clearing them. The upload screen's result switches the mission card to its finished state
 * or replaces it with the share row. onDestroy undoes the EventBus and credit registrations,
 * releases the ad and recycles the greyed bitmaps.
 */
package com.fennomex.camera.lite.activites;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.CreditAdScene;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView;
import com.fennomex.camera.lite.globalprop.ShareMsgManager;
import com.fennomex.camera.lite.socialshare.ShareContract;
import com.fennomex.camera.lite.socialshare.ShareHelper;
import com.fennomex.camera.lite.socialshare.common.ShareDialogActivity;
import com.fennomex.camera.lite.square.activity.MissionDetailActivity;
import com.fennomex.camera.lite.square.activity.UploadMomentActivity;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.store.StickerStatHelper;
import com.fennomex.camera.lite.utils.ShareAppProvider;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.FileUtils;

import brimeren.AdManager;
import brimeren.AppConfig;
import brimeren.DialogHelper;
import brimeren.ResUtils;
import brimeren.DensityUtils;
import brimeren.ValueHolder;
import brimeren.ActionTracker;
import brimeren.AdSessionHolder;
import brimeren.AdTriggerConfig;
import brimeren.NativeAdLoader;
import brimeren.AdRecordStore;
import brimeren.AdTypeResolver;
import brimeren.EditorNavigator;
import brimeren.GuideView;
import brimeren.RateUsManager;
import brimeren.ShareAppAdapter;
import brimeren.ShareAppInfo;
import brimeren.MissionIntroDialog;
import brimeren.MissionCache;
import brimeren.AnalyticsLogger;
import brimeren.StatsReporter;
import brimeren.RoundedCornerTransform;
import brimeren.ScreenMetrics;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享结果界面
 */
public class CommonShareActivity extends BaseActivity implements ShareContract.ShareView {


    /********************************************************************************
     * 静态变量
     ********************************************************************************/

    //用来计算分享次数的key
    public static String SHARE_COUNT_KEY = "k_c_d_c";

    //用来记录分享时间的key
    public static String LIMIT_TIME_KEY = "k_c_d_l_t";

    //鸣谢图片
    private Bitmap winnerBitmap;

    // 发布图片
    private Bitmap publishBitmap;

    /********************************************************************************
     * view
     ********************************************************************************/
    @BindView(R.id.share_app_recycler_view)
    public RecyclerView mShareRecyclerView;

    @BindView(R.id.share_mission_symbol)
    ImageView mMissionSymbol;

    @BindView(R.id.share_mission_confirm_title)
    TextView mMissionConfirmTitle;

    @BindView(R.id.share_mission_confirm_icon)
    ImageView mMissionConfirmIcon;

    @BindView(R.id.share_mission_confirm_desc)
    TextView mMissionConfirmDesc;

    @BindView(R.id.mission_checkbox)
    CheckBox mCheckbox;

    /**
     * Its visibility gates the reward hint and coin refresh in onResume, so hiding it stops that
     * work.
     */
    @BindView(R.id.top_layout)
    public View mTagContainerView;

    @BindView(R.id.tv_coins_hint)
    public TextView mTvCoinsHint;

    @BindView(R.id.tv_tag_hint)
    public TextView mTvTagHint;

    @BindView(R.id.share_ad_view)
    FrameLayout mShareADView;

    @BindView(R.id.share_btn)
    public ImageView mShareBtn;

    @BindView(R.id.tv_cotinue)
    public ImageView mTvContinueBtn;

    @BindView(R.id.coins_amount_view)
    CoinsAmountView mAmountView;

    @BindView(R.id.mission_guide_container)
    View mSquareGuideContainer;

    @BindView(R.id.share_mission_confirm)
    View mMissionConfirmContainer;

    @BindView(R.id.square_privacy_container)
    View mSquarePrivacyContainer;


    /********************************************************************************
     * 从目标页传过来的参数
     ********************************************************************************/
    private String imagePath = null;

    /**
     * Read only when the mission has a positive id; it is the file handed to the upload screen and
     * deleted in onDestroy once the page finishes.
     */
    private String uploadImagePath = null;

    /**
     * Optional; when set it becomes the share dialog's content id and the "type_s" analytics
     * value.
     */
    private String storeResId = null;

    private String fromSource;

    /**
     * Only used in the page-show report.
     */
    private int oneMoreCount;

    /**
     * A non-null mission selects the mission card instead of the share row; onActivityResult can
     * reset it to null to switch back.
     */
    private Mission mission = null;

    /********************************************************************************
     * 分享助手
     ********************************************************************************/
    private ShareContract.ShareCallback shareHelper;

    /**
     * Built by setupShareList, so it exists only after setupShareRecycler has run.
     */
    private ShareAppAdapter shareAdapter;

    /********************************************************************************
     * 内部变量
     ********************************************************************************/
    private long pageStartTime = 0;
    private GuideView cutTask = null;

    /**
     * Created on first load and reused; onDestroy releases it and sets it to null.
     */
    private NativeAdLoader nativeAd;

    /**
     * Set when onResume has already reported a page exit for a share or more tap, so
     * reportPageExit does not report the exit a second time.
     */
    private boolean overDone;

    /**
     * Set by the share button or a tapped app and read in the next onResume to track the share and
     * take coins; onResume clears it at its end.
     */
    private boolean shareClicked;

    /**
     * Like shareClicked but for the "more" entry; it drives only ad tracking, not coin
     * consumption.
     */
    private boolean moreClicked;

    /**
     * Kept so onDestroy can unregister the same listener that onCreate registered for VIP users.
     */
    private CreditManager.CreditChangeListener creditListener;

    /**
     * Filled by setTagHint; used as the share dialog text and copied to the clipboard by
     * setupShareRecycler.
     */
    String tagText;
    /**
     * Created by setupMissionCard to preload the mission, then handed to the intro dialog.
     */
    private MissionCache missionHelper;

    // 是否拼图点进来的
    private boolean puzzleFrom;
    /**
     * pictureCount and puzzleType are read only on the puzzle path and only go into the page-show
     * report.
     */
    private int pictureCount;
    private String puzzleType;

    /**
     * Set once the native ad loads; a later setupShareRecycler then keeps the 20dp margin instead
     * of using 40% of the screen height.
     */
    private boolean bottomMarginAdjusted;

    /**
     * After a successful upload result, a tap on the mission card opens the mission detail instead
     * of starting another upload.
     */
    private boolean publishDone;

    private String shareText;

    /**
     * Delegates with no store id and a one-more count of 0.
     */
    public static Intent createIntent(Context context, String imagePath, String fromSource) {
        return createIntentWithStore(context, imagePath, fromSource, null, 0);
    }

    /**
     * Sets puzzle_from so onCreate reads the picture count and puzzle type and skips the store and
     * mission extras, which leaves mission null and shows the share row.
     */
    public static Intent createPuzzleIntent(Context context, int pictureCount, String imagePath, String puzzleType,
                                            String fromSource) {
        Intent intent = new Intent(context, CommonShareActivity.class);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("picture_count", pictureCount);
        intent.putExtra("puzzle_type", puzzleType);
        intent.putExtra("puzzle_from", true);
        intent.putExtra("image_path", imagePath);
        return intent;
    }

    /**
     * store_res_id is added only when non-null, so onCreate reads null otherwise.
     */
    public static Intent createIntentWithStore(Context context, String imagePath, String fromSource, String storeResId, int oneMore) {
        Intent intent = new Intent(context, CommonShareActivity.class);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("one_more", oneMore);
        if (storeResId != null) {
            intent.putExtra("store_res_id", storeResId);
        }
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_share;
    }


    /**
     * When the ad loads, raiseShareList moves the share row down to a 20dp bottom margin.
     */
    private void loadNativeAd() {
        if (nativeAd == null) {
            nativeAd = new NativeAdLoader(this, 28, "CCC-DonePage-Native-0028", NativeAdLoader.AdSize.LARGE, mShareADView);
        }
        nativeAd.setOnAdLoadedListener(this::raiseShareList);
        nativeAd.loadAd();
    }

    /**
     * Runs after setupShareRecycler has set a 40% height margin in onCreate, so it overrides that
     * margin; the flag keeps the same 20dp if the row is rebuilt later.
     */
    private void raiseShareList() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShareRecyclerView.getLayoutParams();
        layoutParams.bottomMargin = (int) DisplayUtils.dpToPx(this, 20.0f);
        mShareRecyclerView.setLayoutParams(layoutParams);
        bottomMarginAdjusted = true;
    }

    /**
     * Closing the reward dialog refreshes the low-balance hint; the second callback shows the
     * member guide with its own scene name.
     */
    @OnClick({R.id.coins_amount_view})
    public void onCoinsAmount() {
        CreditManager.showRewardVideoAdDialog(this, CreditAdScene.CREDIT_REMAINING_GOLD_DIALOG_REWARD_VIDEO_AD,
                "done_page", this::onRewardAdClosed, this::onIncentiveAdClosed);
    }

    private void onRewardAdClosed(DialogInterface di) {
        refreshCoinsView();
    }

    private void onIncentiveAdClosed() {
        MemberManager.showMemberGuide(this, "done_page_close_incentive_ads");
    }

    /**
     * backFlag true matters only for the "photograph_page" source, where it leaves the
     * interstitial setting untouched.
     */
    @OnClick(R.id.back_btn)
    public void goBack(View btn) {
        StatsReporter.logClick("done_page", fromSource, "return(hp)", null, null);
        exitPage(true);
    }


    @OnClick(R.id.tv_cotinue)
    public void goContinue(View btn) {
        StatsReporter.logClick("done_page", fromSource, "continue", null, null);
        exitPage(false);
    }

    /**
     * Marks a share so the next onResume can take coins and track it once the dialog returns.
     */
    @OnClick(R.id.share_btn)
    public void shareByDialog(View btn) {
        ShareDialogActivity.Launcher.from(fromSource).setImagePath(imagePath).setContentId(storeResId).setText(tagText).show(this);
        shareClicked = true;
        StatsReporter.logClick("done_page", fromSource, "share_dialog", null, null);
    }

    /**
     * Does nothing without a mission.
     */
    @OnClick(R.id.square_privacy_container)
    public void onClickSquarePrivacy() {
        if (mission != null) {
            MissionIntroDialog introDialog = MissionIntroDialog.show(this, mission);
            introDialog.setMissionSource(missionHelper);
            DialogHelper.show(introDialog);
        }
    }

    /**
     * An unchecked box makes the card inert. With a positive mission id it opens the mission
     * detail after a publish, or else starts the upload with request code 1001, which
     * onActivityResult matches; with no upload path nothing happens.
     */
    @OnClick(R.id.share_mission_confirm)
    public void onClickMissionConfirm() {
        if (!mCheckbox.isChecked()) {
            return;
        }
        if (mission != null && mission.id > 0L) {
            if (publishDone) {
                MissionDetailActivity.start(this, mission.id, "common_share");
                StatsReporter.logClick("done_page", fromSource, "preview", null, String.valueOf(mission.id));
            } else if (!TextUtils.isEmpty(uploadImagePath)) {
                UploadMomentActivity.start(this, 1001, uploadImagePath, mission.id);
                StatsReporter.logClick("done_page", fromSource, "publish", null, String.valueOf(mission.id));
            }
        }
    }

    /**
     * The interstitial flag is cleared for every source except "photograph_page", and for that
     * source only on continue: back from the photograph page keeps it, continue clears it. The
     * exit is reported before finish() so ActionTracker sees it while the page still exists.
     */
    public void exitPage(boolean backFlag) {
        if (!"photograph_page".equals(fromSource)) {
            EditorNavigator.setShowInterstitial(this, false);
        } else if (!backFlag) {
            EditorNavigator.setShowInterstitial(this, false);
        }
        if (!isTaskRoot()) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        reportPageExit();
        finish();
    }

    /**
     * Both extra layouts read image_path and from_source; only the non-puzzle path reads the store
     * id, one-more count and mission, and the upload path only for a mission with a positive id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        puzzleFrom = intent.getBooleanExtra("puzzle_from", false);
        if (puzzleFrom) {
            imagePath = intent.getStringExtra("image_path");
            fromSource = intent.getStringExtra("from_source");
            pictureCount = intent.getIntExtra("picture_count", 0);
            puzzleType = intent.getStringExtra("puzzle_type");
        } else {
            imagePath = intent.getStringExtra("image_path");
            storeResId = intent.getStringExtra("store_res_id");
            oneMoreCount = intent.getIntExtra("one_more", 0);
            fromSource = intent.getStringExtra("from_source");
            mission = intent.getParcelableExtra("extra_b_b_m");
            if (mission != null && mission.id > 0) {
                uploadImagePath = intent.getStringExtra("extra_b_b_m_m_p");
            }
        }

        // Registered before any ad can close so notifyInterstitialAdClose receives events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        reportPageShow();

        // The helper is prepared and given a one-item list holding this page's image; each share
        // later prepares it again.
        shareHelper = new ShareHelper(this);
        shareHelper.prepare(true, null);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(imagePath);
        shareHelper.setImagePaths(strings);

        ImageView previewImage = (ImageView) findViewById(R.id.complete_img_preview);
        Glide.with(getApplicationContext()).load(imagePath)
                .transform(new RoundedCornerTransform(getApplicationContext(), 10)).into(previewImage);

        final View container = findViewById(R.id.complete_img_preview_layout);
        // Posted so the container has been measured; before layout both measured sizes are 0 and
        // would shrink it to nothing.
        container.post(() -> CommonShareActivity.squareCenterView(container));

        // Delayed 500ms after creation; the rate-us prompt is shown only if RateUsManager allows
        // it.
        mShareRecyclerView.postDelayed(this::showCutPasteGuide, 500);
        if (mission != null) {
            ToastUtils.show(this, getResources().getString(R.string.saved));
            mShareBtn.setVisibility(View.VISIBLE);
            setupMissionCard();
        } else {
            mShareBtn.setVisibility(View.GONE);
            setupShareRecycler();
        }
        // Runs after the share row is set up, so a loaded ad can override the margin that
        // setupShareRecycler chose.
        loadNativeAd();

        // Only VIP users see the counter and get live credit updates.
        if (CreditManager.isVipSubscribed()) {
            mAmountView.setCoinsAmount(CreditManager.getRequiredCoins());
            mAmountView.setVisibility(View.VISIBLE);
            creditListener = this::updateCoinsAmount;
            CreditManager.registerCreditChangeListener(creditListener);
        }

        // Pairs with the onPageExit calls in onResume and reportPageExit.
        reportOverPage();
    }

    /**
     * Forces a square of the smaller measured side; a 900×1200 container becomes 900×900.
     */
    private static void squareCenterView(View container) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = lp.height = Math.min(container.getMeasuredHeight(), container.getMeasuredWidth());
        container.setLayoutParams(lp);
    }

    private void showCutPasteGuide() {
        RateUsManager rateUsManager = RateUsManager.getInstance();
        if (rateUsManager.canShow()) {
            rateUsManager.showRateUs(this, "cut_paste");
        }
    }

    /**
     * An animated change flies from the old to the new amount; otherwise the count animation stops
     * and the required-coins value is shown directly.
     */
    private void updateCoinsAmount(int oldAmount, int newAmount, boolean animate) {
        if (animate) {
            mAmountView.playFlyAnimation(oldAmount, newAmount, false);
        } else {
            mAmountView.endCountAnimation();
            mAmountView.setCoinsAmount(CreditManager.getRequiredCoins());
        }
    }

    /**
     * The greyed bitmaps are made once here for the unchecked state and recycled in onDestroy;
     * both drawables must be bitmap drawables for the casts to hold. The listener is set before
     * setChecked(true), so a change to checked runs onPublishToggled and applies the checked
     * styling.
     */
    private void setupMissionCard() {
        Drawable winnerDrawable = getResources().getDrawable(R.drawable.share_square_winner_list);
        winnerBitmap = DensityUtils.createDisabledBitmap(((BitmapDrawable) winnerDrawable).getBitmap());

        Drawable publishDrawable = getResources().getDrawable(R.drawable.square_moment_publish_icon);
        publishBitmap = DensityUtils.createDisabledBitmap(((BitmapDrawable) publishDrawable).getBitmap());
        mCheckbox.setOnCheckedChangeListener(this::onPublishToggled);
        mCheckbox.setChecked(true);
        mSquareGuideContainer.setVisibility(View.VISIBLE);
        mMissionConfirmTitle.setText(R.string.square_send_to_community_title);
        mMissionConfirmDesc.setText(R.string.square_send_to_community_desc);
        mSquarePrivacyContainer.setVisibility(View.VISIBLE);
        missionHelper = new MissionCache();
        missionHelper.preloadMission(mission.id);
        setTagHint((String) null);
    }

    /**
     * Checked uses the normal drawables and a yellow description; unchecked uses the greyed
     * bitmaps and white text. Each toggle is logged while a mission exists.
     */
    private void onPublishToggled(CompoundButton v, boolean isChecked) {
        if (isChecked) {
            mMissionSymbol.setImageDrawable(getResources().getDrawable(R.drawable.share_square_winner_list));
            mMissionConfirmIcon.setImageDrawable(getResources().getDrawable(R.drawable.square_moment_publish_icon));
            mMissionConfirmContainer.setBackground(getResources().getDrawable(R.drawable.shape_share_square_publish_moment_bg));
            mMissionConfirmDesc.setTextColor(0xfff8de04);
        } else {
            mMissionSymbol.setImageBitmap(winnerBitmap);
            mMissionConfirmIcon.setImageBitmap(publishBitmap);
            mMissionConfirmContainer.setBackground(getResources().getDrawable(R.drawable.shape_share_square_publish_moment_ban_bg));
            mMissionConfirmDesc.setTextColor(0xffffffff);
        }
        if (mission != null) {
            StatsReporter.logClick("public_post", fromSource, "preview", null, String.valueOf(mission.id));
        }
    }

    /**
     * Works on a copy, so the list from ShareAppProvider is not modified; null becomes an empty
     * list.
     */
    private void setupShareList(ArrayList<ShareAppInfo> shareList) {
        ArrayList<ShareAppInfo> shareAppList;
        if (shareList == null) {
            shareAppList = new ArrayList<>();
        } else {
            shareAppList = new ArrayList<>(shareList);
        }

        // The extra entry goes to index 6 when there are at least 7 apps: with 10 apps it becomes
        // the 7th and the rest shift down, with 4 apps it is appended as the 5th.
        if (com.kot.inference.FileMagicShareEntry.isOffered()) {
            ShareAppInfo info = new ShareAppInfo();
            info.setAdApp(true);
            info.setAppName(getResources().getString(R.string.cww));
            info.setIconRes(R.drawable.file_magic_share_icon);
            if (shareAppList.size() >= 7) {
                shareAppList.add(6, info);
            } else {
                shareAppList.add(info);
            }
        }
        shareAdapter = new ShareAppAdapter(this, shareAppList,
                new ShareAppAdapter.ShareAppListener() {
                    @Override
                    public void onAppClick(ShareAppInfo appInfo) {
                        // The flag is set before any branch, so every tap counts in onResume,
                        // including the package that returns early below.
                        shareClicked = true;
                        if (appInfo.isAdApp()) {
                            com.kot.inference.FileMagicShareEntry.open(CommonShareActivity.this);
                            StatsReporter.logEvent("launch_file_magic", null, null, "done_page_icon_click");
                        } else {
                            if ("com.facebook.katana".equals(appInfo.getPackageName())) {
                                return;
                            }
                            prepareShare();
                            // Text is sent only when both the localized text and the page's URL
                            // are non-empty, joined by a newline; otherwise an empty string is
                            // shared.
                            shareText = "";
                            if (!TextUtils.isEmpty(ShareMsgManager.getInstance().getLocalizedText()) &&
                                    !TextUtils.isEmpty(ShareMsgManager.getInstance().getUrlForPage(fromSource))) {
                                shareText = ShareMsgManager.getInstance().getLocalizedText() + "\n" +
                                        ShareMsgManager.getInstance().getUrlForPage(fromSource);
                            }
                            shareHelper.shareTo(appInfo, shareText, false);
                            reportShare(appInfo.getPackageName());
                        }
                    }

                    @Override
                    public void onMoreClick() {
                        moreClicked = true;
                        prepareShare();
                        shareHelper.shareMore(false);
                        reportShare("more");
                    }

                    @Override
                    public void onAdShown() {
                        com.kot.inference.FileMagicShareEntry.onShown();
                        StatsReporter.logEvent("launch_file_magic", null, null, "done_page_icon_show");
                    }

                    // Re-prepares the helper before each share so every share starts from the same
                    // state as in onCreate.
                    private void prepareShare() {
                        shareHelper.prepare(true, null);
                    }

                    // type_s is present only with a store id; to_destination_s is the package name
                    // or "more". The sticker share mark is set after the event is logged.
                    private void reportShare(String toDest) {
                        Bundle extras = new Bundle();
                        extras.putString("from_source_s", fromSource);
                        if (!TextUtils.isEmpty(storeResId)) {
                            extras.putString("type_s", storeResId);
                        }
                        extras.putString("to_destination_s", toDest);
                        String hitResource = AppConfig.getInstance(CommonShareActivity.this).getHitResource();
                        extras.putString("text_s", hitResource);
                        AnalyticsLogger.logEventByCode(67241845, extras);
                        StickerStatHelper.markShared();
                    }
                });
    }

    /**
     * Share and more taps are each checked against their own trigger, and either can report a page
     * exit and set overDone. Coins are taken only for a share tap while isRewardPending holds, and
     * the share is recorded in the daily count. The start time feeds onPause's duration, and both
     * flags are cleared last so a tap is handled once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shareClicked) {
            int source = AdTypeResolver.getAdType(fromSource);
            if (source != -1 && AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.CLICK_SHARE_OVER, source)) {
                ActionTracker.getInstance(this).onPageExit(source);
                overDone = true;
            }
        }
        if (moreClicked) {
            int source = AdTypeResolver.getAdType(fromSource);
            if (source != -1 && AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.CLICK_MORE_OVER, source)) {
                ActionTracker.getInstance(this).onPageExit(source);
                overDone = true;
            }
        }
        if (isRewardPending() && shareClicked) {
            shareClicked = false;
            CreditManager.consumeCoins(this, CreditManager.ConsumeScene.SHARE, null, "done_page", "share");
            AdRecordStore.recordTimeAndCount(this, SHARE_COUNT_KEY, LIMIT_TIME_KEY);
        }
        CreditManager.refreshRewardVideo();
        pageStartTime = System.currentTimeMillis();

        if (mTagContainerView.getVisibility() == View.VISIBLE) {
            updateRewardHint();
            if (MemberManager.isMember()) {
                mAmountView.setVisibility(View.GONE);
            }
            refreshCoinsView();
        }
        moreClicked = false;
        shareClicked = false;
    }

    /**
     * An ad type of -1 means no tracking; otherwise the entry is reported if any of the three
     * triggers is enabled for that type.
     */
    private void reportOverPage() {
        int from = AdTypeResolver.getAdType(fromSource);
        if (from != -1 && (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.CLICK_MORE_OVER, from) ||
                AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.CLICK_SHARE_OVER, from)
                || AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.OVER_PAGE_EXIT, from))) {
            ActionTracker.getInstance(this).onPageEnter(from, false);
        }
    }

    /**
     * Non-VIP users skip this; VIP users see the low-balance hint only when they lack enough
     * coins.
     */
    private void refreshCoinsView() {
        if (!CreditManager.isVipSubscribed()) {
            return;
        }
        if (CreditManager.hasEnoughCoins()) {
            mAmountView.hideLowBalanceHint();
        } else {
            mAmountView.showLowBalanceHint();
        }
    }

    /**
     * A cost of 0 or more uses the reward string and a negative cost uses the cost string; with no
     * reward pending the coin hint is hidden.
     */
    private void updateRewardHint() {
        if (isRewardPending()) {
            int coinCost = CreditManager.getCoinCost(CreditManager.ConsumeScene.SHARE);
            String str;
            if (coinCost >= 0) {
                str = ResUtils.getString(R.string.reward_amount, coinCost);
            } else {
                str = ResUtils.getString(R.string.cost_amount, coinCost);
            }
            setTagHint(str);
        } else {
            setTagHint((String) null);
        }
    }

    /**
     * Duration is measured from the start time set in the latest onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.logDuration("done_page_duration", null, null, System.currentTimeMillis() - pageStartTime);
    }


    /**
     * The puzzle path reports the picture count and puzzle type; the other path reports the
     * one-more count, the mission id and an "activity_guide" marker when a mission exists.
     */
    private void reportPageShow() {
        String icon = AppConfig.getInstance(this).getHitResource();
        if (puzzleFrom) {
            StatsReporter.logShow("done_page", fromSource,
                    String.valueOf(pictureCount), null, 0,
                    icon, puzzleType);
        } else {
            StatsReporter.logShow("done_page", fromSource, oneMoreCount + "",
                    mission != null ? String.valueOf(mission.id) : null,
                    0, icon, null, mission != null ? "activity_guide" : null);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The mission is saved only together with a non-empty upload path, so a mission without one is
     * not restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("image_path", imagePath);
        outState.putString("from_source", fromSource);
        outState.putString("store_res_id", storeResId);
        if (mission != null && mission.id > 0 && !TextUtils.isEmpty(uploadImagePath)) {
            outState.putParcelable("extra_b_b_m", mission);
            outState.putString("extra_b_b_m_m_p", uploadImagePath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate, so it replaces the fields read from the intent but does not rebuild the
     * views chosen there.
     */
    @Override
    public void onRestoreInstanceState(Bundle inState) {
        imagePath = inState.getString("image_path");
        fromSource = inState.getString("from_source");
        storeResId = inState.getString("store_res_id");
        mission = inState.getParcelable("extra_b_b_m");
        if (mission != null && mission.id > 0) {
            uploadImagePath = inState.getString("extra_b_b_m_m_p");
        }
        super.onRestoreInstanceState(inState);
    }

    /**
     * super is not called; exitPage finishes the page.
     */
    @Override
    public void onBackPressed() {
        releaseCutTask();
        StatsReporter.logClick("done_page", fromSource, "return(hp)", null, null);
        exitPage(true);
    }

    /**
     * Skipped while the rate-us prompt can show, so the two prompts do not both appear; an event
     * value of 30 shows the member guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyInterstitialAdClose(ValueHolder message) {
        if (RateUsManager.getInstance().canShow()) {
            return;
        }
        int key = message.getValue();
        if (key == 30) {
            MemberManager.showMemberGuide(this, "done_page_close_interstitial_ads");
        }
    }

    /**
     * Resets RateUsManager each time the page stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        RateUsManager.getInstance().reset();
    }

    /**
     * Undoes each registration made in onCreate: the EventBus subscription, the ad and the credit
     * listener.
     */
    @Override
    protected void onDestroy() {
        releaseCutTask();
        AdManager.release(this);
        EventBus.getDefault().unregister(this);

        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }

        if (creditListener != null) {
            CreditManager.unregisterCreditChangeListener(creditListener);
        }
        mAmountView.cancelAnimations();
        StickerStatHelper.reset();

        // The upload image file is deleted when this page finishes, whether or not it was
        // published. A recreated page keeps it, as its saved state holds the path.
        if (isFinishing() && !TextUtils.isEmpty(uploadImagePath)) {
            File uploadFile = new File(uploadImagePath);
            FileUtils.deleteFile(uploadFile);
        }

        if (winnerBitmap != null) {
            winnerBitmap.recycle();
        }

        if (publishBitmap != null) {
            publishBitmap.recycle();
        }

        // The ad session is released only for subscribed users.
        if (CreditManager.hasSubscribed()) {
            AdSessionHolder.getInstance(this).release();
        }
        super.onDestroy();
    }

    /**
     * Without a loaded ad the bottom margin is 40% of screen height, e.g. 800px on a 2000px
     * screen; with one it is 20dp.
     */
    private void setupShareRecycler() {
        ShareAppProvider shareAppProvider = ShareAppProvider.getInstance();
        ArrayList<ShareAppInfo> appInfos = shareAppProvider.getShareApps();
        setupShareList(appInfos);

        if (bottomMarginAdjusted) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShareRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = (int) DisplayUtils.dpToPx(this, 20.0f);
            mShareRecyclerView.setLayoutParams(layoutParams);
        } else {
            float height = getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mShareRecyclerView
                    .getLayoutParams();
            param.bottomMargin = (int) (height * 0.4f);
        }

        // Item size and spacing come from screen width: on 1080px, items are 240px (1080/4.5) with
        // 42px spacing (1080×0.0389).
        final float width = getResources().getDisplayMetrics().widthPixels;
        mTvContinueBtn.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mShareRecyclerView.setLayoutManager(layoutManager);

        shareAdapter.setLayout(8, (int) (width / 4.5f), (int) (width * 0.0389f));
        mShareRecyclerView.setAdapter(shareAdapter);
        mShareRecyclerView.setVisibility(View.VISIBLE);
        // Called before the clipboard copy so tagText is already filled.
        setTagHint((String) null);
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", tagText);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
    }

    private void releaseCutTask() {
        if (cutTask != null) {
            cutTask.dismiss();
            cutTask = null;
        }
    }

    /**
     * The tag comes from CloudReader with the resource default as fallback, and an empty result
     * also falls back to that default.
     */
    private void setTagHint(String amountText) {
        String hintTag = getResources().getString(R.string.brimeren_def_tag);
        tagText = org.cloud.library.CloudReader.getString("LH9CfTh", hintTag);
        if (TextUtils.isEmpty(tagText)) {
            tagText = hintTag;
        }

        String placeHolder = getResources().getString(R.string.share_tag_hint);
        String hintText = String.format(placeHolder, tagText);
        // With an amount, the amount is red and a 14dp coin icon replaces the last of three
        // trailing spaces: for "+5", the string "+5   " gets red on 0–2 and the icon at index 4.
        if (!TextUtils.isEmpty(amountText)) {
            // amount text in red, followed by a coin icon
            SpannableString ss = new SpannableString(amountText + "   ");
            ss.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.coins_red_text_color)), 0,
                    amountText.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable coinDrawable = ResUtils.getDrawable(R.drawable.icon_coin);
            if (coinDrawable != null) {
                int size = ScreenMetrics.dpToPx(this, 14.0f);
                coinDrawable.setBounds(0, 0, size, size);
                int imageStart = amountText.length() + 0 + 2;
                ImageSpan span = new ImageSpan(coinDrawable);
                ss.setSpan(span, imageStart, imageStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvTagHint.setText(hintText);
            mTvCoinsHint.setText(ss);
            mTvCoinsHint.setVisibility(View.VISIBLE);
        } else {
            mTvTagHint.setCompoundDrawables(null, null, null, null);
            mTvTagHint.setText(hintText);
            mTvCoinsHint.setVisibility(View.GONE);
        }
    }


    /**
     * True only for VIP users whose share count for today is below the value from getCoinBalance,
     * e.g. count 2 and value 5 gives true.
     */
    private boolean isRewardPending() {
        if (!CreditManager.isVipSubscribed()) {
            return false;
        }
        int count = AdRecordStore.getDailyCount(this, SHARE_COUNT_KEY);
        return count < CreditManager.getCoinBalance();
    }


    /**
     * Skipped when onResume has already reported a share or more exit.
     */
    private void reportPageExit() {
        if (overDone) {
            return;
        }
        int from = AdTypeResolver.getAdType(fromSource);
        if (from != -1 && AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.OVER_PAGE_EXIT, from)) {
            ActionTracker.getInstance(this).onPageExit(from);
        }
    }

    @Override
    public void onShareListReady(ArrayList<ShareAppInfo> shareAppInfos) {

    }

    /**
     * Replaces the helper created in onCreate, so later shares go through the given callback.
     */
    @Override
    public void setShareCallback(ShareContract.ShareCallback shareCallback) {
        shareHelper = shareCallback;
    }


    /**
     * Request code 1001 matches the upload started in onClickMissionConfirm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            //成功
            if (1001 == resultCode) {
                // Result code 1001 shows the finished card, hides the privacy entry and sets
                // publishDone.
                mMissionConfirmTitle.setText(R.string.square_send_to_community_finished_title);
                mMissionConfirmDesc.setText(R.string.square_send_to_community_finished_desc);
                mMissionConfirmIcon.setImageDrawable(getResources().getDrawable(R.drawable.square_mission_preview_icon));
                mMissionConfirmIcon.setImageDrawable(getResources().getDrawable(R.drawable.square_mission_preview_icon));
                mMissionConfirmContainer.setBackground(getResources().getDrawable(R.drawable.shape_share_square_guide_mission_bg));
                mSquarePrivacyContainer.setVisibility(View.GONE);
                publishDone = true;
            } else if (1002 == resultCode) {
                // Without result data the 1002 result is ignored.
                if (data == null) {
                    return;
                }
                int code = data.getIntExtra("extra_arg1", 0);
                // Code 44010 drops the mission and switches the page to the share row, hiding the
                // mission views and the share button.
                if (44010 == code) {
                    mission = null;
                    setupShareRecycler();
                    mShareBtn.setVisibility(View.GONE);
                    mSquareGuideContainer.setVisibility(View.GONE);
                    mSquarePrivacyContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
