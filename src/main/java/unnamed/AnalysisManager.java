/*
 * Singleton that runs a MediaStore query for small pictures alongside a similar-image scan, and
 * passes their results to registered AnalysisListeners. start sends onStart, then launches both
 * jobs. loadingCount rises when each job reports it has begun and falls when that job's result has
 * been handled; onEnd goes out only once the count is back to zero. Similar-image groups are
 * flattened into ImageFileInfo entries on a background thread before delivery. release tears down
 * both collaborators and the singleton, so the next getInstance builds new ones.
 */
package unnamed;

import android.content.Context;

import bolts.Task;

import brimeren.SimilarImageItem;
import brimeren.SimilarImageList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalysisManager {
    private static AnalysisManager instance;

    /**
     * Default of 5 KB; the controller replaces it through setMinFileSize before each start.
     */
    private long minFileSize = 5 * 1024;
    private MediaQuery mediaQuery;
    private ImageScanner scanner;

    private List<AnalysisListener> listeners;
    private AtomicInteger loadingCount;

    /**
     * Lazily creates the singleton under a class lock; after release, a new one is built on the
     * next call.
     */
    public static AnalysisManager getInstance() {
        if (null == instance) {
            synchronized (AnalysisManager.class) {
                if (null == instance) {
                    instance = new AnalysisManager();
                }
            }
        }

        return instance;
    }

    /**
     * @param minSize in bytes
     */
    public void setMinFileSize(long minSize) {
        minFileSize = minSize;
    }

    public void start(Context context) {
        // A second start while either job is still counted is ignored.
        if (loadingCount.get() > 0) {
            return;
        }

        // onStart goes out before either job begins, so listeners start counting before any result
        // can arrive.
        notifyStarted();

        /// start querying small pictures
        mediaQuery.load(context);
        mediaQuery.setMinSize(minFileSize);

        /// start to scan similar pictures
        scanner.startScan(context);
    }

    /**
     * Resets the media query, releases the scanner, empties the listener list and nulls the
     * singleton. The next getInstance therefore builds a manager wired to new MediaQuery and
     * ImageScanner instances.
     */
    public void release() {
        if (mediaQuery != null) {
            mediaQuery.reset();
            mediaQuery = null;
        }

        if(scanner != null){
            scanner.release();
            scanner = null;
        }

        if(listeners != null) {
            synchronized (listeners) {
                listeners.clear();
            }
            listeners = null;
        }

        loadingCount = null;
        instance = null;
    }

    public void addListener(AnalysisListener listener) {
        if (null == listener) {
            return;
        }

        // Registration is idempotent. The list lock matches the one snapshotListeners takes while
        // copying.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AnalysisListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private void notifyStarted() {
        long startTime = System.currentTimeMillis();

        for (AnalysisListener l : listeners) {
            l.onStart();
        }
    }

    private void notifyFinished() {
        AtomicInteger count = loadingCount;
        // onEnd fires only when neither job is still counted. A null count means release has
        // already run.
        if (count == null || count.get() > 0) {
            return;
        }

        long endTime = System.currentTimeMillis();

        for (AnalysisListener l : snapshotListeners()) {
            l.onEnd();
        }
    }

    /**
     * Copies the list under its lock, so callbacks can add or remove listeners while the copy is
     * being walked.
     */
    private List<AnalysisListener> snapshotListeners() {
        List<AnalysisListener> ls = listeners;
        if (ls == null) {
            return Collections.emptyList();
        }
        synchronized (ls) {
            return new ArrayList<>(ls);
        }
    }

    private void onMediaResult(ScanResultItem res){
        if(res == null){
            return;
        }

        for (AnalysisListener l : listeners) {
            l.onMediaLoaded(res);
        }
    }

    /**
     * A null result still takes the scan off the count, but then no similar result and no onEnd
     * are sent.
     */
    private void scanFiles(final List<SimilarImageList> res){
        if(res == null){
            loadingCount.decrementAndGet();
            return;
        }

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                List<ImageFileInfo> list = new ArrayList<>();
                long totalSize = 0;
                try {
                    long startTime = System.currentTimeMillis();
                    SizeComparator comparator = new SizeComparator();

                    // Each group is mapped to ImageFileInfo, sorted and appended, so the flat list
                    // keeps group order with each group sorted internally. totalSize sums every
                    // file in every group; for example, groups of 2 MB + 1 MB and 3 MB give 6 MB.
                    for (SimilarImageList e : res) {
                        if (e.items == null)
                            continue;

                        List<ImageFileInfo> group = new ArrayList<>();
                        for (SimilarImageItem f : e.items) {
                            File file = new File(f.filePath);
                            ImageFileInfo info = new ImageFileInfo();
                            info.modifiedTime = f.lastModified;
                            info.path = f.filePath;
                            info.size = f.fileSize;
                            info.fileName = file.getName();
                            info.folder = file.getParent();

                            group.add(info);
                            totalSize += f.fileSize;
                        }
                        // SizeComparator compares ImageFileInfo, so a group is sorted once it is
                        // mapped.
                        Collections.sort(group, comparator);
                        list.addAll(group);
                    }
                } catch (Exception e) {

                }

                for (AnalysisListener l : snapshotListeners()) {
                    // Each listener gets its own new SimilarItem, so listeners never share one
                    // object.
                    l.onSimilarLoaded(new SimilarItem(list, totalSize));
                }

                // A local copy is used because release can null loadingCount while this runs on a
                // background thread.
                AtomicInteger count = loadingCount;
                if (count != null) {
                    count.decrementAndGet();
                }
                notifyFinished();
                return null;
            }
        });
    }

    private ImageScanner.ScanListener scanListener = new ImageScanner.ScanListener() {
        @Override
        public void onScanProgress(List<SimilarImageList> result) {
            // Counts the scan as running; scanFiles takes it off again after the similar result
            // has been delivered.
            loadingCount.incrementAndGet();
        }

        @Override
        public void onScanItem(SimilarImageList list, SimilarImageItem item, int index) {

        }

        @Override
        public void onScanFinished(List<SimilarImageList> result) {
            // scanFiles removes the scan from the count once the similar results are delivered,
            // so onEnd follows them.
            scanFiles(result);
        }
    };

    private MediaQuery.MediaQueryCallback mediaListener = new MediaQuery.MediaQueryCallback(){
        @Override
        public void onQueryStart() {
            loadingCount.incrementAndGet();
        }

        @Override
        public void onQueryFinished(ScanResultItem res) {
            // Decremented before delivery, so the notifyFinished call after the listeners sees
            // this job as done.
            loadingCount.decrementAndGet();
            onMediaResult(res);
            notifyFinished();
        }
    };

    /**
     * Hooks into the two singletons. MediaQuery holds a single callback, so this one replaces any
     * earlier callback, while the scanner keeps a list of listeners.
     */
    private AnalysisManager() {
        listeners = new ArrayList<>();
        loadingCount = new AtomicInteger();

        mediaQuery = MediaQuery.getInstance();
        mediaQuery.setCallback(mediaListener);

        //get scanner instance
        scanner = ImageScanner.getInstance();
        scanner.addListener(scanListener);
    }

    public interface AnalysisListener {
        void onStart();
        void onMediaLoaded(ScanResultItem item);
        void onSimilarLoaded(SimilarItem item);
        void onEnd();
    }
}
