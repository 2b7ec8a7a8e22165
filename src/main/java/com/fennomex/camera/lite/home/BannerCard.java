/*
 * Models one promotional home banner card, built either from a JSON object or, through the
 * no-argument constructor, as a built-in tutorial card. isValid checks the image, the texts, the
 * time window strings and the target that the card's actionType needs, and it stores the parsed
 * start and end instants in startMillis and endMillis. isInTimeRange reads those instants, so it
 * only gives a real answer after isValid has parsed both times. handleClick uses the same
 * actionType to choose what to open, then logs two stats events.
 */
package com.fennomex.camera.lite.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.AppInstaller;
import com.fennomex.camera.lite.utils.LocaleUtils;

import brimeren.ActivityNavigator;
import brimeren.DeepLinkHelper;
import brimeren.PackageUtils;
import brimeren.ResUtils;
import brimeren.SocialUtils;
import brimeren.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BannerCard {
    public String title;
    public String imageUrl;
    public String iconUrl;
    public long startMillis;
    public long endMillis;
    public String startTime;
    public String endTime;
    /**
     * Selects the card's behaviour: 0 opens a web page, 1 opens a deep link, 2 installs an app, 3
     * opens an Instagram profile, and -100 is the tutorial card; isValid returns false for -100
     * and for any other value.
     */
    public int actionType;
    public String webUrl;
    public String deeplinkUrl;
    public String googlePlayUrl;
    public String apkUrl;
    public String packageName;

    public String instagramUrl;

    public String tag;

    /**
     * Keys are lower-cased as they are parsed, so the JSON keys match regardless of case.
     */
    private Map<String, String> actionButtons = new HashMap<>();

    /**
     * Keyed by lower-cased locale strings such as "zh_cn" or language codes such as "zh";
     * getLocalizedText reads it.
     */
    private Map<String, String> localizedTexts = new HashMap<>();

    /**
     * Tutorial card: imageUrl stays null, so isValid rejects it, but handleClick still opens its
     * web page under the resource title.
     */
    public BannerCard() {
        actionType = -100;
        webUrl = "http://static.example/tutorial/Tutorial_ZH_CN.html";
        title = ResUtils.getString(R.string.tutorial_title);
    }

    /**
     * optString returns an empty string for a missing key; if there is no "action" object,
     * actionType stays 0 and the URL fields stay null.
     */
    public BannerCard(JSONObject jsonObject) {
        title = jsonObject.optString("name");
        imageUrl = jsonObject.optString("image");
        iconUrl = jsonObject.optString("icon");
        startTime = jsonObject.optString("start_time");
        endTime = jsonObject.optString("end_time");

        JSONObject jsonAction = jsonObject.optJSONObject("action");
        if (jsonAction != null) {
            actionType = jsonAction.optInt("type");
            webUrl = jsonAction.optString("t_0_web_url");
            deeplinkUrl = jsonAction.optString("t_1_deeplink");
            googlePlayUrl = jsonAction.optString("t_2_gp_url");
            apkUrl = jsonAction.optString("t_2_apk_url");
            packageName = jsonAction.optString("t_2_pname");
            instagramUrl = jsonAction.optString("t_3_ins_url");
        }
        JSONObject jsonActionBtn = jsonObject.optJSONObject("action_btn");
        if (jsonActionBtn != null) {
            Iterator<String> keys = jsonActionBtn.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                actionButtons.put(key.toLowerCase(), jsonActionBtn.optString(key));
            }
        }

        JSONObject jsonText = jsonObject.optJSONObject("text");
        if (jsonText != null) {
            Iterator<String> keys = jsonText.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                localizedTexts.put(key.toLowerCase(), jsonText.optString(key));
            }
        }
    }

    /**
     * Returns false when the image is missing, when no texts exist, when either time fails to
     * parse, or when the action target is unusable; parsing also sets startMillis and endMillis as
     * a side effect.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }


        if (localizedTexts.isEmpty()) {
            return false;
        }

        // The pattern has no zone, so the times are read in the device's default time zone; a null
        // or malformed string throws, and the catch below turns that into false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(startTime);
            startMillis = date.getTime();
            date = simpleDateFormat.parse(endTime);
            endMillis = date.getTime();
        } catch (Exception e) {
            return false;
        }

        switch (actionType) {
            case 0:
                return !TextUtils.isEmpty(webUrl);

            case 1:
                return DeepLinkHelper.canHandle(deeplinkUrl);

            case 2:
                if (TextUtils.isEmpty(googlePlayUrl)) {
                    return false;
                }
                if (TextUtils.isEmpty(apkUrl)) {
                    return false;
                }
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                // An install card is only shown while its package is absent from the device.
                return !PackageUtils.isPackageInstalled(CameraApp.getGlobalContext(), packageName);

            case 3:
                return SocialUtils.hasInstagramUsername(instagramUrl);

            default:
                return false;
        }
    }

    /**
     * Both bounds are inclusive; until isValid has run, both values are 0, so this returns false
     * for any current time.
     */
    public boolean isInTimeRange() {
        long now = System.currentTimeMillis();
        return now >= startMillis && now <= endMillis;
    }

    /*
     * Return a text value according to current locale, if not found, return
     * English text, or, null
     */
    public String getLocalizedText() {
        // Lookup example: for the locale pt_BR the method tries "pt_br", then "pt", then "en", and
        // it returns null when none of these holds text.
        Locale locale = LocaleUtils.getLocale();

        String result;
        result = localizedTexts.get(locale.toString().toLowerCase());
        if (TextUtils.isEmpty(result)) {
            result = localizedTexts.get(locale.getLanguage().toLowerCase());
        }

        if (TextUtils.isEmpty(result)) {
            result = localizedTexts.get("en");
        }

        return result;
    }

    public void handleClick(Context context, String from) {
        switch (actionType) {
            case -100: {
                ActivityNavigator.INSTANCE.openWebPage(context, title, webUrl);
                break;
            }
            case 0: {
                String webTitle = getLocalizedText();
                ActivityNavigator.INSTANCE.openWebPage(context, webTitle, webUrl);
                break;
            }

            case 1: {
                if (!TextUtils.isEmpty(from)) {
                    String query;
                    if (deeplinkUrl.endsWith("?")) {
                        query = "from=" + from;
                    } else {
                        String previous = Uri.parse(deeplinkUrl).getQuery();
                        if (TextUtils.isEmpty(previous)) {
                            query = "?" + "from=" + from;
                        } else {
                            query = "&" + "from=" + from;
                        }
                    }
                    DeepLinkHelper.openDeepLink(deeplinkUrl + query, context);
                } else {
                    DeepLinkHelper.openDeepLink(deeplinkUrl, context);
                }
                break;
            }

            case 2: {
                AppInstaller appInstaller = new AppInstaller();
                appInstaller.install(context, googlePlayUrl, apkUrl, deeplinkUrl, packageName);
                break;
            }

            // If no username can be extracted, nothing opens, but the events below are still
            // logged.
            case 3: {
                String instagramUsername = SocialUtils.extractInstagramUsername(instagramUrl);
                if (!TextUtils.isEmpty(instagramUsername)) {
                    SocialUtils.openInstagramProfile(context, instagramUsername);
                }
                break;
            }
        }

        // Runs for every actionType, including ones the switch ignores; an empty title is logged
        // as "0".
        StatsReporter.logEvent("banner_card",
                from, TextUtils.isEmpty(title) ? "0" : title);
        StatsReporter.logEvent("home_page_function", from, "banner_card");

    }
}
