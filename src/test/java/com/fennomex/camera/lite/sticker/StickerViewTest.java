package com.fennomex.camera.lite.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker canvas as the cutout editor and the sticker page use it: a drag moves the touched
 * sticker, the corner handles copy and delete it, and eraser strokes can be taken back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView view;
    private ImageSticker sticker;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.setOnStickerOperationListener(new Recorder());
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        sticker = new ImageSticker(activity, null, bitmap);
        view.addSticker(sticker, 1, 1f);
    }

    @Test
    public void dragMovesTheStickerAndTheCornerHandlesCopyAndDeleteIt() {
        assertEquals(new PointF(200, 200), sticker.getCenterPoint());

        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 260, 230);
        touch(MotionEvent.ACTION_UP, 260, 230);
        assertEquals(new PointF(260, 230), sticker.getCenterPoint());

        // The copy handle sits on the top-right corner, the delete handle on the top-left one.
        tap(285, 205);
        tap(235, 205);

        assertFalse(view.hasStickers());
        assertEquals(List.of("added", "dragged", "copied", "deleted"), events);
    }

    @Test
    public void eraserStrokeClearsPixelsAndUndoBringsThemBack() {
        view.setCurrentSticker(sticker);
        view.setPenSize(10);
        view.setEraserType(1);

        touch(MotionEvent.ACTION_DOWN, 180, 200);
        touch(MotionEvent.ACTION_MOVE, 220, 200);
        touch(MotionEvent.ACTION_UP, 220, 200);
        assertTrue(view.canUndo());
        assertEquals(Color.TRANSPARENT, sticker.getBitmap().getPixel(25, 25));
        assertEquals(Color.RED, sticker.getBitmap().getPixel(25, 5));

        view.undo();
        assertFalse(view.canUndo());
        assertTrue(view.canRedo());
        assertEquals(Color.RED, sticker.getBitmap().getPixel(25, 25));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private class Recorder implements StickerView.OnStickerOperationListener {
        @Override
        public void onStickerAdded(@NonNull StickerItem item) {
            events.add("added");
        }

        @Override
        public void onStickerClicked(@NonNull StickerItem item) {
            events.add("clicked");
        }

        @Override
        public void onStickerDeleted(@NonNull StickerItem item) {
            assertSame(sticker, item);
            events.add("deleted");
        }

        @Override
        public void onStickerDragFinished(@NonNull StickerItem item) {
            events.add("dragged");
        }

        @Override
        public void onStickerZoomFinished(@NonNull StickerItem item) {
            events.add("zoomed");
        }

        @Override
        public void onStickerFlipped(@NonNull StickerItem item) {
            events.add("flipped");
        }

        @Override
        public void onStickerDoubleTapped(@NonNull StickerItem item) {
            events.add("double");
        }

        @Override
        public void onStickerCopied(@NonNull StickerItem item) {
            assertSame(sticker, item);
            events.add("copied");
        }

        @Override
        public void onStickerEditClicked(@NonNull StickerItem item) {
            events.add("edit");
        }

        @Override
        public void onStickerChanged() {
        }

        @Override
        public void onBlankClicked() {
            events.add("blank");
        }
    }
}
