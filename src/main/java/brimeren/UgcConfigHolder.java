/*
 * Keeps one process-wide UgcConfig in a static field that is set and read through the Companion
 * object. getConfig returns null until setConfig runs, and each setConfig replaces the previous
 * value.
 */
package brimeren;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UgcConfigHolder {
    public static final Companion Companion = new Companion(null);
    private static UgcConfig config;

    public interface UgcConfig {
        void onConfigEvent(int i, Bundle bundle);

        void openPicker(Activity activity, int i, String str, ArrayList<String> arrayList, int i2);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Throws through the Kotlin null check when config is null, so once set, the stored value
         * cannot return to null.
         */
        public final void setConfig(UgcConfig config) {
            Intrinsics.checkParameterIsNotNull(config, "config");
            UgcConfigHolder.config = config;
        }

        public final UgcConfig getConfig() {
            return UgcConfigHolder.config;
        }
    }
}
