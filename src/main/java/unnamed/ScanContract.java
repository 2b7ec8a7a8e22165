/*
 * Declares the two sides of a scan. The view reports whether it is scanning and receives each
 * found item. The listener gets start, finish and error callbacks and says whether to continue.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ScanContract {
    interface ScanView extends BaseView<ScanListener> {

        boolean isScanning();

        Context getApplicationContext();

        void addScanItem(@NonNull final AnalysisItem item);
    }

    interface ScanListener {
        void onScanStart();

        boolean shouldContinue();

        void onScanFinish();

        void onScanError();
    }
}
