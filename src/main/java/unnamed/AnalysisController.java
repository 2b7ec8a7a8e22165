/*
 * Connects the scan screen to the AnalysisManager singleton. The constructor makes this object the
 * view's presenter and reads the minimum file size from preferences. onScanStart registers a
 * listener that turns the manager's media and similar-image results into items for the view, then
 * starts the manager. activeCount tracks outstanding results and drives shouldContinue, so init
 * must run before a scan starts. onScanFinish only unregisters the listener, while onScanError
 * releases the manager and drops the view and results.
 */
package unnamed;

import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalysisController implements ScanContract.ScanListener{

    private ScanContract.ScanView view;
    private ScanResultItem scanResult = new ScanResultItem();
    private SimilarItem similarResult = new SimilarItem();
    private AnalysisManager.AnalysisListener analysisListener;
    /**
     * Created in init rather than the constructor, so init must run before shouldContinue or the
     * listener callbacks read it.
     */
    private AtomicInteger activeCount;
    // files not larger than this are collected, default value = 50K [50*1024]
    private final Long minFileSize;

    public AnalysisController(ScanContract.ScanView v) {
        view = v;
        view.setPresenter(this);
        minFileSize = new ImageAnalysisPrefs(v.getApplicationContext()).getMinFileSize();
    }

    public void init(){
        activeCount = new AtomicInteger();
    }

    @Override
    public void onScanStart(){
        registerListeners();
    }

    @Override
    public boolean shouldContinue(){
        // True while at least one expected result has not yet arrived.
        return activeCount.get() > 0;
    }

    private void registerListeners() {
        analysisListener = new AnalysisManager.AnalysisListener() {
            @Override
            public void onStart() {
                // Adds 2 because one media result and one similar result are expected. Each
                // callback below subtracts 1, so the count is back to its earlier value after both
                // have arrived.
                activeCount.getAndAdd(2);
            }

            @Override
            public void onMediaLoaded(final ScanResultItem result) {
                // The decrement comes before any early return, so the count stays balanced even
                // when a result is ignored.
                activeCount.decrementAndGet();

                // Results are dropped while the view still reports that it is scanning.
                if (view == null || view.isScanning()) {
                    return;
                }

                if (scanResult == null) {
                    return;
                }

                //in ui thread
                scanResult.state = 2;
                // The current item has already been marked state 2. A non-null result replaces it,
                // so the marked default is shown only when no result comes with the call.
                if (result != null) {
                    scanResult = result;
                }

                view.addScanItem(scanResult);
            }

            @Override
            public void onSimilarLoaded(final SimilarItem result) {
                activeCount.decrementAndGet();

                if (view == null || view.isScanning()) {
                    return;
                }

                // This callback arrives on the manager's background thread, unlike the media one,
                // which arrives on the UI thread. The view update is therefore posted to the UI
                // executor. view and similarResult are checked again there because onScanError may
                // have cleared them in the meantime.
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() {
                        if (view == null || similarResult == null) {
                            return null;
                        }
                        similarResult.state = 2;
                        if (result != null) {
                            similarResult = result;
                        }

                        view.addScanItem(similarResult);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public void onEnd() {
            }
        };

        AnalysisManager.getInstance().addListener(analysisListener);
        if (view != null) {
            // The minimum size is pushed to the manager before start, because start hands it to
            // the media query.
            AnalysisManager.getInstance().setMinFileSize(minFileSize.longValue());
            AnalysisManager.getInstance().start(view.getApplicationContext());
        }
    }

    @Override
    public void onScanFinish() {
        if(analysisListener != null){
            // Only unregisters; the manager and its stored scan results stay alive for a later
            // scan.
            AnalysisManager.getInstance().removeListener(analysisListener);
        }
    }

    @Override
    public void onScanError(){
        // release clears the singleton, so the next getInstance builds a fresh manager. Nulling
        // view makes any later callback return early.
        AnalysisManager.getInstance().release();
        similarResult = null;
        scanResult = null;
        view = null;
    }
}
