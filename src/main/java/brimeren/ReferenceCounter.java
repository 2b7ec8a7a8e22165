/*
 * Tracks how many references are held against a limit fixed at construction. removeReference
 * decrements with no lower bound, so unmatched calls drive the count below zero. Log lines are
 * written only when StickerManager.DEBUG is set.
 */
package brimeren;

import android.util.Log;

import com.pribetix.camera.sticker.StickerManager;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReferenceCounter {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    public static final boolean DEBUG = StickerManager.DEBUG;
    private int referenceCount;
    private final int maxReferences;

    public ReferenceCounter(int maxReferences) {
        this.maxReferences = maxReferences;
    }

    /**
     * Returns false without counting when the maximum would be exceeded.
     */
    public final boolean addReference() {
        if (DEBUG) {
            Log.d("ReferenceCounter", "addReference() referencedCount = " + this.referenceCount);
        }
        // Example with maxReferences 2: the calls return true (1), true (2), then false, leaving
        // the count at 2. A maximum of 0 refuses every call.
        if (this.referenceCount + 1 > this.maxReferences) {
            return false;
        }
        this.referenceCount++;
        return true;
    }

    public final void removeReference() {
        this.referenceCount--;
        if (DEBUG) {
            Log.d("ReferenceCounter", "removeReference() referencedCount = " + this.referenceCount);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
