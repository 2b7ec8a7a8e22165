/*
 * Shows the detail page for one store sticker item passed in the launch intent, and drives its
 * download, unlock or open action. parseIntent reads the item and flags. initViews fills the
 * views, then syncs the button with the local material database. The button's status decides
 * whether a click downloads, opens the unlock dialog or navigates to the store. EventBus
 * store-change events and credit-change callbacks refresh the button and coin display while the
 * screen lives, and onDestroy undoes both registrations.
 */
package com.fennomex.camera.lite.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.credit.CreditAdScene;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreChangedEvent;
import com.fennomex.camera.lite.store.StoreResHelper;
import com.fennomex.camera.lite.store.view.LargeProgressButton;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.AdManager;
import brimeren.MaterialDbBean;
import brimeren.MaterialDatabase;
import brimeren.DownloadLimitException;
import brimeren.StickerMaterial;
import brimeren.StatisticsReporter;
import brimeren.UgcOperation;
import brimeren.StoreNavigator;
import brimeren.StoreDownloader;
import brimeren.RoundedCornerTransform;
import kotlin.text.StringsKt;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the title bar back button, the more button and the download
 * area; the dismiss callback only logs when debug is on.
 */
public final class StoreResDetailActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    public static final Companion Companion = new Companion();

    private boolean debug;

    private final String tag = debug ? "StoreResDetailActivity" : "";
    /**
     * Set only by parseIntent from the intent extra; code after the early return in onCreate
     * assumes it is non-null.
     */
    private StickerMaterial detailInfo;
    private int materialType;
    /**
     * Stays "" when the item has no sticker id; it is the key for the database lookup and the more
     * menu.
     */
    private String materialId = "";

    private TextView coinsPriceView;
    private TextView descText;
    private TextView nameText;
    private TextView titleText;
    private ImageView coinImage;
    private ImageView previewImage;
    private FrameLayout downloadContainer;
    private LargeProgressButton downloadButton;
    private RelativeLayout loadFailedContainer;
    private View moreView;
    /**
     * Membership snapshot taken in parseIntent; onResume compares it with the live value to detect
     * an upgrade made on another screen.
     */
    private boolean isVip;
    private boolean owner;  //参考外部，是否是自己的item
    private String fromSource;
    private String twoClassName;

    private UgcOperation moreMenu;
    private CreditManager.CreditChangeListener creditListener;
    /**
     * Created lazily by findViewByIdCached.
     */
    private HashMap<Integer, View> viewCache;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before parseIntent can finish the screen, so onDestroy's unregister is always
        // paired with this call.
        EventBus.getDefault().register(this);
        parseIntent();
        // Without detail_info (a bare store_res deep link) parseIntent has finished the screen.
        if (detailInfo == null) {
            return;
        }
        initViews();
        // Items whose topic id is 2000000 get no more button at all, overriding the VISIBLE set in
        // initViews.
        if (detailInfo != null && detailInfo.getTopicId() == 2000000) {
            if (moreView != null) {
                moreView.setVisibility(View.GONE);
            }
        } else {
            // A materialId that is not a decimal number, including the "" that parseIntent stores
            // when the sticker id is null, leaves moreMenu null so showMorePopup does nothing.
            try {
                moreMenu = new UgcOperation(this, Long.parseLong(materialId), owner);
            } catch (NumberFormatException e) {
                moreMenu = null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_material_detail;
    }

    /**
     * Only called when the user has a VIP subscription. Tapping the coin view offers a reward
     * video. The stored listener lets onDestroy unregister it.
     */
    private void initCreditListener() {
        final CoinsAmountView coinsAmountView = (CoinsAmountView) findViewByIdCached(R.id.coins_amount_view);
        coinsAmountView.setVisibility(View.VISIBLE);
        coinsAmountView.setCoinsAmount(CreditManager.impl.getRequiredCoins());
        coinsAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreditManager.impl.showPassiveRewardVideo(StoreResDetailActivity.this,
                        CreditAdScene.CREDIT_REMAINING_GOLD_DIALOG_REWARD_VIDEO_AD,
                        "store_asset_detail_page");
            }
        });

        creditListener = new CreditManager.CreditChangeListener() {
            @Override
            public void onCreditChange(int oldCoins, int newCoins,
                                       boolean animate) {
                if (debug) {
                    Log.d(tag, "onCreditChange: " + newCoins);
                }
                // Animated changes fly from the old to the new count. Otherwise any running count
                // animation is stopped and the view snaps to getRequiredCoins rather than to
                // newCoins.
                if (animate) {
                    coinsAmountView.playFlyAnimation(oldCoins, newCoins, false);
                } else {
                    coinsAmountView.endCountAnimation();
                    coinsAmountView.setCoinsAmount(CreditManager.impl.getRequiredCoins());
                }
            }
        };
        CreditManager.impl.registerCreditChangeListener(creditListener);
    }

    /**
     * Requires detailInfo to be set. updateDownloadButton runs before the text fields are filled,
     * so the button reflects the database state from the first frame.
     */
    private void initViews() {
        coinsPriceView = (TextView) findViewById(R.id.tv_coin_price);
        coinImage = (ImageView) findViewById(R.id.img_coin);
        previewImage = (ImageView) findViewById(R.id.store_detail_preview_normal);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        nameText = (TextView) findViewById(R.id.store_detail_name);
        descText = (TextView) findViewById(R.id.store_detail_desc);
        downloadContainer = (FrameLayout) findViewById(R.id.store_detail_download);
        downloadButton = (LargeProgressButton) findViewById(R.id.store_detail_download_progress);
        moreView = findViewById(R.id.tv_more);
        loadFailedContainer = (RelativeLayout) findViewById(R.id.store_load_failed_container);
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.titlebar_left).setOnClickListener(this);
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        findViewById(R.id.store_detail_download).setOnClickListener(this);
        // The banner is center-cropped first and then given rounded corners of radius 8, so the
        // corners apply to the cropped bitmap.
        Glide.with(this)
                .load(detailInfo == null ? null : detailInfo.getBanner())
                .placeholder(R.drawable.store_item_placeholder)
                .transform(new BitmapTransformation[]{
                        new CenterCrop(this),
                        new RoundedCornerTransform(this, 8)}
                ).into(previewImage);
        updateDownloadButton();

        String author = detailInfo != null ? detailInfo.getAuthor() : null;
        // The name line is left unchanged when the author is null or empty.
        if (!(author == null || author.length() == 0)) {
            if (nameText != null) {
                nameText.setText(getResources().getString(R.string.at_tag, author));
            }
        }
        if (descText != null) {
            descText.setText(detailInfo != null ? detailInfo.getTitle() : null);
        }

        if (CreditManager.impl.isVipSubscribed()) {
            initCreditListener();
            updateCoinsAmount();
        }
    }

    /**
     * The local database row overrides the intent copy. A non-blank filePath marks the item as
     * downloaded, and a row that is only unlocked zeroes the price so it is treated as free.
     */
    private void updateDownloadButton() {
        //通过 materialId 从本地数据库更新一下状态
        MaterialDbBean materialBean = MaterialDatabase.queryMaterial(this, materialId);
        if (materialBean != null) {
            if (materialBean.filePath != null && !StringsKt.isBlank(materialBean.filePath)) {
                detailInfo.setDownloaded(true);
                detailInfo.setExtraInfo(materialBean.filePath);
            } else if (materialBean.isUnLock) {
                detailInfo.setPrice(0);
            }
        }

        // The checks run in order, so a downloaded item always shows apply, whatever its price.
        // For example, price 30 not downloaded with isNonVipSubscribed true shows unlock. Price 0,
        // or a row unlocked in the database, falls through to download.
        if (detailInfo.isDownloaded()) {
            if (downloadButton != null) {
                downloadButton.showApplyState();
            }
        } else if (CreditManager.impl.isNonVipSubscribed()
                && detailInfo.getPrice() > 0) {
            if (downloadButton != null) {
                downloadButton.showUnlockState();
            }
        } else if (downloadButton != null) {
            downloadButton.showDownloadState();
        }
    }

    /**
     * Shows the coin price only for paid items that are not downloaded; for price 20 the text
     * becomes "20". This method never hides the views; onResume does that after an upgrade.
     */
    private void updateCoinsAmount() {
        if (!detailInfo.isDownloaded() && detailInfo.getPrice() > 0) {
            if (coinImage != null) {
                coinImage.setVisibility(View.VISIBLE);
            }
            if (coinsPriceView != null) {
                coinsPriceView.setVisibility(View.VISIBLE);
            }
            if (coinsPriceView != null) {
                coinsPriceView.setText(String.valueOf(detailInfo.getPrice()));
            }
        }
    }

    /**
     * 点击事件的分发处理
     */
    @Override
    public void onClick(View v) {
        // Null views and unknown ids are ignored.
        if (v != null && v.getId() == R.id.titlebar_left) {
            finish();
        } else if (v != null && v.getId() == R.id.tv_more) {
            showMorePopup(v);
        } else if (v != null && v.getId() == R.id.store_detail_download) {
            onDownloadClick();
        }
    }

    /**
     * Reads all extras and reports the detail view to statistics. A missing detail_info finishes
     * the activity before detailInfo, materialType or materialId are set, and nothing is reported
     * in that case.
     */
    private void parseIntent() {
        isVip = MemberManager.isVip();
        fromSource = getIntent().getStringExtra("from_source");
        twoClassName = getIntent().getStringExtra("two_class_name");
        owner = getIntent().getBooleanExtra("owner", false);
        Object model = getIntent().getSerializableExtra("detail_info");
        if (model == null) {
            finish();
            return;
        }
        this.detailInfo = (StickerMaterial) model;
        // The topic id doubles as the material type in the statistics report.
        this.materialType = detailInfo != null ? detailInfo.getTopicId() : 0;
        String stickerId = detailInfo != null ? detailInfo.getStickerId() : null;
        this.materialId = stickerId != null ? stickerId : "";
        StatisticsReporter.reportDetailShow(this, Integer.valueOf(materialType), fromSource, materialId);
    }

    /**
     * 点击下载
     */
    private void onDownloadClick() {
        String fromPage = "store_asset_detail_page";
        // Status 2 and any status other than 8 both go to downloadMaterial; only status 8 takes
        // the unlock path.
        if (downloadButton != null && downloadButton.getStatus() == 2) {
            downloadMaterial(this, detailInfo, fromPage, twoClassName, downloadButton);
        } else if (downloadButton != null && downloadButton.getStatus() == 8) {
            //拦截快速重复点击
            if (!ClickFilter.isClickAllowed()) return;
            CreditManager.ConsumeScene consumeScene = CreditManager.impl.getConsumeSceneFor(detailInfo.getTopicId());
            CreditManager.impl.showUnlockDialog(this, consumeScene, fromPage, new CreditManager.UnlockListener() {
            });
        } else {
            downloadMaterial(this, detailInfo, fromPage, twoClassName, downloadButton);
        }
    }

    private void openStoreAsset(String fromSource) {
        StoreNavigator.openStore(this, detailInfo, fromSource);
    }

    private void downloadMaterial(Context context, StickerMaterial detailInfo, String fromSource, String twoClassName,
                                  LargeProgressButton downloadButton) {
        // Only topic 1100000 items are downloaded from this screen, and a downloaded one is opened
        // through the store navigator. Any other topic is handed to StoreNavigator directly,
        // downloaded or not.
        if (detailInfo.getTopicId() == 1100000) {
            if (detailInfo.isDownloaded()) {
                openStoreAsset("store_asset_detail_page");
            } else {
                try {
                    // The button passed in is handed to the downloader together with the
                    // activity's detailInfo field.
                    StoreDownloader.instance.downloadWithButton(this, this.detailInfo, fromSource, twoClassName, downloadButton);
                } catch (DownloadLimitException e) {
                    // When the downloader throws DownloadLimitException, the button is set to
                    // status 6 before the helper handles the error with the same item, button and
                    // source values.
                    if (downloadButton != null) {
                        downloadButton.setStatus(6);
                    }
                    StoreResHelper.INSTANCE.handleDownloadError(this.detailInfo, downloadButton, fromSource, twoClassName);
                }
            }
        } else {
            StoreNavigator.openStore(context, detailInfo, fromSource);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (debug) {
            Log.d(tag, "onDismiss: download dialog dismiss");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9000 is forwarded to the store helper; other results go only to the
        // base class.
        if (requestCode == 9000) {
            StoreResHelper.INSTANCE.handleActivityResult(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is applied only when other activities sit below this one in the
        // task.
        if (!isTaskRoot()) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A current member never sees the coin balance view, whether or not initViews showed it.
        if (MemberManager.isVip()) {
            CoinsAmountView coinsAmountView = (CoinsAmountView) findViewByIdCached(R.id.coins_amount_view);
            if (coinsAmountView != null) {
                coinsAmountView.setVisibility(View.GONE);
            }
        }

        // Handles a user who became a member since parseIntent, for example by subscribing from
        // another screen. The paid price is hidden and isVip is refreshed so this block runs once
        // per upgrade. A button still at status 8 switches to the download state.
        if (!isVip && MemberManager.isVip()) {
            if (coinImage != null) {
                coinImage.setVisibility(View.GONE);
            }
            if (coinsPriceView != null) {
                coinsPriceView.setVisibility(View.GONE);
            }
            isVip = MemberManager.isVip();
            if (downloadButton != null && downloadButton.getStatus() == 8) {
                if (downloadButton != null) {
                    downloadButton.showDownloadState();
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the button can be updated directly. It re-reads the
     * database row for this item on every store change, whichever item the event concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void notifyDownLoadRefresh(StoreChangedEvent downLoadMessage) {
        updateDownloadButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CoinsAmountView coinsAmountView = (CoinsAmountView) findViewByIdCached(R.id.coins_amount_view);
        if (coinsAmountView != null) {
            coinsAmountView.endTranslateAnimation();
        }
        // creditListener is null unless initCreditListener ran, and then nothing is unregistered.
        CreditManager.CreditChangeListener listener = creditListener;
        if (listener != null) {
            CreditManager.impl.unregisterCreditChangeListener(listener);
        }
        // Releases ads tied to this activity after the listeners are removed.
        AdManager.release(this);
    }

    /**
     * 显示 popup 菜单
     */
    private void showMorePopup(View view) {
        // Does nothing for topic 2000000 items or non-numeric ids, because onCreate leaves
        // moreMenu null in both cases.
        if (moreMenu != null) {
            moreMenu.showMenu(view);
        }
    }

    /**
     * Replaces the view that initViews found; it takes no click listener or visibility from here.
     */
    public final void setMMore(View view) {
        this.moreView = view;
    }

    /**
     * 缓存 findViewById 的结果
     */
    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Builds the launch intent with the four extras that parseIntent reads.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Defaults isOwner to false.
         */
        public final void launch(Context context, String fromSource, String twoClassName, StickerMaterial stickerMaterial) {
            launch(context, fromSource, twoClassName, stickerMaterial, false);
        }


        public final void launch(Context context, String fromSource, String twoClassName, StickerMaterial stickerMaterial,
                                 boolean isOwner) {
            Intent intent = new Intent(context, StoreResDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_info", stickerMaterial);
            bundle.putString("from_source", fromSource);
            bundle.putString("two_class_name", twoClassName);
            bundle.putBoolean("owner", isOwner);
            intent.putExtras(bundle);
            // A null context builds the intent but starts nothing.
            if (context != null) {
                context.startActivity(intent);
            }
        }

    }

    /**
     * Static shortcuts that delegate to the shared Companion instance with the same arguments.
     */
    public static final void start(Context context, String fromSource, String twoClassName, StickerMaterial stickerMaterial) {
        Companion.launch(context, fromSource, twoClassName, stickerMaterial);
    }


    public static final void start(Context context, String fromSource, String twoClassName, StickerMaterial stickerMaterial,
                                   boolean isOwner) {
        Companion.launch(context, fromSource, twoClassName, stickerMaterial, isOwner);
    }
}
