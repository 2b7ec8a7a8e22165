package butterknife.internal;

/**
 * Test helper: ButterKnife's click debounce turns itself back on through a post to the main
 * looper, which Robolectric drops when a test ends. A test that clicks bound views turns it on
 * first, so a click left by an earlier test does not swallow its own.
 */
public final class ClickDebounce {

    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
