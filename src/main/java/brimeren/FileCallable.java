/*
 * Wraps the unzipping of one downloaded file in a Callable that returns Unit, so
 * TimedDownloadListener can run it as a background Task.
 */
package brimeren;

import java.util.concurrent.Callable;
import kotlin.Unit;

/**
 * 解压
 */
final class FileCallable implements Callable<Unit> {

    final String path;
    FileCallable(final String str) {
        this.path = str;
    }

    @Override
    public final Unit call() {
        this.unzip();
        return Unit.INSTANCE;
    }

    public final void unzip() {
        FaceResourceUtils.INSTANCE.unzip(this.path);
    }
}
