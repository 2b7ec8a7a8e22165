/*
 * Process-wide map from a poster result's key to the Future of the job producing it. PosterJob.run
 * stores each entry, and removeFuture hands an entry back and drops it, returning null for an
 * unknown key.
 */
package brimeren;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class FutureCache {
    private static volatile FutureCache instance;
    Map<String, Future<PosterResult>> futures = new HashMap<String, Future<PosterResult>>();

    private FutureCache(){}

    public static FutureCache getInstance() {
        if(instance == null) {
            synchronized (FutureCache.class) {
                if(instance == null) {
                    instance = new FutureCache();
                }
            }
        }
        return instance;
    }

    public void putFuture(PosterResult result,  Future<PosterResult> future) {
        // A second put with the same key replaces the earlier Future.
        futures.put(result.getKey(), future);
    }

    public Future<PosterResult> removeFuture(String resultKey) {
        return futures.remove(resultKey);
    }
}
