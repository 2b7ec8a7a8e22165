/*
 * Loads one ad order for a placement id on a worker thread and reports the result to an
 * AdLoadListener. startLoad stores the id and listener, then posts START_LOAD to a Handler bound
 * to the constructing thread's looper. handleMessage reacts by starting a worker that runs an
 * SspPost through AdStrategyResponseParser. The worker posts LOAD_SUCCESS or LOAD_FAIL back to the
 * same Handler, so loadStatus and the listener callbacks run on the handler's thread. The
 * isLoading flag is cleared in loadStatus, and while it is set, startLoad does nothing.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.lorvaria.ssplib.addemo.ResponseBase;
import org.lorvaria.ssplib.adinterface.AdLoadListener;
import org.lorvaria.ssplib.net.AdStrategyResponseParser;
import org.lorvaria.ssplib.net.SspPost;
import org.lorvaria.ssplib.util.Util;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

public class SspLoader implements Handler.Callback {

  private static final String TAG = SspLoader.class.getSimpleName();

  private static final int START_LOAD = 1;
  private static final int LOAD_SUCCESS = 2;
  private static final int LOAD_FAIL = 3;

  private AdLoadListener mAdloadListener;
  private Context mContext;
  /**
   * Created with no explicit Looper, so it binds to the looper of the thread that constructs this
   * loader; that thread must already have a prepared looper.
   */
  private Handler mHanlder = new Handler(this);
  private boolean isLoading;
  private String mId;

  public SspLoader(Context context) {
    mContext = context;
  }

  /**
   * Clears isLoading first, so a new startLoad is accepted even when the SDK is not initialized
   * and no callback fires. On success it walks data, adorders, the outer adorder list and the
   * first inner list, and delivers that list's first element. A null or empty level anywhere on
   * that path reports code -3 instead. On failure, a null response reports "ParseFail" with -1;
   * otherwise the server's own msg and code are passed through.
   */
  private void loadStatus(boolean isSuccess, ResponseBase responseBase) {
    isLoading = false;
    if (SspSdk.getInstance() == null) {
      TotalLog.log(TAG, "not init");
      return;
    }

    if (isSuccess) {
      if (responseBase.getData() != null && responseBase.getData().getAdorders() != null && responseBase.getData().getAdorders().getAdorder() != null && !responseBase.getData().getAdorders().getAdorder().isEmpty() && responseBase.getData().getAdorders().getAdorder().get(0) != null && !responseBase.getData().getAdorders().getAdorder().get(0).isEmpty() && responseBase.getData().getAdorders().getAdorder().get(0).get(0) != null) {
        mAdloadListener.loadSuccess(responseBase.getData().getAdorders().getAdorder().get(0).get(0));
        return;
      }
      mAdloadListener.loadFail("retrun obj null", -3);
    } else {
      // For example, when the parser returns no value, message.obj is null and the listener gets
      // -1.
      if(responseBase == null) {
        mAdloadListener.loadFail("ParseFail", -1);
      } else {
        mAdloadListener.loadFail(responseBase.getMsg(), responseBase.getCode());
      }
    }
  }

  private void requestMsg() {
    final SspPost sspPost = new SspPost(mContext, mId);

    new Thread(new Runnable() {
      @Override public void run() {
        Looper.prepare();
        RequestResult<ResponseBase> result = new RequestRunner<>(mContext, sspPost, new AdStrategyResponseParser(mId), false).execute();
        Message message = Message.obtain();
        message.obj = result.value;
        // Success needs a non-null parsed value with code 0 and non-null data. For example, code 0
        // with null data goes to LOAD_FAIL, so the listener receives the server msg with code 0.
        message.what = result.value != null && result.value.getCode() == 0 && result.value.getData() != null ? LOAD_SUCCESS : LOAD_FAIL;
        // Posting to the loader's handler moves the listener callbacks off this worker thread onto
        // the handler's thread.
        mHanlder.sendMessage(message);
        Looper.myLooper().quit();
        Looper.loop();
      }
    }).start();
  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case START_LOAD:
        requestMsg();
        break;
      case LOAD_SUCCESS:
        loadStatus(true, (ResponseBase) msg.obj);
        break;
      case LOAD_FAIL:
        loadStatus(false, (ResponseBase) msg.obj);
        break;
      default:
        break;
    }
    return false;
  }

  public void startLoad(AdLoadListener adLoadListener, String id) {
    // While a load is pending, a second call is ignored, and its listener and id are dropped.
    if (isLoading) {
      return;
    }
    mId = id;
    mAdloadListener = adLoadListener;
    // Location is prepared before the request is posted, because SspPost.writeTo reads
    // Util.getmLocation and sends empty geo fields when that is null.
    Util.initLocation(mContext);
    mHanlder.sendEmptyMessage(START_LOAD);
    isLoading = true;

    TotalLog.log(TAG, "startLoading");
  }
}
