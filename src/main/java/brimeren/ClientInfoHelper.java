package brimeren;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Sends the credit module's broadcasts (such as its coin toast) and gives the client values the
 * web pages ask for.
 */
public class ClientInfoHelper {

    /**
     * local true keeps the broadcast inside the app (LocalBroadcastManager); false sends it to
     * the system, limited to this package.
     */
    public static void send(Context context, Intent intent, boolean local) {
        if (local) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * The install's client id, made once and kept by AppContext.
     */
    public static String getNewClientId(Context context) {
        return AppContext.getClientId();
    }

    /**
     * The credit centre's id of the signed-in account (its number), or null when no one is
     * signed in.
     */
    public static String getAccountId(Context context) {
        org.ellalor.account.core.model.Account account = AccountHelper.getAccount(context);
        return account == null ? null : account.supaNo;
    }

    /**
     * The current locale, such as "en_US".
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The "m" value web pages are given: the module that asks (source), this install's client id
     * and the signed-in account id, as Base64 JSON.
     */
    public static String buildParamM(Context context, String source) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
            json.put("clientId", AppContext.getClientId());
            json.putOpt("accountId", getAccountId(context));
        } catch (JSONException ignored) {
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
