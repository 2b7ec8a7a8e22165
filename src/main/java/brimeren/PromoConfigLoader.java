/*
 * Holds two promo entries parsed from "gallery_promotion.json", which is opened through
 * CloudConfig.FileLoader. The singleton loads the file in its constructor and reloads it when
 * onConfigFileChanged gets a name containing that file name. parseConfig reads array element 0
 * into a LocalizedPromoEntry and element 1 into a PromoEntry. Each element is read in its own try
 * block, so a JSONException in the first does not stop the second. The getters replace a missing
 * entry with an empty one, so they never return null.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.base.CameraBase;

import com.fennomex.camera.lite.utils.LocaleUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.cloud.library.CloudConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoConfigLoader {
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile PromoConfigLoader instance;
    private LocalizedPromoEntry localPromo;
    private PromoEntry remotePromo;

    private PromoConfigLoader() {
        // Loading runs in the constructor, so the first getInstance call reads and parses the file
        // on the calling thread.
        loadConfig();
    }

    public static PromoConfigLoader getInstance() {
        if (instance == null) {
            synchronized (PromoConfigLoader.class) {
                if (instance == null) {
                    instance = new PromoConfigLoader();
                }
            }
        }

        return instance;
    }

    public void onConfigFileChanged(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // The match uses contains, so a full path ending in the file name also triggers a reload.
        if (fileName.contains("gallery_promotion.json")) {
            loadConfig();
        }
    }

    private void loadConfig() {
        Context context = CameraBase.getAppContext();
        // Without an application context nothing is loaded, and the getters later hand out empty
        // entries.
        if (context == null) {
            return;
        }

        InputStream is = null;
        try {
            is = CloudConfig.FileLoader.openStream(context, "gallery_promotion.json");
            String config = readStream(is);
            parseConfig(new JSONArray(config));
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * readLine strips line breaks, so lines are joined with no separator. InputStreamReader uses
     * the platform default charset.
     */
    private String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        while (reader.ready()) {
            sb.append(reader.readLine());
        }
        return sb.toString();
    }

    private void parseConfig(JSONArray array) {
        if (array == null) {
            return;
        }

        try {
            // An empty array throws JSONException here, and localPromo keeps its previous value.
            JSONObject lp = (JSONObject) array.get(0);

            // The new object is assigned before its fields are read, so a missing key or wrong
            // type after this point leaves a partly filled entry in place of the old one.
            localPromo = new LocalizedPromoEntry();
            // enable is true only for the string "1"; a JSON number 1 is an Integer, and
            // equals("1") is false for it.
            localPromo.setEnable(lp.get("enable").equals("1"));
            // A non-String value throws ClassCastException, which this first block catches.
            localPromo.setPackageName((String) lp.get("package_name"));
            localPromo.setReqUrl((String) lp.get("req_url"));
            localPromo.setGpOffer((String) lp.get("gp_offer"));
            localPromo.setApkUrl((String) lp.get("apk_url"));
            localPromo.setDeepLink((String) lp.get("deep_link"));
            JSONObject descriptions = (JSONObject) lp.get("desc");
            HashMap<String, String> desMap = new HashMap<>();
            Iterator<String> keys = descriptions.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                desMap.put(key, (String) descriptions.get(key));
            }
            localPromo.setDescriptions(desMap);
        } catch (JSONException | ClassCastException e) {
        }

        // This block catches only JSONException, so a ClassCastException here leaves parseConfig
        // and is swallowed by loadConfig's catch.
        try {
            // A one-element array throws here and leaves remotePromo as it was.
            JSONObject rp = (JSONObject) array.get(1);

            remotePromo = new PromoEntry();
            remotePromo.setEnable(rp.get("enable").equals("1"));
            remotePromo.setPackageName((String) rp.get("package_name"));
            remotePromo.setReqUrl((String) rp.get("req_url"));
            remotePromo.setGpOffer((String) rp.get("gp_offer"));
            remotePromo.setApkUrl((String) rp.get("apk_url"));
            remotePromo.setDeepLink((String) rp.get("deep_link"));
            JSONObject descriptions = (JSONObject) rp.get("desc");
            HashMap<String, String> desMap = new HashMap<>();
            Iterator<String> keys = descriptions.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                desMap.put(key, (String) descriptions.get(key));
            }
            remotePromo.setDescriptions(desMap);
        } catch (JSONException e) {
        }
    }

    /**
     * A missing entry becomes an empty one with enable false and null strings, so callers can read
     * its fields without a null check.
     */
    public LocalizedPromoEntry getLocalPromo() {
        if (localPromo == null) {
            localPromo = new LocalizedPromoEntry();
        }
        return localPromo;
    }

    public PromoEntry getRemotePromo() {
        if (remotePromo == null) {
            remotePromo = new PromoEntry();
        }
        return remotePromo;
    }

    public static class PromoEntry {
        private boolean enable;
        private String packageName;
        private String reqUrl;
        private String gpOffer;
        private String apkUrl;
        private String deepLink;
        private HashMap<String, String> descriptions;

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setReqUrl(String url) {
            this.reqUrl = url;
        }

        public String getGpOffer() {
            return gpOffer;
        }

        public void setGpOffer(String gpOffer) {
            this.gpOffer = gpOffer;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setDescriptions(HashMap<String, String> descriptions) {
            this.descriptions = descriptions;
        }
    }

    /**
     * Same fields as PromoEntry, plus reading reqUrl and picking a description by locale.
     */
    public static class LocalizedPromoEntry {
        private boolean enable;
        private String packageName;
        private String reqUrl;
        private String gpOffer;
        private String apkUrl;
        private String deepLink;
        private HashMap<String, String> descriptions;

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getReqUrl() {
            return reqUrl;
        }

        public void setReqUrl(String reqUrl) {
            this.reqUrl = reqUrl;
        }

        public String getGpOffer() {
            return gpOffer;
        }

        public void setGpOffer(String gpOffer) {
            this.gpOffer = gpOffer;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        /**
         * Tries the full locale, then the language, then "en". For locale zh_CN the keys are
         * "zh_cn", "zh" and "en", in that order. Returns null when descriptions was never set or
         * none of the keys has a value.
         */
        public String getLocalizedDescription() {
            if (descriptions == null) {
                return null;
            }
            String descLang = LocaleUtils.getLocale().toString().toLowerCase();
            String ret = descriptions.get(descLang);
            if (TextUtils.isEmpty(ret)) {
                descLang = LocaleUtils.getLocale().getLanguage().toLowerCase();
                ret = descriptions.get(descLang);
            }

            if (TextUtils.isEmpty(ret)) {
                ret = descriptions.get("en");
            }

            return ret;
        }

        public void setDescriptions(HashMap<String, String> descriptions) {
            this.descriptions = descriptions;
        }
    }
}
