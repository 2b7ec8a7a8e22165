package brimeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cutout editor's undo list: 32 steps, and a new step drops what was undone. */
@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {

    @Test
    public void keepsTheLast32Steps() {
        EditHistory history = new EditHistory();
        history.baseImage = BackgroundBean.ofTransparent();
        EditAction first = EditAction.createBackgroundFromFile(history, "/sdcard/a.jpg", "a");
        history.push(first);
        for (int i = 0; i < 32; i++) {
            history.push(EditAction.createTransparentBackground(history));
        }
        int steps = 0;
        EditAction last = null;
        for (EditAction action = history.undo(); action != null; action = history.undo()) {
            last = action;
            steps++;
        }
        assertEquals(32, steps);
        assertEquals(101, last.mode);
        assertTrue(last.backgroundMode.newBackground.isTransparent);
    }

    @Test
    public void newStepDropsTheUndoneOnes() {
        EditHistory history = new EditHistory();
        history.baseImage = BackgroundBean.ofTransparent();
        EditAction a = EditAction.createBackgroundFromFile(history, "/sdcard/a.jpg", "a");
        EditAction b = EditAction.createBackgroundFromFile(history, "/sdcard/b.jpg", "b");
        history.push(a);
        history.push(b);
        assertSame(b, history.undo());

        EditAction c = EditAction.createTransparentBackground(history);
        history.push(c);
        assertFalse(history.canRedo());
        assertSame(c, history.undo());
        assertSame(a, history.undo());
        assertNull(history.undo());
        assertSame(a, history.redo());
        assertSame(c, history.redo());
        assertNull(history.redo());
    }
}
