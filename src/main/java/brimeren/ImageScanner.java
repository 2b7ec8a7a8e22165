/*
 * Finds groups of visually similar photos in the camera folders, using a producer and consumer
 * pipeline on background Bolts tasks. queryImages lists image paths from the media store, and
 * these are queued with a stop marker behind them. Three decode workers each turn an image into a
 * 64-bin color histogram with its size and modification time, and push the result onto a second
 * queue. When every worker has finished, an end marker is queued. A single similarity task groups
 * each result with an earlier item of equal dimensions, close modification time and correlated
 * histogram, and reports progress to a listener. A static soft-reference bitmap cache serves
 * decoding below KitKat and is cleared when grouping ends.
 */
package brimeren;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fennomex.camera.lite.utils.FileUtils;
import com.image.quality.ImageInfo;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings("deprecation")
public class ImageScanner {

    /**
     * Number of decode workers that take images from the shared input queue in parallel.
     */
    private static final int MAX_THREAD = 3;

    /**
     * Resolved once at class load; the camera folders below are matched as substrings of each full
     * image path.
     */
    private static String dcimPath = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DCIM).getAbsolutePath();

    private static final String[] cameraDirs = {
            dcimPath + "/Camera",
            dcimPath + "/100MEDIA",
            dcimPath + "/100ANDRO"
    };

    /**
     * 扫描并索引图片
     */
    public static void findSimilarImages(Context context, final SimilarImageListener listener, final double threshold) {

        // The media store query runs on the calling thread; only decoding and grouping move to
        // background tasks.
        List<ImageInfo> images = queryImages(context);

        final ItemCheckQueue<ImageInfo> inputQueue = new ItemCheckQueue<>();
        final ItemCheckQueue<SimilarImageItem> resultQueue = new ItemCheckQueue<>();

        for (ImageInfo image : images) {
            inputQueue.enqueue(image);
        }
        // Only one stop marker follows the images; the worker that takes it stops, and the other
        // workers stop when their dequeue returns null.
        inputQueue.enqueue(new StopMarker());

        List<Task<Void>> decodeTasks = new ArrayList<>();
        for (int i = 0; i < MAX_THREAD; ++i) {
            // Each worker creates its own pixel buffer and reusable bitmap inside run, so the
            // workers share only the two queues and the bitmap cache.
            decodeTasks.add(startWorker(new DecodeTask(inputQueue, resultQueue)));
        }

        // whenAllResult finishes after every worker has set its completion source, and each worker
        // enqueues its results before that, so the end marker lands behind every decoded item.
        Task.whenAllResult(decodeTasks).continueWith(new Continuation<List<Void>, Void>() {
            @Override
            public Void then(Task<List<Void>> task) throws Exception {
                resultQueue.enqueue(new ResultEndMarker());
                return null;
            }
        });

        SimilarityTask similarityTask = new SimilarityTask(resultQueue, listener, threshold);
        // Grouping starts at once and consumes results while decoding is still running; this
        // method returns without waiting for either.
        Task.callInBackground(similarityTask);
    }

    private static Task<Void> startWorker(DecodeTask decodeTask) {
        // The worker signals completion through this source at the end of run; the task returned
        // by callInBackground itself is discarded.
        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        decodeTask.setTaskSource(taskSource);
        Task.callInBackground(decodeTask);

        return taskSource.getTask();
    }

    private static class DecodeTask implements Callable<Void> {

        private boolean running = true;
        private ItemCheckQueue<ImageInfo> inputQueue;
        private ItemCheckQueue<SimilarImageItem> outputQueue;

        private TaskCompletionSource<Void> taskSource;

        /**
         * Offered as inBitmap for every decode on KitKat and later, so one allocation serves all
         * images this worker handles.
         */
        private Bitmap bitmap;

        DecodeTask(ItemCheckQueue<ImageInfo> inputQueue, ItemCheckQueue<SimilarImageItem> outputQueue) {
            this.inputQueue = inputQueue;
            this.outputQueue = outputQueue;
            running = true;
        }

        public void setTaskSource(TaskCompletionSource<Void> taskSource) {
            this.taskSource = taskSource;
        }

        public Void run() throws Exception {
            // Holds the pixels of the roughly 64x64 scaled bitmap used for the histogram, and is
            // reused for each image.
            int[] pixels = new int[CONTOUR_HASH_WIDTH * CONTOUR_HASH_WIDTH];
            // A 256x256 ARGB target that each decode on KitKat and later is offered for reuse.
            bitmap = Bitmap.createBitmap(DECODED_BITMAP_WIDTH, DECODED_BITMAP_WIDTH, Bitmap.Config.ARGB_8888);
            while (running) {
                ImageInfo imageInfo = inputQueue.dequeue();
                // A null dequeue ends the worker at the next loop check; the stop marker ends it
                // immediately.
                if (imageInfo == null) {
                    running = false;
                } else if (imageInfo instanceof StopMarker) {
                    running = false;
                    break;
                } else if (!TextUtils.isEmpty(imageInfo.path)) {
                    SimilarImageItem image = null;
                    try {
                        // Decode failures are swallowed and leave image null, so nothing is queued
                        // for that file.
                        image = extractImageItem(imageInfo.path, pixels, bitmap);
                    } catch (Exception e) {

                    }
                    try {
                        // The file's modification time replaces the default 0 and feeds the
                        // time-window check during grouping.
                        image.lastModified = FileUtils.getFileLastModified(imageInfo.path);
                    } catch (Exception e) {
                    }
                    if (image != null) {
                        outputQueue.enqueue(image);
                    }
                }
            }

            // Completing the source here releases this worker's share of the whenAllResult wait.
            if (taskSource != null) {
                taskSource.setResult((Void) null);
            }
            return null;
        }

        @Override
        public Void call() throws Exception {
            return run();
        }

    }

    private static class SimilarityTask implements Callable<Void> {

        private boolean running = true;
        private ItemCheckQueue<SimilarImageItem> queue;

        private double threshold = 0.99;
        private SimilarImageListener listener;
        private List<SimilarImageList> groups;
        /**
         * Every item processed so far, keyed by file path; a later item with the same path
         * replaces the earlier entry.
         */
        private Map<String, SimilarImageItem> seenItems;

        SimilarityTask(ItemCheckQueue<SimilarImageItem> queue, SimilarImageListener listener, double threshold) {
            this.queue = queue;
            running = true;

            this.listener = listener;
            groups = new ArrayList<>();
            seenItems = new HashMap<>();

            // A zero or negative threshold keeps the 0.99 default.
            if (threshold > 0.0F) {
                this.threshold = threshold;
            }
        }

        public Void run() throws Exception {
            if (listener != null) {
                // The listener receives the live groups list, which is filled in place as items
                // arrive.
                listener.onListStart(groups);
            }
            while (running) {
                SimilarImageItem item = queue.dequeue();
                // A null dequeue is ignored and the loop polls again, so only the end marker stops
                // grouping.
                if (item == null) {
                } else if (item instanceof ResultEndMarker) {
                    running = false;
                    break;
                } else {
                    try {
                        // A failure while grouping one item is swallowed; because recording
                        // happens last, that item may then be missing from seenItems and from
                        // every group.
                        assignToGroup(item);
                    } catch (Exception e) {

                    }
                }
            }

            if (listener != null) {
                listener.onListEnd(groups);
            }
            // Runs after the end marker, when every decode worker has already finished, so no
            // decode is still holding a cached bitmap.
            clearBitmapCache();
            return null;
        }

        private long timeDifference(SimilarImageItem s1, SimilarImageItem s2) {
            // Absolute difference of the two modification times; for example, 1000 and 400 give
            // 600 in either order.
            long difference = s2.lastModified - s1.lastModified;

            if (difference < 0) {
                difference = 0L - difference;
            }
            return difference;
        }

        /**
         * A match needs equal dimensions, modification times less than 259200 apart, and histogram
         * correlation of at least the threshold. When several earlier items match, the last one in HashMap
         * order wins, which is not insertion order.
         */
        private SimilarImageList assignToGroup(SimilarImageItem item) {
            if (groups == null) {
                groups = new ArrayList<>();
            }

            String imagePath = null;
            for (SimilarImageItem item2 : seenItems.values()) {
                // Each new item is compared with every earlier one, so n images cost on the order
                // of n squared histogram correlations.
                if ((item.width == item2.width) && (item.height == item2.height) && (timeDifference(item2, item) < 259200L) && (isSimilarHistogram(item.colorHash, item2.colorHash, threshold))) {
                    imagePath = item2.filePath;
                }
            }
            SimilarImageList resultList = null;

            // Without a match the item joins no group, but it is still recorded below as a
            // candidate for later items.
            if (!TextUtils.isEmpty(imagePath)) {
                boolean found = false;
                // Looks for the group that already holds the matched item, appends the new item
                // there and reports that group's position in groups.
                for (SimilarImageList list : groups) {
                    Iterator<SimilarImageItem> iterator = list.items.iterator();
                    while (iterator.hasNext()) {
                        SimilarImageItem item2 = iterator.next();
                        if (imagePath.equals(item2.filePath)) {
                            found = true;
                            item.fileSize = FileUtils.getFileSize(item.filePath);
                            list.items.add(item);
                            if (listener != null && groups.size() > 0) {
                                listener.onItemAdded(list, item, groups.indexOf(list));
                            }
                            resultList = list;
                            // the list was just modified, so the iterator must not be advanced again
                            break;
                        }
                    }
                }
                // The matched item was not yet in any group, so a new group is made with it first
                // and the new item second; the listener gets a null item and index -1 for a new
                // group.
                if (!found) {
                    resultList = new SimilarImageList();
                    resultList.items = new ArrayList<>();
                    seenItems.get(imagePath).fileSize = FileUtils.getFileSize(imagePath);
                    resultList.items.add(seenItems.get(imagePath));
                    resultList.items.add(item);
                    item.fileSize = FileUtils.getFileSize(item.filePath);
                    item.lastModified = FileUtils.getFileLastModified(item.filePath);
                    // A group's time is the modification time of its first item.
                    resultList.time = FileUtils.getFileLastModified(imagePath);
                    groups.add(resultList);
                    if (listener != null && groups.size() > 0) {
                        listener.onItemAdded(resultList, null, -1);
                    }

                }
            }

            // Recording happens after the search, so the item is not compared with itself.
            seenItems.put(item.filePath, item);
            return resultList;
        }

        @Override
        public Void call() throws Exception {
            return run();
        }
    }

    /**
     * Marker subclasses let control signals travel through the same typed queues as real items,
     * and they are recognised with instanceof.
     */
    private static class StopMarker extends ImageInfo {
        StopMarker() {
        }
    }

    private static class ResultEndMarker extends SimilarImageItem {
        ResultEndMarker() {
        }
    }

    public static List<ImageInfo> queryImages(Context context) {

        List<ImageInfo> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            // Only the row id and file path are read; rows come newest first by date added.
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri.Builder uriBuilder = uri.buildUpon();
            uri = uriBuilder.build();
            ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(uri, projection, null, null, String
                    .format("%s DESC", MediaStore.Images.Media.DATE_ADDED));

            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dir = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The id is read as a string and parsed; any exception in the loop ends the scan
                // and returns the images collected so far.
                long _id = Long.parseLong(cursor.getString(id));
                String data = cursor.getString(dir);
                if (isValidImage(data)) {
                    ImageInfo image = new ImageInfo();
                    image.id = _id;
                    image.path = data;
                    list.add(image);
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * Accepts a path only if it is non-empty, not a GIF, inside one of the camera folders, and an
     * existing file larger than 100 bytes.
     */
    private static boolean isValidImage(String file_path) {

        if (TextUtils.isEmpty(file_path)) {
            return false;
        }

        String suffix = FileUtils.getFileExtension(file_path);
        if ("gif".equalsIgnoreCase(suffix)) {
            return false;
        }

        if (!isInCameraDirs(file_path)) {
            return false;
        }

        try {
            File file = new File(file_path);
            return (file.exists() && file.length() > 100);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isInCameraDirs(String file_path) {

        if (TextUtils.isEmpty(file_path)) {
            return false;
        }

        for (String sensitivePicDir : cameraDirs) {
            // Substring match, so a file in a subfolder of a camera folder also passes.
            if (file_path.contains(sensitivePicDir)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A decoded bitmap kept for images with the same original dimensions; inUse marks it as taken
     * by a decode in progress.
     */
    static class CachedBitmap {
        int width;
        int height;
        Bitmap bitmap;
        boolean inUse = false;
    }

    /**
     * Soft references let the system reclaim cached bitmaps under memory pressure; cleared entries
     * are skipped but stay in the list.
     */
    static List<SoftReference<CachedBitmap>> bitmapCache = new ArrayList<>();

    /**
     * Returns the first live, free entry whose recorded size matches exactly, claiming it under
     * the cache lock, or null when none fits.
     */
    static CachedBitmap findCachedBitmap(int width, int height) {
        synchronized (bitmapCache) {
            Iterator<SoftReference<CachedBitmap>> iter = bitmapCache.iterator();
            while (iter.hasNext()) {
                SoftReference<CachedBitmap> bitmapRef = iter.next();
                CachedBitmap cached = bitmapRef.get();
                if (bitmapRef.get() == null) continue;

                if (cached != null && !cached.inUse) {
                    if (cached.width == width && cached.height == height) {
                        cached.inUse = true;
                        return cached;
                    }
                }
            }
        }
        return null;
    }

    static void cacheBitmap(CachedBitmap bitmap) {
        synchronized (bitmapCache) {
            bitmapCache.add(new SoftReference<>(bitmap));
        }
    }

    public static void clearBitmapCache() {
        synchronized (bitmapCache) {
            bitmapCache.clear();
        }
    }

    /**
     * Side length of the reusable decode target each worker creates.
     */
    private static final int DECODED_BITMAP_WIDTH = 256;

    private static final int CONTOUR_HASH_WIDTH = 64;
    private static final int CONTOUR_HASH_HEIGHT = 64;

    /**
     * Images under 64 pixels on either side are skipped, and the downsampled bitmap must keep at
     * least half that.
     */
    private static final double MINIMUM_SIZE = 64.0;

    public static SimilarImageItem extractImageItem(String imagePath, int[] pixels, Bitmap defaultBitmap) throws Exception {
        SimilarImageItem image = new SimilarImageItem();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        if ((options.outWidth < MINIMUM_SIZE) || (options.outHeight < MINIMUM_SIZE)) {
            return null;
        }

        image.width = options.outWidth;
        image.height = options.outHeight;
        image.filePath = imagePath;

        CachedBitmap cachedBitmap = null;

        // Below KitKat a cached bitmap is looked up by the original dimensions, or a new entry is
        // made for them; from KitKat on, the worker's own bitmap is offered instead.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            cachedBitmap = findCachedBitmap(options.outWidth, options.outHeight);
            if (cachedBitmap == null) {
                cachedBitmap = new CachedBitmap();
                cachedBitmap.width = options.outWidth;
                cachedBitmap.height = options.outHeight;
            }
            cachedBitmap.inUse = true;
        }

        // Downsamples toward 64x64 in the full decode; calculateInSampleSize picks the factor.
        options.inSampleSize = calculateInSampleSize(options, CONTOUR_HASH_WIDTH, CONTOUR_HASH_HEIGHT);

        options.inJustDecodeBounds = false;
        // The result must be mutable to serve later as an inBitmap target.
        options.inMutable = true;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (cachedBitmap.bitmap != null) {
                options.inBitmap = cachedBitmap.bitmap;
            }
        } else {
            if (defaultBitmap != null) {
                options.inBitmap = defaultBitmap;
            }
        }
        Bitmap roughDecoded = BitmapFactory.decodeFile(imagePath, options);
        // A failed decode throws, and the worker turns that into no result for the file.
        if (roughDecoded == null) {
            throw new Exception("parse failed.");
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // A new entry joins the cache only after its first successful decode and keeps that
            // bitmap for later images of the same size.
            if (cachedBitmap.bitmap == null) {
                cachedBitmap.bitmap = roughDecoded;
                cacheBitmap(cachedBitmap);
            }
        }

        image = computeColorHistogram(roughDecoded, image, pixels);

        // Released after hashing, so another image with the same dimensions can reuse the bitmap.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            cachedBitmap.inUse = false;
        }

        return image;
    }

    public static SimilarImageItem computeColorHistogram(Bitmap originalBitmap, SimilarImageItem image, int[] pixels) {
        // 4 levels per color channel
        int[] hBins = new int[4 * 4 * 4];
        for (int i = 0; i < hBins.length; ++i) {
            hBins[i] = 0;
        }

        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();

        // The downsampled bitmap must keep at least 32 pixels on each side; otherwise null is
        // returned and the image is dropped.
        if ((w < MINIMUM_SIZE / 2) || (h < MINIMUM_SIZE / 2)) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Scales to roughly 64x64 so the result fits the 4096-int pixel buffer.
        matrix.postScale(1.0F * CONTOUR_HASH_WIDTH / w, 1.0F * CONTOUR_HASH_HEIGHT / h);
        Bitmap scaleBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix, true);

        w = scaleBitmap.getWidth();
        h = scaleBitmap.getHeight();

        scaleBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < w; ++i) {
            for (int j = 0; j < h; ++j) {
                int pixel = pixelAt(pixels, w, i, j);
                int r = (pixel & 0xFF0000) >> 16;
                int g = (pixel & 0xFF00) >> 8;
                int b = pixel & 0xFF;
                // Each channel is cut into 4 bands of 64 values, giving bins 0 to 63; for example,
                // r=200, g=10, b=130 gives 3*16 + 0*4 + 2 = 50.
                int bin = (r / (256 / 4)) * 4 * 4 + (g / (256 / 4)) * 4 + b / (256 / 4);
                ++hBins[bin];
            }
        }

        image.colorHash = hBins;
        return image;
    }

    private static int pixelAt(int[] pixels, int width, int x, int y) {
        int idx = x * width + y;
        // An out-of-range index reads as 0 instead of throwing.
        try {
            return pixels[idx];
        } catch (Exception e) {
            return 0;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Rounded ratio of each side to 64, keeping the smaller; for example, 4000x3000 gives 63
        // and 47, so the factor is 47.
        if ((height > reqHeight) || (width > reqWidth)) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * Missing histograms never match; equal lengths and Pearson correlation of at least the
     * threshold are required. The two-argument form uses 0.99.
     */
    private static boolean isSimilarHistogram(int[] hist1, int[] hist2) {
        return isSimilarHistogram(hist1, hist2, 0.99);
    }

    /**
     * SimilarityTask calls this form with its configured threshold.
     */
    private static boolean isSimilarHistogram(int[] hist1, int[] hist2, double threshold) {
        boolean isSimilar = false;

        if ((hist1 != null) && (hist2 != null)) {
            if (hist1.length != hist2.length) {
                return false;
            }

            PearsonCorrelation correlation = new PearsonCorrelation(hist1, hist2);
            isSimilar = correlation.getCorrelation() >= threshold;
        }

        return isSimilar;
    }

}
