package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.puzzle.PuzzleSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * 拼图Module
 */
public final class PuzzleHelper {
    public static final PuzzleHelper INSTANCE = new PuzzleHelper();

    private PuzzleHelper() {
    }

    /**
     * Registers the analytics watcher and the callback bound to this context. Nothing is launched
     * here.
     */
    public final void initPuzzle(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PuzzleSettings.Companion.registerWatcher(new AnalyticsDelegate());
        PuzzleSettings.Companion.registerCallback(
                new PuzzleCallback(context));
    }

}
