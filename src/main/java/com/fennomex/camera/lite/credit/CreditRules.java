package com.fennomex.camera.lite.credit;

import android.content.Context;
import android.content.SharedPreferences;

import org.cloud.library.CloudConfig;

/**
 * The coin balance and the rules that change it, kept on the device in the preferences
 * "credit_rules". Every change goes through canCharge, which refuses one that would take the
 * balance below zero.
 */
public final class CreditRules {

    public static final CreditRules instance = new CreditRules();

    static final String PREFS = "credit_rules";
    static final String KEY_BALANCE = "coins_balance";
    static final String KEY_INIT_PENDING = "init_coins_pending";
    /** Remote switch that blocks the coin rules (1) for everyone. */
    static final String KEY_BLOCKED = "coins.rule.blocked";

    private CreditRules() {
    }

    /**
     * The coin balance: what the coin counters show and what a charge is measured against.
     */
    public int getRequiredCoins() {
        return prefs().getInt(KEY_BALANCE, 0);
    }

    /**
     * Applies a signed change to the balance unless it would go below zero; returns whether it
     * was applied. Example: a balance of 20 takes -20 (leaving 0) but refuses -30.
     */
    public synchronized boolean canCharge(int change) {
        int balance = getRequiredCoins();
        if (balance + change < 0) {
            return false;
        }
        prefs().edit().putInt(KEY_BALANCE, balance + change).apply();
        return true;
    }

    /**
     * True when the coin rules are switched off remotely; the coin module is then off.
     */
    public boolean isRuleBlocked() {
        return CloudConfig.FileLoader.getInt(context(), CreditAccount.CONFIG_FILE, KEY_BLOCKED, 0) == 1;
    }

    /**
     * Marks the initial coins as handed out (true), so the present is not offered again.
     */
    public void setInitPending(boolean pending) {
        prefs().edit().putBoolean(KEY_INIT_PENDING, pending).apply();
    }

    public boolean isInitPending() {
        return prefs().getBoolean(KEY_INIT_PENDING, false);
    }

    private static Context context() {
        return CreditSettings.CreditTracker.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
