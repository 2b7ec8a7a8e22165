/*
 * Singleton that lists external images through MediaStore and collects those no larger than
 * minSize, reporting through a single callback. load runs a three-step chain: onQueryStart on the
 * UI thread, the cursor walk on a background thread, then onQueryFinished on the UI thread. The
 * loading flag makes overlapping calls return at once and is cleared in the last step. reset
 * clears the flag and callback and drops the singleton.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

class MediaQuery {

    private static MediaQuery instance;

    /**
     * Default of 51200 bytes. The comparison is inclusive, so a file of exactly this size is
     * collected.
     */
    private long minSize = 50 * 1024;
    private MediaQueryCallback callback;
    private boolean loading;

    private MediaQuery() {
    }

    public static MediaQuery getInstance(){
        if(instance == null){
            synchronized (MediaQuery.class){
                if(instance == null){
                    instance = new MediaQuery();
                }
            }
        }

        return instance;
    }

    public void setCallback(MediaQueryCallback callback) {
        this.callback = callback;
    }

    /**
     * @param minSize: pictures not larger than 'minSize' are collected
     */
    public void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public void load(final Context context) {
        // The flag is cleared only in the final step, so a second load before the result is
        // delivered does nothing.
        if (loading) {
            return;
        }

        loading = true;
        Task.call(new Callable<Void>(){
            @Override
            public Void call() {
                if (callback != null) {
                    callback.onQueryStart();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, ScanResultItem>() {
            @Override
            public ScanResultItem then(Task<Void> task) {
                ScanResultItem res = queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        minSize, null);
                return res;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<ScanResultItem, Void>() {
            @Override
            public Void then(Task<ScanResultItem> task){
                loading = false;
                // queryImages always returns a non-null item, so the callback fires whenever one
                // is set and this step runs.
                if(task != null && task.getResult() != null && callback != null){
                    callback.onQueryFinished(task.getResult());
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A non-empty filterDir restricts the query to one bucket name. load passes null, so every
     * external image is listed.
     */
    private static ScanResultItem queryImages(Context context, Uri uri, long minSize, String filterDir) {
        ScanResultItem res;
        Cursor cursor = null;
        List<ImageFileInfo> files = new ArrayList<>();

        long totalSize = 0;
        long filterSize = 0;
        try {
            ContentResolver cr = context.getContentResolver();
            boolean noFilter = TextUtils.isEmpty(filterDir);
            // Rows come grouped by bucket name with the newest modification first, but the
            // collected files are re-sorted with DateComparator afterwards.
            cursor = cr.query(uri,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_MODIFIED},
                    noFilter ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "==?",
                    noFilter ? null : new String[]{filterDir},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ", " +
                            MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //the 3rd column is file path.
                    String path = cursor.getString(2);
                    // Sizes come from the file on disk, not the SIZE column. Rows whose file no
                    // longer exists are skipped and add to neither total.
                    File file = new File(path);
                    if (file.exists()) {
                        long fileSize = file.length();
                        // totalSize counts every existing image, while filterSize counts only the
                        // collected small ones. For example, files of 30 KB and 80 KB with a 50 KB
                        // limit give a total of 110 KB and a filter size of 30 KB.
                        totalSize += fileSize;

                        if (fileSize <= minSize) {
                            filterSize += fileSize;

                            ImageFileInfo bean = new ImageFileInfo();
                            bean.fileName = file.getName();
                            bean.path = path;
                            bean.folder = cursor.getString(3);
                            bean.orientation = cursor.getInt(6);
                            bean.modifiedTime = file.lastModified();
                            bean.size = fileSize;

                            files.add(bean);
                        }
                    }
                } while (cursor.moveToNext());

                Collections.sort(files, new DateComparator());
            }
        } catch (Exception e) {
        } finally {
            // If an exception stopped the walk, the files found so far are still returned,
            // unsorted when the failure came before the sort.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Always returns an item, possibly with an empty list and zero sizes.
        res = new ScanResultItem(files, filterSize, totalSize);

        return res;
    }

    /**
     * Clears the callback along with the singleton, so a later instance needs setCallback before
     * results can reach anyone.
     */
    public void reset(){
        loading = false;
        callback = null;
        instance = null;
    }

    public interface MediaQueryCallback{
        void onQueryStart();
        void onQueryFinished(ScanResultItem res);
    }
}
