/*
 * Runs the external similar-image search on a background thread and relays its progress, per-item
 * and finish events to registered ScanListeners. A repeated request is served from stored groups,
 * after groups with fewer than two images are pruned, as long as the size argument matches, the
 * stored list is non-empty and scanInterval has not passed since the last finish. The scanning
 * flag blocks overlapping requests and is cleared when either path finishes. clearResults forgets
 * the stored groups, so the next request always searches again.
 */
package unnamed;

import android.content.Context;

import bolts.Task;

import brimeren.SimilarImageItem;
import brimeren.SimilarImageList;
import brimeren.SimilarImageListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Wraps brimeren.ImageScanner's finder and keeps the last results, reusing them while fresh for the same size
 * argument.
 */
class ImageScanner {

    private static ImageScanner instance;

    /**
     * size argument of the last scan
     */
    private double scanSize;
    private List<ImageScanner.ScanListener> listeners;
    private boolean scanning;
    private List<SimilarImageList> scanResults;
    private long scanInterval = 600000L;// 10 minutes

    /**
     * 上次扫描的时间
     */
    private long lastScanTime;
    private long totalSize;
    private Object lock;

    ImageScanner() {
        scanSize = 0;
        lastScanTime = 0;
        listeners = new ArrayList<>();
        scanning = false;
        totalSize = 0;
        lock = new Object();
    }

    public void addListener(ScanListener l) {
        if (l == null) {
            return;
        }

        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);

                // A listener that joins mid-scan is handed the partial groups at once.
                if (scanResults != null && scanning) {
                    l.onScanProgress(scanResults);
                }
            }
        }
    }

    /**
     * @param size size argument of the requested scan
     * @return whether need re-scan.
     */
    private boolean needsRescan(double size) {
        // Uses exact double comparison. startScan always passes 0.0, so through that entry only
        // the emptiness and age checks decide.
        if (size != scanSize) {
            return true;
        }

        if (scanResults == null || scanResults.size() <= 0) {
            return true;
        }

        // For example, groups finished 599,999 ms ago are reused, while groups finished 600,001 ms
        // ago trigger a new search.
        return System.currentTimeMillis() - lastScanTime > scanInterval;
    }

    public void startScan(final Context context){
        ImageScanner.this.startScanWithSize(context, 0.0d);
    }

    /**
     * @param context Android Context
     * @param size    size argument passed on to the finder
     */
    public void startScanWithSize(final Context context, final double size) {
        // The flag is set on the caller's thread before the background task starts, so
        // back-to-back calls from one thread launch only one scan.
        if (scanning) {
            return;
        }

        scanning = true;
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                boolean rescan = ImageScanner.this.needsRescan(size);
                if(!rescan){
                    // Groups are pruned only on the reuse path; fresh results reach listeners
                    // exactly as the finder reports them.
                    ImageScanner.this.removeEmptyGroups();
                    synchronized (listeners) {
                        if (listeners != null) {
                            for (ScanListener l : listeners) {
                                l.onScanProgress(scanResults);
                            }
                        }
                    }

                    // On this path the flag is cleared before onScanFinished is sent, whereas the
                    // search path clears it only after its listeners return.
                    scanning = false;
                    synchronized (listeners) {
                        if (listeners != null) {
                            //从之前状态的回调
                            for (ScanListener l : listeners) {
                                l.onScanFinished(scanResults);
                            }
                        }
                    }
                }else{
                    // Recorded before the search starts, so needsRescan compares later requests
                    // against this one even while it is still running.
                    scanSize = size;
                    brimeren.ImageScanner.findSimilarImages(context, new SimilarImageListener() {

                        @Override
                        public void onListStart(List<SimilarImageList> res) {
                            // Stores the list reference; onItemAdded recomputes totalSize from it.
                            scanResults = res;
                            synchronized (listeners) {
                                if (listeners != null) {
                                    for (ScanListener l : listeners) {
                                        l.onScanProgress(scanResults);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onItemAdded(SimilarImageList s, SimilarImageItem i, int index) {
                            totalSize = totalSizeOf(scanResults); //只为了算体积，所以又遍历了一个遍
                            synchronized (listeners) {
                                if (listeners != null) {
                                    for (ScanListener listener : listeners) {
                                        listener.onScanItem(s, i, index);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onListEnd(List<SimilarImageList> result) {
                            totalSize = totalSizeOf(result);

                            synchronized (listeners) {
                                if (listeners != null) {
                                    // Handlers run over a copy, so onScanFinished handlers can add
                                    // or remove listeners without disturbing the loop.
                                    List<ScanListener> temp = new ArrayList<>();
                                    temp.addAll(listeners);

                                    for (ScanListener l : temp) {
                                        l.onScanFinished(result);
                                    }
                                }
                            }

                            // Stamped after listeners return, so the freshness window starts when
                            // delivery ends.
                            lastScanTime = System.currentTimeMillis();
                            scanning = false;
                        }
                    }, size);
                }

                return null;
            }
        });
    }

    //整个过程是将所有图片放倒一个个的小组里，若无重复是小组内只有一张图片，这种情况就要将小组取消了，
    // 以下通过暴力遍历的方式移除无用小组
    private void removeEmptyGroups() {
        if (null == scanResults || scanResults.size() <= 0) {
            return;
        }

        // Removes entries in place, so the stored scanResults list itself shrinks.
        Iterator<SimilarImageList> it = scanResults.iterator();
        while (it.hasNext()) {
            SimilarImageList list = it.next();
            if (null == list.items || list.items.size() <= 1) {
                it.remove();
            }
        }
    }

    /**
     * Null or empty item lists add nothing. For example, groups with files of 100 and 200 bytes
     * and one of 50 bytes total 350.
     */
    private static long totalSizeOf(List<SimilarImageList> result) {
        long total = 0;
        if (result == null || result.isEmpty()) {
            return total;
        }

        for (SimilarImageList a : result) {
            if (a.items == null || a.items.isEmpty()) {
                continue;
            }
            for (SimilarImageItem b : a.items) {
                total += b.fileSize;
            }
        }

        return total;
    }

    /**
     * Zeroing lastScanTime and nulling scanResults each force the next request to search again.
     */
    public void clearResults() {
        lastScanTime = 0;
        synchronized (lock) {
            if (scanResults != null) {
                scanResults.clear();
                scanResults = null;
            }

            totalSize = 0;
        }
    }

    /**
     * Also drops the singleton, so the next getInstance returns a new scanner with no listeners.
     */
    public void release(){
        clearResults();
        instance = null;
    }

    /**
     * Lazily created without locking.
     */
    public static ImageScanner getInstance(){
        if(instance == null){
            instance = new ImageScanner();
        }

        return instance;
    }

    public interface ScanListener {
        void onScanProgress(List<SimilarImageList> result);

        void onScanItem(SimilarImageList list, SimilarImageItem item, int index);

        void onScanFinished(List<SimilarImageList> result);
    }
}
