package org.lorvaria.ssplib.splash.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's worker threads: ad requests, deep-link opening and tracker reports each run on
 * their own pool so a slow report never holds up a request.
 */
public class ThreadPool {

    private static final ExecutorService OFFER = Executors.newSingleThreadExecutor();
    private static final ExecutorService DEEP_LINK = Executors.newSingleThreadExecutor();
    private static final ExecutorService REPORT = Executors.newFixedThreadPool(2);

    public static void executeOffer(Runnable task) {
        OFFER.execute(task);
    }

    public static void executeDeepLink(Runnable task) {
        DEEP_LINK.execute(task);
    }

    public static void executeReport(Runnable task) {
        REPORT.execute(task);
    }
}
