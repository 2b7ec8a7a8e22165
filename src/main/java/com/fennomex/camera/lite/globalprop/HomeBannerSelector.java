/*
 * Chooses which promotion from PromotionManager to show as a home banner and records each showing
 * in RateUsPrefs. The item list, display limit and interval are fixed when the selector is
 * constructed; pickNextItem reads the stored last index and counts to choose an item, and
 * recordShown writes the count, index and a shared timestamp that the next pick depends on.
 * Preference keys include configKey, so counts and position belong to one exact list of banner
 * ids.
 */
package com.fennomex.camera.lite.globalprop;

import android.content.Context;

import com.fennomex.camera.lite.CameraApp;

import brimeren.PromotionConfig;
import brimeren.PromotionInfo;
import brimeren.PromotionManager;
import brimeren.RateUsPrefs;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerSelector {

    private int maxShowTimes;
    /**
     * Minimum gap between any two showings, in minutes; isEligible converts it to milliseconds.
     */
    private long intervalMinutes;
    private List<PromotionInfo> items = new ArrayList<>();
    private static final String EMPTY = "";
    /**
     * Concatenated banner ids of the loaded list; for ids a and b it is ab, and the count key for
     * position 1 becomes p_k_h_p_d_c_ab1.
     */
    private String configKey;

    public HomeBannerSelector() {
        maxShowTimes = PromotionConfig.Companion.getMaxDisplayCount();
        intervalMinutes = PromotionConfig.Companion.getDisplayIntervalTime();
        loadItems();
    }

    /**
     * Scans in list order, remembering each eligible item, and stops at the first eligible one
     * after the stored index. If none lies after it, the highest eligible index at or before it
     * wins: with stored index 2 and only items 0 and 1 eligible, item 1 is returned. Returns null
     * when nothing is eligible, which includes every call made before the interval has passed.
     */
    public PromotionInfo pickNextItem() {
        Context context = CameraApp.getGlobalContext();
        int lastItemIndex = RateUsPrefs.getIntPref(context, "p_k_h_p_d_l_b_i_" + configKey, -1);
        int newIndex;
        PromotionInfo newItem = null;
        int len = items.size();
        for (int i = 0; i < len; i++) {
            PromotionInfo item = items.get(i);
            if (!item.isValid()) {
                continue;
            }
            if (isEligible(item, i)) {
                newItem = item;
                newIndex = i;
                if (newIndex > lastItemIndex) {
                    break;
                }
            }
        }
        return newItem;
    }

    public void recordShown(PromotionInfo shownItem) {
        if (items.isEmpty()) {
            return;
        }
        Context context = CameraApp.getGlobalContext();
        int position = items.indexOf(shownItem);
        String timeKey = "p_k_h_p_d_c_" + configKey + position;
        // When the shown item is the last eligible one, the stored index becomes -1 so the next
        // pick starts from the front; the count key was built before this, so it still uses the
        // real position, and the check runs before the count rises.
        if (shownItem.equals(findLastEligible())) {
            position = -1;
        }
        //update times
        int times = RateUsPrefs.getIntPref(context, timeKey, 0);
        RateUsPrefs.putIntPref(context, timeKey, times + 1);
        //update item index
        RateUsPrefs.putIntPref(context, "p_k_h_p_d_l_b_i_" + configKey, position);
        //update timestamps
        RateUsPrefs.putRateUsLong(context, "p_k_h_p_d_l_t", System.currentTimeMillis());
    }

    private PromotionInfo findLastEligible() {
        PromotionInfo lastItem = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            PromotionInfo item = items.get(i);
            if (!item.isValid()) {
                continue;
            }
            if (isEligible(item, i)) {
                lastItem = item;
                break;
            }
        }
        return lastItem;
    }


    /**
     * Three gates: a limit of 0 blocks every item, the item's count must be below the limit, and
     * the shared last-shown time must be at least the interval ago. With a 30 minute interval the
     * gap must reach 1,800,000 ms; Math.abs measures a clock moved backward by distance too, and a
     * never-set time of 0 passes.
     */
    private boolean isEligible(PromotionInfo item, int position) {
        Context context = CameraApp.getGlobalContext();
        int maxTimes = maxShowTimes;
        if (maxTimes == 0) {
            return false;
        }
        int times = RateUsPrefs.getIntPref(context, "p_k_h_p_d_c_" + configKey + position, 0);
        if (times >= maxTimes) {
            return false;
        }
        long duration = intervalMinutes * 60 * 1000;
        long lastTime = RateUsPrefs.getLongPref(context, "p_k_h_p_d_l_t", 0L);
        long offset = Math.abs(System.currentTimeMillis() - lastTime);
        if (offset < duration) {
            return false;
        }
        return true;
    }

    private void loadItems() {
        Context context = CameraApp.getGlobalContext();
        // The returned promotions are copied into items, so later changes to that list do not
        // reach this selector.
        List<PromotionInfo> promotionInfos = PromotionManager.INSTANCE.getPromotions(4, context);
        StringBuilder bannerIds = new StringBuilder();
        for (PromotionInfo promotionInfo : promotionInfos) {
            bannerIds.append(promotionInfo.getBannerId());
        }
        configKey = bannerIds.toString();
        items.clear();
        items.addAll(promotionInfos);
    }

}
