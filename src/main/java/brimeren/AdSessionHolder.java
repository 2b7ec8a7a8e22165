package brimeren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Process-wide holder that keeps the application context, not the one passed in.
 */
public class AdSessionHolder {

    private Context appContext;
    private boolean visible;
    private boolean loaded;
    private AdSessionListener sessionListener;

    public void setListener(AdSessionListener listener) {
        sessionListener = listener;
    }

    private void clearCache() {
    }

    public void validateKey(@NonNull String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
    }

    /**
     * Ignores both arguments and only resets the visible and loaded flags.
     */
    public void onMessage(@NonNull String template, @NonNull String adKey) {
        resetFlags();
    }

    public void release() {
        appContext = null;
        // Clears the static instance too, so the next getInstance builds a new holder.
        instance = null;
        sessionListener = null;
        clearCache();
        resetFlags();
    }

    private void resetFlags() {
        visible = false;
        loaded = false;
    }

    public interface AdSessionListener {
    }

    @SuppressLint({"StaticFieldLeak"})
    private static AdSessionHolder instance;
    private static final String EMPTY_KEY = "";

    /**
     * Only the first caller's context is used; later ones are ignored until release().
     */
    public static AdSessionHolder getInstance(@NonNull final Context context) {
        if (instance == null) {
            synchronized (AdSessionHolder.class) {
                if (instance == null) {
                    instance = new AdSessionHolder(context);
                }
            }
        }
        return instance;
    }

    private AdSessionHolder(final Context context) {
        appContext = context.getApplicationContext();
    }
}
