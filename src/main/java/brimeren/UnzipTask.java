/*
 * Background job that unpacks the archive at the given path through FaceResourceUtils and returns
 * Unit; a thrown exception faults the Bolts task running it.
 */
package brimeren;

import java.util.concurrent.Callable;
import kotlin.Unit;

final class UnzipTask implements Callable<Unit> {
    final String path;

    @Override // java.util.concurrent.Callable
    public Unit call() {
        cleanFile();
        return Unit.INSTANCE;
    }

    public final void cleanFile() {
        FaceResourceUtils.INSTANCE.unzip(this.path);
    }

    UnzipTask(String str) {
        this.path = str;
    }
}
