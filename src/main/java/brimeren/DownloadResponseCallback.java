/*
 * Receives the replies to the report request that ButtonDownloadCallback sends for topic 2000000.
 * Each handler does nothing beyond a Kotlin null check. The two success callbacks cast their value
 * to ResponseBody2, so any other type throws ClassCastException.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadResponseCallback implements RequestUseCase.UseCaseCallback {

    DownloadResponseCallback() {
    }

    /**
     * onSuccess routes to onResponseUpdate, and onNext routes to onResponseSuccess.
     */
    @Override
    public void onSuccess(Object responseValue2) {
        onResponseUpdate((UnsplashDownloadReporter.ResponseBody2) responseValue2);
    }

    @Override
    public void onNext(Object responseValue2) {
        onResponseSuccess((UnsplashDownloadReporter.ResponseBody2) responseValue2);
    }

    @Override
    public void onError(ResponseCode responseCode) {
        Intrinsics.checkParameterIsNotNull(responseCode, "errorCode");
    }

    public void onResponseSuccess(UnsplashDownloadReporter.ResponseBody2 response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
    }

    public void onResponseUpdate(UnsplashDownloadReporter.ResponseBody2 response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
    }
}
