package brimeren;

/**
 * One step of the sticker page's work. run hands the request to execute, which answers through
 * the callback the request carries.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P> {

    protected abstract void execute(Q requestValues);

    public final void run(Q requestValues) {
        execute(requestValues);
    }

    /** The input of a use case, with the callback for its answer. */
    public interface RequestValues {
    }
}
