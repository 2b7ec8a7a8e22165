package brimeren;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.zeus.RequestResult;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the credit centre's answer parsers. An answer is a JSON envelope {error_code, error_msg,
 * data}; error_code 0, or none, is success. The response headers go through
 * CreditHeaderInterceptor (points, red-packet switch); the subclass reads data from response.
 * A server error comes back with the error code as the result code and no value. An answer for an
 * account that is no longer the logged-in one is dropped, so it cannot bring back the points a
 * logout cleared; it is checked and stored under STORE_LOCK, which the logout's clearing holds.
 */
public abstract class BaseCreditRequest extends HttpResponseParser<Object> {
    public static final Object STORE_LOCK = new Object();
    protected final Context context;
    /** The account the request is made for: the one logged in when it was built. */
    private final String accountId;
    /** The whole envelope of the answer being parsed. */
    protected JSONObject response;
    protected int code;
    protected String message;

    public BaseCreditRequest(Context context) {
        this.context = context.getApplicationContext();
        this.accountId = ClientInfoHelper.getAccountId(this.context);
    }

    protected abstract Object parse(String body) throws CreditException;

    @Override
    public RequestResult<Object> parser(Response httpResponse) throws IOException {
        ResponseBody body = httpResponse.body();
        String text = body == null ? null : body.string();
        synchronized (STORE_LOCK) {
            return TextUtils.equals(accountId, ClientInfoHelper.getAccountId(context)) ? store(httpResponse, text) : null;
        }
    }

    private RequestResult<Object> store(Response httpResponse, String text) {
        try {
            new CreditHeaderInterceptor(context).processResponse(httpResponse);
        } catch (Exception ignored) {
        }
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            response = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        code = response.optInt("error_code", 0);
        message = response.optString("error_msg", null);
        if (code != 0) {
            return error(code);
        }
        try {
            return new RequestResult<>(parse(text));
        } catch (CreditException e) {
            code = e.code;
            message = e.getMessage();
            return error(e.code);
        }
    }

    private static RequestResult<Object> error(int code) {
        RequestResult<Object> result = new RequestResult<>(null);
        result.code = code;
        return result;
    }

    /** The server's message of the last answer parsed, if any. */
    public String getMessage() {
        return message;
    }
}
