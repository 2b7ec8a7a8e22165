/*
 * Background step for StoreDownloadCallback that unzips the downloaded file and returns Unit. If
 * unzip throws, the bolts Task is faulted and the continuation treats it as a failure.
 */
package brimeren;

import java.util.concurrent.Callable;
import kotlin.Unit;

final class PrepareTempFileTask implements Callable {
    final String filePath;

    @Override
    public Object call() {
        prepare();
        return Unit.INSTANCE;
    }

    public final void prepare() {
        FaceResourceUtils.INSTANCE.unzip(this.filePath);
    }

    PrepareTempFileTask(String filePath) {
        this.filePath = filePath;
    }
}
