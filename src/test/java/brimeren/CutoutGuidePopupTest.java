package brimeren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cutout guide: shown over the target's window at most twice, kept by a touch outside its
 * bubble, closed by a touch on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutGuidePopupTest {

    @Test
    public void guideShowsTwiceAndClosesOnlyOnItsBubble() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View target = new View(activity);
        content.addView(target, new FrameLayout.LayoutParams(200, 100, Gravity.BOTTOM));
        activity.setContentView(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        assertTrue(CutoutGuidePopup.showCutoutGuide(target));
        shadowOf(Looper.getMainLooper()).idle();
        GuideView guide = findGuide(decor);
        assertTrue(guide.isShowing());

        // The far corner is outside the bubble: a modal guide takes the touch and stays.
        float x = guide.getWidth() - 1;
        float y = guide.getHeight() - 1;
        assertTrue(guide.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
        assertTrue(guide.isShowing());

        guide.getChildAt(0).performClick();
        assertFalse(guide.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findGuide(decor));

        assertTrue(CutoutGuidePopup.showCutoutGuide(target));
        assertFalse(CutoutGuidePopup.showCutoutGuide(target));
    }

    private static GuideView findGuide(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
