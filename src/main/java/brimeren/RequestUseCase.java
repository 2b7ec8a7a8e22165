/*
 * Base for a single request/response step. A caller stores the request with setRequest, registers
 * a callback with setCaseCallback and then calls run, which hands the stored request to the
 * subclass's onExecute. Subclasses answer through getCaseCallback, which throws
 * NullPointerException when no callback was registered, so setCaseCallback must come before run.
 * The view is only held here for subclasses to read through getView.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public abstract class RequestUseCase<Q extends RequestUseCase.RequestValues, P extends RequestUseCase.ResponseValues> {

    private Q request;
    private UseCaseCallback<P> caseCallback;
    private ResponseParser view;

    public final void setRequest(Q requestValues) {
        request = requestValues;
    }

    public final void setCaseCallback(UseCaseCallback<P> callback) {
        Intrinsics.checkNotNullParameter(callback, "caseCallback");
        caseCallback = callback;
    }

    public final void setView(ResponseParser view) {
        this.view = view;
    }

    public final UseCaseCallback<P> getCaseCallback() {
        UseCaseCallback<P> callback = this.caseCallback;
        if (callback == null) {
            Intrinsics.throwNpe();
        }

        return callback;
    }

    public final ResponseParser getView() {
        return this.view;
    }

    public abstract void onExecute(Q requestValues);

    public final void run() {
        // If setRequest was never called, onExecute receives null.
        onExecute(request);
    }

    public interface RequestValues {
    }

    public interface ResponseValues {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R responseValues);
        void onError(ResponseCode variable);
        void onNext(R responseValues);
    }
}
