/*
 * Allows a click only when more than 500ms have passed since the last allowed one. The time is
 * static, so every caller shares one window, and the first call always passes.
 */
package unnamed;

public class ClickThrottle {
    private static long lastClickTime; // ms

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        long deltaTime = Math.abs(now - lastClickTime);
        if (deltaTime > 500) { // 距上次放行超过500ms才放行
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
