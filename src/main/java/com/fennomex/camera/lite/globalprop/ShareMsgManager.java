/*
 * Loads a JSON file fetched through CloudFileReader that holds a share text for several locales
 * and one URL for each app page, and joins them into a share message. The private constructor does
 * the first load, so the first getInstance call reads the file on the calling thread.
 * onFileUpdated reloads when that file changes, and parseConfig replaces every field on each load.
 * getShareMessage combines the text chosen for the current locale with the URL for the page it is
 * given.
 */
package com.fennomex.camera.lite.globalprop;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.utils.LocaleUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.cloud.library.files.CloudFileReader;
import org.json.JSONObject;

public class ShareMsgManager {

    private static volatile ShareMsgManager instance = null;
    private String shareUrl;
    /**
     * Keys are lowercased by parseConfig, so getLocalizedText lowercases its lookup keys as well.
     */
    private Map<String, String> localizedTexts = new HashMap<>();
    private String cutoutUrl;
    private String stickerUrl;
    private String statusUrl;
    private String faceswapUrl;
    private String editUrl;
    private String cameraUrl;
    private String screenshotUrl;
    private String albumUrl;

    private ShareMsgManager() {
        loadConfig();
    }

    /**
     * Tries the full locale first, then the language alone, then "en". For example, locale pt_BR
     * tries "pt_br", then "pt", then "en", and returns null if none of them is present.
     */
    public String getLocalizedText() {
        Locale locale = LocaleUtils.getLocale();
        String localized = localizedTexts.get(locale.toString().toLowerCase());
        if (TextUtils.isEmpty(localized)) {
            localized = localizedTexts.get(locale.getLanguage().toLowerCase());
        }
        if (TextUtils.isEmpty(localized)) {
            localized = localizedTexts.get("en");
        }
        return localized;
    }

    public String getUrlForPage(String pageKey) {
        // A null pageKey makes this string switch throw NullPointerException. A page key not
        // listed here returns null.
        switch (pageKey) {
            case "photograph_page":
                return cameraUrl;
            case "edit_page":
                return editUrl;
            case "cutout_edit_page":
                return cutoutUrl;
            case "faceswap_edit_page":
                return faceswapUrl;
            case "sticker_edit_page":
                return stickerUrl;
            case "status_edit_page":
                return statusUrl;
            case "screen_shot_ui":
                return screenshotUrl;
            case "photos_page":
                return albumUrl;
        }
        return null;
    }

    public static synchronized ShareMsgManager getInstance(){
        if(instance == null){
            synchronized (ShareMsgManager.class){
                if(instance == null){
                    instance = new ShareMsgManager();
                }
            }
        }

        return instance;
    }

    /**
     * The file name is matched as a substring, so any path that contains it triggers a reload.
     */
    public void onFileUpdated(String updatedFile) {
        if (!TextUtils.isEmpty(updatedFile) && updatedFile.contains("camera_share_msg.json")) {
            loadConfig();
        }
    }

    /**
     * Any failure, such as a missing file or invalid JSON, is swallowed. parseConfig is reached
     * only after parsing succeeds, so a failed load keeps the previous values.
     */
    private void loadConfig() {
        Context context = CameraApp.getGlobalContext();
        InputStream stream = null;
        try {
            stream = CloudFileReader.openFile(context, "camera_share_msg.json");
            String json = readStream(stream);
            JSONObject object = new JSONObject(json);
            parseConfig(object);
        } catch (Exception e) {

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator. JSON tolerates
     * this outside string values.
     */
    private String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        while (br.ready()) {
            sb.append(br.readLine());
        }
        return sb.toString();
    }

    private void parseConfig(JSONObject object) {
        if (object == null) {
            return;
        }
        // Clearing first means a locale removed from the file stops being offered. optString turns
        // each missing URL into an empty string, which getUrlForPage then returns as is.
        localizedTexts.clear();
        JSONObject translations = object.optJSONObject("text");
        shareUrl = object.optString("url");
        cutoutUrl = object.optString("cutout_url");
        stickerUrl = object.optString("sticker_url");
        statusUrl = object.optString("status_url");
        faceswapUrl = object.optString("faceswap_url");
        editUrl = object.optString("edit_url");
        cameraUrl = object.optString("camera_url");
        screenshotUrl = object.optString("screenshot_url");
        albumUrl = object.optString("album_url");

        if (translations != null) {
            Iterator<String> keys = translations.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                localizedTexts.put(key.toLowerCase(), translations.optString(key));
            }
        }
    }

    /**
     * With text "Try it" and page "edit_page", the result is "Try it", a newline, and then
     * edit_url. If either part is empty or null, the result is null.
     */
    public String getShareMessage(String pageKey) {
        String localizedText = getLocalizedText();
        String targetUrl = getUrlForPage(pageKey);
        if (TextUtils.isEmpty(localizedText) || TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        return localizedText + "\n" + targetUrl;
    }
}
