package brimeren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.SeekBarView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The opacity panel as the cutout board drives it: the tool manager keeps one panel for every
 * opening, the board's IndexPanel gives the selected sticker's opacity and takes the slider's.
 */
@RunWith(RobolectricTestRunner.class)
public class OpacityOperationTest {

    @Test
    public void everyOpeningShowsTheSelectedStickersOpacityAndTheSliderSetsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] stickerAlpha = {200};
        final List<Integer> reads = new ArrayList<>();
        final List<Integer> writes = new ArrayList<>();
        IndexPanel board = new IndexPanel() {
            @Override
            public void setIndex(int index) {
                writes.add(index);
            }

            @Override
            public int getIndex() {
                reads.add(stickerAlpha[0]);
                return stickerAlpha[0];
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        };
        OpacityOperation panel = new OpacityOperation();
        panel.setOperationPanel(board);
        MenuItem item = new MenuItem(303);
        item.titleRes = R.string.opacity;
        panel.setMenuItem(item);

        View view = panel.createView(LayoutInflater.from(activity));
        SeekBarView slider = view.findViewById(R.id.alpha_seek_bar);
        assertEquals(200f, slider.getValue(), 0f);
        slider.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 50f, 0));
        assertEquals(1, writes.size());
        assertEquals(127, (int) writes.get(0));

        // Another sticker is selected and the panel opened again: the board is asked again (it
        // keeps the value for cancel) and the slider shows that sticker's opacity.
        stickerAlpha[0] = 80;
        panel.createView(LayoutInflater.from(activity));
        assertEquals(2, reads.size());
        assertEquals(80f, slider.getValue(), 0f);
    }
}
