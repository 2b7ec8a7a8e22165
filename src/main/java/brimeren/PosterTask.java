package brimeren;

import java.util.concurrent.Callable;

/**
 * One submitted unit of poster work: runs its pipeline and yields the job's result.
 */
public class PosterTask implements Callable<PosterResult> {
    private final Callable<PosterResult> pipeline;

    public PosterTask(Callable<PosterResult> pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public PosterResult call() throws Exception {
        return pipeline.call();
    }
}
