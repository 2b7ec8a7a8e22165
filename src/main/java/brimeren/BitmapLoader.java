/*
 * Decodes an image path into a mutable bitmap off the main thread and hands it to a callback on
 * the UI thread. The bitmap is scaled to the screen size and bypasses Glide's disk and memory
 * caches.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BitmapLoader {
	public interface DecodeCallback {
		void onDecodeResult(Bitmap image);
	}

    public static void decodeBitmapAsync(Context context, String path, DecodeCallback callBack) {
        // The Glide get() inside decodeBitmap blocks, so the decode runs on the background
        // executor.
        Task<Bitmap> task = Task.call(() -> decodeBitmap(context,path),Task.BACKGROUND_EXECUTOR);
        // The continuation runs on the UI thread, so callbacks may touch views.
        task.continueWith(t-> deliverResult(callBack,t),Task.UI_THREAD_EXECUTOR);
    }

    private static Bitmap decodeBitmap(Context context, String path) throws Exception {
        Bitmap bitmap = null;
        try {
            Point point = ScreenMetrics.getScreenSize(context);
            bitmap = Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(point.x,point.y).get();
        } catch (Exception e) {
        }
        return bitmap;
    }

    private static Void deliverResult(DecodeCallback callback , Task<Bitmap> task) throws Exception {
        Bitmap bmp = task.getResult();
        if (null != bmp) {
            // copy with mutable=true gives the caller an editable ARGB_8888 bitmap.
            callback.onDecodeResult(bmp.copy(Bitmap.Config.ARGB_8888,true));
        } else {
            callback.onDecodeResult(null);
        }
        return null;
    }
}
