package brimeren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.lorvaria.mediation.openapi.RewardVideoAd;

/**
 * Process-wide holder of the reward video session: it preloads a placement's video and plays it,
 * and its listener hears when a played video has earned its reward. It keeps the application
 * context, not the one passed in.
 */
public class AdSessionHolder {

    private Context appContext;
    private boolean visible;
    private boolean loaded;
    private AdSessionListener sessionListener;
    private RewardVideoAd video;

    public void setListener(AdSessionListener listener) {
        sessionListener = listener;
    }

    private void clearCache() {
        if (video != null) {
            video.destroy();
            video = null;
        }
    }

    /**
     * Preloads the video of the placement id, so that the next onMessage for it plays at once.
     */
    public void validateKey(@NonNull String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        prepare(EMPTY_KEY, id);
        loaded = video.isLoaded();
    }

    /**
     * Plays the video of the ad unit (template) at the placement adKey, the preloaded one when it
     * matches; the listener hears when it has earned its reward.
     */
    public void onMessage(@NonNull String template, @NonNull String adKey) {
        resetFlags();
        prepare(template, adKey);
        video.setListener(new RewardVideoAd.Listener() {
            @Override
            public void onShown() {
                visible = true;
            }

            @Override
            public void onRewarded() {
                if (sessionListener != null) {
                    sessionListener.onRewarded();
                }
            }

            @Override
            public void onClosed() {
                resetFlags();
                if (sessionListener != null) {
                    sessionListener.onClosed();
                }
            }
        });
        visible = video.show();
    }

    /**
     * Keeps the video of the same placement, else replaces it; either way it ends up loaded.
     */
    private void prepare(String template, String adKey) {
        if (video == null || !TextUtils.equals(video.getPlacementId(), adKey)) {
            clearCache();
            video = new RewardVideoAd(appContext, template, adKey);
        }
        if (!video.isLoaded()) {
            video.load();
        }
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
        /** A played video was watched to its end. */
        void onRewarded();

        /** The video closed, watched or not. */
        void onClosed();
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
