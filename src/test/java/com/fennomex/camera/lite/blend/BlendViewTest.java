package com.fennomex.camera.lite.blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.fennomex.camera.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendViewTest {

    /** The centre pixel of the flattened picture: a red photo over the first bundled background. */
    private static int flattenedCentre(int alphaProgress) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlendView view = new BlendView(activity, null);
        activity.setContentView(view);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setBitmap(photo);
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) view.findViewById(R.id.seekBarAlpha)).setProgress(alphaProgress);

        Bitmap result = view.getResultBitmap();
        assertEquals(1024, result.getWidth());
        return result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
    }

    @Test
    public void alphaSliderSetsHowMuchOfThePhotoShowsOverTheBackground() {
        int opaque = flattenedCentre(100);
        int faint = flattenedCentre(30);

        assertTrue(Color.red(opaque) > 240 && Color.green(opaque) < 15 && Color.blue(opaque) < 15);
        // At 30 % the background shows through: less red, more of its green and blue.
        assertTrue(Color.red(faint) < Color.red(opaque));
        assertTrue(Color.blue(faint) > 40);
    }
}
