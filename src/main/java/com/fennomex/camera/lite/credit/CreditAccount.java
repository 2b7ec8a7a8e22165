package com.fennomex.camera.lite.credit;

import android.content.Context;

import org.cloud.library.CloudConfig;

/**
 * The coin account of this installation: whether it pays with coins and the amounts it earns,
 * from the config file credit_account.prop (bundled, or a downloaded copy), with the balance in
 * CreditRules.
 */
public final class CreditAccount {

    public static final CreditAccount instance = new CreditAccount();

    static final String CONFIG_FILE = "credit_account.prop";

    private Account account;

    private CreditAccount() {
    }

    /**
     * Reads the account's settings; called when the home page starts, and again for a fresh read.
     */
    public synchronized void init() {
        account = new Account(CreditSettings.CreditTracker.getContext());
    }

    public synchronized Account getAccount() {
        if (account == null) {
            init();
        }
        return account;
    }

    public boolean isInitCoinsGranted() {
        return CreditRules.instance.isInitPending();
    }

    /**
     * Whether this account pays for materials with coins ("credit"), rather than unlocking them by
     * watching a video.
     */
    public boolean isCreditEnabled() {
        return getAccount().isVip();
    }

    /**
     * The settings of the account.
     */
    public static final class Account {
        private final boolean vip;
        private final int initCoins;
        private final int videoReward;
        private final int shareReward;
        private final int dailyShareRewards;
        private final int lowBalanceLine;

        Account(Context context) {
            vip = read(context, "coins.vip", 1) == 1;
            initCoins = read(context, "coins.init", 100);
            videoReward = read(context, "coins.video.reward", 20);
            shareReward = read(context, "coins.share.reward", 10);
            dailyShareRewards = read(context, "coins.share.daily", 3);
            lowBalanceLine = read(context, "coins.low.line", 20);
        }

        private static int read(Context context, String key, int def) {
            return CloudConfig.FileLoader.getInt(context, CONFIG_FILE, key, def);
        }

        /** Pays for materials with coins; otherwise unlocks them by video. */
        public boolean isVip() {
            return vip;
        }

        /** Coins given once, on the first start of the home page. */
        public int getInitCoins() {
            return initCoins;
        }

        /** Coins earned by watching a reward video to its end. */
        public int getVideoReward() {
            return videoReward;
        }

        /** Coins earned by sharing a picture from the done page. */
        public int getShareReward() {
            return shareReward;
        }

        /** How many shares a day earn the share reward. */
        public int getDailyShareRewards() {
            return dailyShareRewards;
        }

        /** The balance below which the counters warn that coins run low. */
        public int getLowBalanceLine() {
            return lowBalanceLine;
        }

        /** The initial coins are still to be handed out. */
        public boolean hasPendingPresent() {
            return !CreditRules.instance.isInitPending();
        }
    }
}
