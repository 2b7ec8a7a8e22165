package brimeren;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import bolts.Task;

import com.fennomex.camera.lite.CameraApp;

import java.util.Collections;
import java.util.List;

/**
 * Watches MediaStore for pictures added since the user last looked at them (markAllSeen), so the
 * photos page can offer them in a banner. The first run counts everything already there as seen.
 * The list is read again in the background whenever MediaStore changes; the listener hears it on
 * the UI thread.
 */
public final class NewPhotoMonitor {

    public interface NewPhotoListener {
        void onNewPhotosChanged();
    }

    private static final String PREFS = "gallery_new_photos";
    private static final String KEY_SEEN = "seen_seconds";
    private static NewPhotoMonitor instance;

    private final Context context;
    private volatile List<AlbumItem> newPhotos = Collections.emptyList();
    private NewPhotoListener listener;

    private NewPhotoMonitor(Context context) {
        this.context = context;
        SharedPreferences prefs = prefs();
        if (!prefs.contains(KEY_SEEN)) {
            prefs.edit().putLong(KEY_SEEN, nowSeconds()).apply();
        }
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        refresh();
                    }
                });
        refresh();
    }

    public static synchronized NewPhotoMonitor getInstance() {
        if (instance == null) {
            instance = new NewPhotoMonitor(CameraApp.getGlobalContext());
        }
        return instance;
    }

    /** The pictures added after the last markAllSeen, newest first. */
    public List<AlbumItem> getNewPhotos() {
        return newPhotos;
    }

    public boolean hasNewPhotos() {
        return !newPhotos.isEmpty();
    }

    /** Counts every picture there now as seen. */
    public void markAllSeen() {
        prefs().edit().putLong(KEY_SEEN, nowSeconds()).apply();
        newPhotos = Collections.emptyList();
    }

    public void setListener(NewPhotoListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        final long seen = prefs().getLong(KEY_SEEN, nowSeconds());
        Task.callInBackground(() -> ImageListLoader.queryImagesAfter(context, seen + 1))
                .onSuccess(task -> {
                    newPhotos = task.getResult();
                    if (listener != null) {
                        listener.onNewPhotosChanged();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
