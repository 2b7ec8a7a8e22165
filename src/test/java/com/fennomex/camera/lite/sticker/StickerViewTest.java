package com.fennomex.camera.lite.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import brimeren.StickerTag;

/**
 * The sticker canvas as the sticker page and the cutout editor use it: a sticker follows the
 * finger until it is pinned, and an eraser stroke can be taken back and put back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView canvas;
    private ImageSticker sticker;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        canvas = new StickerView(context);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        sticker = new ImageSticker(context, new StickerTag(), bitmap);
        canvas.addStickerItem(sticker);
    }

    @Test
    public void dragMovesStickerUntilPinned() {
        drag(50, 50, 150, 150);
        assertEquals(150f, sticker.getCenterPoint().x, 1f);
        assertEquals(sticker, canvas.getCurrentSticker());

        canvas.pinCurrentSticker();
        drag(150, 150, 250, 250);
        assertEquals(150f, sticker.getCenterPoint().x, 1f);
    }

    @Test
    public void eraserStrokeUndoesAndRedoes() {
        drag(50, 50, 50, 50); // a tap selects the sticker to erase
        canvas.setEraserType(1);
        canvas.setPenSize(20);
        drag(10, 50, 90, 50);
        assertEquals(0, Color.alpha(sticker.getBitmap().getPixel(50, 50)));
        assertTrue(canvas.canUndo());

        canvas.undo();
        assertEquals(Color.RED, sticker.getBitmap().getPixel(50, 50));
        assertFalse(canvas.canUndo());

        canvas.redo();
        assertEquals(0, Color.alpha(sticker.getBitmap().getPixel(50, 50)));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(t, MotionEvent.ACTION_MOVE, toX, toY);
        touch(t, MotionEvent.ACTION_UP, toX, toY);
    }

    private void touch(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        canvas.onTouchEvent(event);
        event.recycle();
    }
}
