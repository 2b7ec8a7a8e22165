/*
 * Background step for ButtonDownloadCallback that unzips the downloaded file. An exception from
 * unzip faults the bolts Task, and the continuation checks for that.
 */
package brimeren;

import java.util.concurrent.Callable;
import kotlin.Unit;

final class PrepareButtonTempFileTask implements Callable {
    final String filePath;

    @Override
    public Object call() {
        prepare();
        return Unit.INSTANCE;
    }

    public final void prepare() {
        FaceResourceUtils.INSTANCE.unzip(this.filePath);
    }

    PrepareButtonTempFileTask(String filePath) {
        this.filePath = filePath;
    }
}
