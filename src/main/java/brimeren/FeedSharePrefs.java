/*
 * Lazily created singleton that keeps two timestamps as longs in the private "feed_share_pref"
 * preferences file. Companion.getInstance uses double-checked locking on the volatile instance
 * field, and the static getInstance delegates to it, so both routes return the same object.
 * Getters return 0 for a key never written. Setters use apply(), so the value reaches disk
 * asynchronously while later reads in the process see it at once.
 */
package brimeren;

import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

public final class FeedSharePrefs {
    private static volatile FeedSharePrefs instance;

    public static final Companion Companion = new Companion(null);

    private static String prefName = "feed_share_pref";

    private static String getTimeKey = "s_k_f_d_g_t";

    private static String lastLoadTimeKey = "s_k_f_d_l_t";

    private final SharedPreferences prefs;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final FeedSharePrefs getInstance() {
            if (FeedSharePrefs.getCachedInstance() == null) {
                synchronized (FeedSharePrefs.class) {
                    // Checked again inside the lock so that two threads which both saw null create
                    // only one instance.
                    if (FeedSharePrefs.getCachedInstance() == null) {
                        FeedSharePrefs.setCachedInstance(new FeedSharePrefs((DefaultConstructorMarker) null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }

            FeedSharePrefs sharePrefs = FeedSharePrefs.getCachedInstance();
            if (sharePrefs == null) {
                // Throws only if setCachedInstance cleared the field after the check above.
                Intrinsics.throwNpe();
            }

            return sharePrefs;
        }
    }

    /**
     * The shared instance, as Kotlin callers reach it.
     */
    public static FeedSharePrefs getInstance() {
        return Companion.getInstance();
    }

    public final long getLastGetTime() {
        return this.prefs.getLong(getTimeKey, 0L);
    }

    public final void setLastGetTime(long time) {
        this.prefs.edit().putLong(getTimeKey, time).apply();
    }

    public final long getLastLoadTime() {
        return this.prefs.getLong(lastLoadTimeKey, 0L);
    }

    public final void setLastLoadTime(long time) {
        this.prefs.edit().putLong(lastLoadTimeKey, time).apply();
    }


    private FeedSharePrefs() {
        // Mode 0 is Context.MODE_PRIVATE, and the preferences come from AppContext's context.
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(prefName, 0);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "XalContext.getContext().…ME, Context.MODE_PRIVATE)");
        this.prefs = sharedPreferences;
    }

    public FeedSharePrefs(DefaultConstructorMarker marker) {
        this();
    }

    public static final void setCachedInstance(FeedSharePrefs sharePrefs) {
        FeedSharePrefs.instance = sharePrefs;
    }

    public static final FeedSharePrefs getCachedInstance() {
        return instance;
    }

}
