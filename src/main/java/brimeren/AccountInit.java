/*
 * Connects the common module to the camera's settings and analytics, then registers how loaded
 * config is delivered and how outgoing data is encrypted. Each settings method reads or writes
 * CameraSettings.getInstance() when it is called, so the module always sees current values. Any
 * exception while setting up the module is swallowed, and the LoadCallbacks registration below
 * still runs.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.common.CommonModule;
import com.fennomex.camera.common.SettingsProvider;
import com.fennomex.camera.lite.utils.CameraSettings;

import org.ellalor.account.core.model.Account;

public class AccountInit {
    public static void init(final Context context) {
        try {
            CommonModule.init(context).setSettingsProvider(new SettingsProvider() {
                @Override
                public String getBaseUri() {
                    return CameraSettings.getInstance().getBaseUri();
                }

                @Override
                public boolean isSaveInSdCard() {
                    return CameraSettings.getInstance().isSaveInSdCard();
                }

                @Override
                public void setBaseUri(String uri) {
                    CameraSettings.getInstance().setBaseUri(uri);
                }

                @Override
                public void setSaveInSdCard(boolean isSet) {
                    CameraSettings.getInstance().setSaveInSdCard(isSet);
                }
            }).setWatcher(new AnalyticsDelegate())
                    .apply();
        } catch (Exception ignored) {
        }

        // Loaded config results go straight to ConfigHelper.onConfigLoaded.
        LoadCallbacks.setResultListener((LoadCallbacks.ResultListener)
                com.fennomex.camera.lite.utils.ConfigHelper::onConfigLoaded
        );

        // The encryptor captures the init context and looks the account up on every call, so an
        // account that signs in later is picked up.
        LoadCallbacks.setEncryptor(originData ->
                encryptWithAccount(context, originData)
        );
    }

    /**
     * Returns null when there is no account or the cipher throws, so callers get null rather than
     * an exception.
     */
    private static String encryptWithAccount(Context context, String originData) {
        Account account = AccountHelper.getAccount(context);
        if (account != null) {
            String key = AccountCredentials.getKey(account);
            String ivParameter = AccountCredentials.getIv(account);
            String token = AccountCredentials.getToken(account);
            try {
                return AccountCipher.encrypt(context, ivParameter, key, token, originData.getBytes());
            } catch (CipherException e) {
                return null;
            }
        }
        return null;
    }
}
