package com.fennomex.camera.account;

import brimeren.StatsReporter;

/**
 * Statistics of the login screens: a page shown in a container (the user centre "page" or the
 * login "dialog"), and the clicks on it (login, agreement, privacy, close, back, home).
 */
public class AccountLogger {
    private static final String NAME = "account_login";

    public static void logShow(String container, String fromSource) {
        StatsReporter.logShow(NAME, container, fromSource);
    }

    public static void logClick(String container, String target, String fromSource) {
        StatsReporter.logClick(NAME, container, target, fromSource);
    }
}
