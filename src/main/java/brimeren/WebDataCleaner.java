package brimeren;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.fennomex.camera.lite.CameraApp;

/**
 * Clears what the app's web pages left behind: cookies, web storage and saved form and login
 * data.
 */
public class WebDataCleaner {

    private static final WebDataCleaner INSTANCE = new WebDataCleaner();

    public static WebDataCleaner getInstance() {
        return INSTANCE;
    }

    public void clearAll() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase database = WebViewDatabase.getInstance(CameraApp.getGlobalContext());
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
    }
}
