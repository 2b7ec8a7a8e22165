package com.fennomex.camera.lite.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: the waits the tests share, for work on real threads and the app's click filters. */
public final class Waits {

    private Waits() {
    }

    /** Runs the main looper, letting background threads work in between, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        await(condition, Duration.ZERO);
    }

    /** The same, moving the main looper's clock on by step each round (for delayed posts). */
    public static void await(BooleanSupplier condition, Duration step) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the next tap pass the app's double-tap filter (ClickFilter, 500 ms of wall clock). */
    public static void pause() {
        sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
