package com.fennomex.camera.lite.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fennomex.camera.lite.credit.ui.widget.CoinsGetDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreditManagerTest {
    private Activity activity;
    private final List<Object> results = new ArrayList<>();
    private final CreditConsumeCallback callback = new CreditConsumeCallback() {
        @Override
        public void onSuccess(boolean granted) {
            results.add(granted);
        }

        @Override
        public void onFailure(CreditFailure failure) {
            results.add(failure);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreditRules.instance.canCharge(50);
        butterknife.internal.ClickDebounce.reset();
    }

    private static int balance() {
        return CreditManager.getRequiredCoins();
    }

    @Test
    public void chargingAPricedMaterialLowersTheBalanceAndRefusesBelowThePrice() {
        CreditManager.impl.consumeForDownload(activity, CreditManager.ConsumeScene.STICKER_MATERIAL_DOWNLOAD,
                callback, "store_list_page", "download", 30);
        assertEquals(20, balance());
        assertEquals(true, results.get(0));

        CreditManager.impl.consumeForDownload(activity, CreditManager.ConsumeScene.STICKER_MATERIAL_DOWNLOAD,
                callback, "store_list_page", "download", 30);
        assertEquals(20, balance());
        assertEquals(CreditFailure.NOT_ENOUGH_MONEY, results.get(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CoinsGetDialog && dialog.isShowing());
    }

    @Test
    public void aFailedDownloadIsRefunded() {
        CreditManager.impl.consumeForDownload(activity, CreditManager.ConsumeScene.FACE_MATERIAL_DOWNLOAD,
                callback, "store_list_page", "download", 30);
        CreditManager.impl.rollbackConsume(CreditManager.impl.getConsumeSceneFor(1100000), "store_list_page", 30);
        assertEquals(50, balance());
    }

    @Test
    public void aRewardVideoWatchedFromTheNotEnoughDialogCreditsItsReward() {
        CreditManager.showRewardVideoByCode(activity, 900000, "home_page");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(50 + CreditAccount.instance.getAccount().getVideoReward(), balance());
    }
}
