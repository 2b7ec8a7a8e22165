/*
 * Fetches one splash ad for a position and hands it to a listener. load() builds an offer request,
 * wraps it in a LoadTask and passes it to ThreadPool.executeOffer. The task runs the request with
 * SplashOfferParser and forwards the result to ThreadUtils.postMainThread. On that posted run,
 * processAdOffer sends a code 0 reply with data to the success path and everything else to the
 * failure path. Every callback is skipped while the listener is null, so setAdListener has to be
 * called before the result arrives or the outcome is lost.
 */
package org.lorvaria.ssplib.splash.loader;

import android.content.Context;

import java.util.List;

import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.addemo.ResponseBase;
import org.lorvaria.ssplib.splash.callback.SplashAdListener;
import org.lorvaria.ssplib.splash.error.AdErrorCode;
import org.lorvaria.ssplib.splash.inflate.AdInflater;
import org.lorvaria.ssplib.splash.model.SplashAd;
import org.lorvaria.ssplib.splash.net.parser.SplashOfferParser;
import org.lorvaria.ssplib.splash.net.request.SplashOfferRequest;
import org.lorvaria.ssplib.splash.request.SplashAdRequest;
import org.lorvaria.ssplib.splash.task.ThreadPool;
import org.lorvaria.ssplib.splash.util.ThreadUtils;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

public class SplashAdLoader {

    private SplashAdRequest request;
    private SplashAdListener listener;

    private Context mContext;

    private static final int HTTP_OK = 200;

    public SplashAdLoader(Context context, SplashAdRequest adRequest) {
        // Keeps the application context so that a pending request does not hold the caller's
        // context, such as an activity.
        this.mContext = context.getApplicationContext();
        this.request = adRequest;
    }

    /**
     * Reached only with code 0 and non-null data. Each level of the nested order lists is checked
     * in turn; a null or empty level at any depth reports RESPONSE_EMPTY_DATA instead of
     * inflating.
     */
    private void onAdOfferGrant(ResponseBase responseBase) {

        if (responseBase.getData().getAdorders() == null || responseBase.getData().getAdorders().getAdorder() == null || responseBase.getData().getAdorders().getAdorder().isEmpty() || responseBase.getData().getAdorders().getAdorder().get(0) == null || responseBase.getData().getAdorders().getAdorder().get(0).isEmpty()) {
            if (listener != null) {
                listener.onFailed(AdErrorCode.RESPONSE_EMPTY_DATA);
            }
            return;
        }
        List<Adorder> adorders = responseBase.getData().getAdorders().getAdorder().get(0);
        //将数据封装成Splash
        Adorder adorder = adorders.get(0);
        // The show time from the caller's request is carried into the inflated ad unchanged.
        SplashAd splashAd = AdInflater.inflateSplash(
                mContext,
                adorder,
                request.getShowTimeSecond());


        if (listener != null) {
            listener.onAdLoaded(splashAd);
        }

    }

    /**
     * Checks run in a fixed order: a non-200 HTTP status wins, then a missing value, and only then
     * the server code. For example, a 200 reply with code 0 but no data gets past both checks and
     * ends as UNDEFINED_ERROR.
     */
    private void onAdOfferMiss(RequestResult<ResponseBase> result) {
        if (result.httpStatus != HTTP_OK) {
            if (listener != null) {
                listener.onFailed(AdErrorCode.SERVER_ERROR);
            }
            return;
        }

        if (result.value == null) {
            if (listener != null) {
                listener.onFailed(AdErrorCode.RESPONSE_EMPTY_DATA);
            }
            return;
        }


        AdErrorCode adErrorCode;

        // Code 2 maps to PARAMETER_INVALID; 3, 6004 and 6005 map to NO_FILL; any other code maps
        // to UNDEFINED_ERROR.
        switch (result.value.getCode()) {
            case 2:
                adErrorCode = AdErrorCode.PARAMETER_INVALID;
                break;

            case 3:
            case 6004:
            case 6005:
                adErrorCode = AdErrorCode.NO_FILL;
                break;

            default:
                adErrorCode = AdErrorCode.UNDEFINED_ERROR;
                break;
        }

        if (listener != null) {
            listener.onFailed(adErrorCode);
        }
    }

    private void processAdOffer(RequestResult<ResponseBase> result) {
        if (result.value == null || result.value.getCode() != 0 || result.value.getData() == null) {
            onAdOfferMiss(result);
        } else {
            onAdOfferGrant(result.value);
        }
    }

    /**
     * The result arrives on the pool thread. Re-posting it makes inflation and every listener call
     * run on the main thread.
     */
    private void processAdOfferOnMainThread(final RequestResult<ResponseBase> result) {
        ThreadUtils.postMainThread(new Runnable() {
            @Override
            public void run() {
                processAdOffer(result);
            }
        });
    }

    public void load() {
        SplashOfferRequest offerRequest = new SplashOfferRequest(mContext, request.getPositionId());
        LoadTask loadTask = new LoadTask(mContext, offerRequest, request.getPositionId());
        loadTask.setExecuteCallback(new LoadTask.ExecuteCallback() {
            @Override
            public void onExecuteResult(final RequestResult<ResponseBase> result) {
                processAdOfferOnMainThread(result);
            }
        });
        ThreadPool.executeOffer(loadTask);
    }

    public void setAdListener(SplashAdListener splashAdListener) {
        listener = splashAdListener;
    }

    /**
     * Holds only the request parts and a callback, not the loader itself. The callback must be set
     * before the task runs, or the result is dropped.
     */
    static class LoadTask implements Runnable {
        private Context context;
        private SplashOfferRequest request;
        private String positionId;

        public LoadTask(Context context, SplashOfferRequest request, String positionId) {
            this.context = context;
            this.request = request;
            this.positionId = positionId;
        }
        private ExecuteCallback mExecuteCallback;

        interface ExecuteCallback {
            void onExecuteResult(RequestResult<ResponseBase> result);
        }

        @Override
        public void run() {
            // execute() is called directly, so the network call blocks the pool thread until it
            // returns.
            RequestResult<ResponseBase> result = new RequestRunner<ResponseBase>(context, request, new SplashOfferParser(positionId), false).execute();

            if (mExecuteCallback != null) {
                mExecuteCallback.onExecuteResult(result);
            }
        }

        public void setExecuteCallback(ExecuteCallback executeCallback) {
            mExecuteCallback = executeCallback;
        }
    }
}
