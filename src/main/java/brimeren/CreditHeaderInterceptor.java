/*
 * Reads reward-related response headers and forwards their values to preference helpers and
 * broadcast senders, leaving requests untouched. The Object overloads cast and hand off to the
 * typed ones. The response path parses three headers in order inside one try, so a failure on an
 * earlier header skips the ones after it. Both typed methods return null.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.ellalor.account.core.data.AccountPrefs;
import org.ellalor.credit.core.CreditDynamicReceiver;

public class CreditHeaderInterceptor implements Interceptor {
    Context context;

    @Override
    public Object processResponse(Object o) throws Exception {
        // The cast makes Java pick the Response overload instead of calling this method again.
        return processResponse((Response) o);
    }

    @Override
    public Object processRequest(Object o) throws Exception {
        return processRequest((Request) o);
    }

    public CreditHeaderInterceptor(Context context) {
        this.context = context;
    }

    public Response processResponse(Response response) throws Exception {
        if (response == null) return null;
        try {
            Headers headers = response.headers();
            if (headers != null) {
                String score  = headers.get("Credit-Score");
                if (!TextUtils.isEmpty(score)) {
                    // A non-numeric value throws NumberFormatException, which is caught below and
                    // also skips the remaining headers.
                    long userScore = Long.valueOf(score);
                    CreditSpHelper.saveCreditScore(context, userScore);
                    CreditDynamicReceiver.sendCreditScore(context, userScore);
                }
                String supportRedpack = headers.get("RedPacket-Support");
                if (!TextUtils.isEmpty(supportRedpack)) {
                    boolean support = TextUtils.equals("1", supportRedpack);
                    // The stored flag is read before it is overwritten, so sendRedpackSwitch
                    // receives both the old and the new value; only "1" counts as supported.
                    boolean isSupport = CreditSpHelper.isRedpackSupported(context);
                    CreditSpHelper.setRedpackSupported(context, support);
                    CreditDynamicReceiver.sendRedpackSwitch(context, isSupport, support);
                }
                String userVal = headers.get("User-Allowed");
                if (!TextUtils.isEmpty(userVal)) {
                    AccountPrefs.saveValue(context, "", userVal);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public Request processRequest(Request request) throws Exception {
        return null;
    }
}
