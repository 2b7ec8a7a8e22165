/*
 * Builds the device and app parameters that SspPost puts in each ad request body. genPermParams
 * gathers values that stay fixed for the process into one JSON string cached in a static field:
 * advertising and client ids, app version and channel, package and installer, device model, screen
 * metrics, carrier, country, locale and install time. Per-request values such as network type,
 * local time and zone, IMEI and advertising id come from separate static getters that SspPost
 * calls on every request.
 */
package org.lorvaria.ssplib.net;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import brimeren.AppIdentity;
import brimeren.BuildInfo;
import brimeren.AdvertisingIdHolder;
import brimeren.AdvertisingIdReader;
import brimeren.CountryReader;
import brimeren.PackageInfoReader;
import brimeren.CarrierReader;
import brimeren.TimeZoneReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.homeplanet.sharedpref.ClientIdStore;
import org.interlaken.common.net.NetworkTypeReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求通用参数处理
 */
public class ParamHelper {
    private static final String TAG = "";
    private static final boolean DEBUG = false;

    private static final String TYPE_OS_ANDROID = "1";

    private static String permParamsJOStr;

  /**
   * Synchronized, so concurrent first callers cannot build the cached string twice.
   */
  public static synchronized String genPermParams(Context context) {
    // Once cached, the same string is returned no matter which context is passed.
    if (!TextUtils.isEmpty(permParamsJOStr)) {
      return permParamsJOStr;
    }
    // A null context returns "" and leaves the cache empty, so a later call that has a context
    // still builds it.
    if (null == context) {
      return "";
    }
    // putOpt skips null values, so a field whose reader returns null is left out of the JSON
    // rather than written as null.
    JSONObject jo = new JSONObject();
    try {
      jo.putOpt("aaid", AdvertisingIdReader.getAdvertisingId(context));
      jo.putOpt("clientId", ClientIdStore.getClientId(context));
      jo.putOpt("isLimitadTracking", AdvertisingIdHolder.limitAdTracking ? "1" : "0");
      jo.putOpt("productTag", AppIdentity.getProductId());
      jo.putOpt("osType", TYPE_OS_ANDROID);
      jo.putOpt("channelId", getChannelID());
      jo.putOpt("versionCode", BuildInfo.getVersionCode());
      jo.putOpt("versionName", BuildInfo.getVersionName());
      jo.putOpt("sdk", Build.VERSION.SDK_INT);
      jo.putOpt("adsdkversion", getSdkLevel(context));
      jo.putOpt("packageName", getPackageName(context));
      jo.putOpt("installSource", getInstallSource(context));
      jo.putOpt("model", getModel());
      jo.putOpt("manufacturer", getManufacturer());
      jo.putOpt("screenWidth", getScreenWidth(context));
      jo.putOpt("screenHeight", getScreenHeight(context));
      jo.putOpt("screenDpi", getScreenDpi(context));
      jo.putOpt("os", getOS());
      jo.putOpt("carrier", getCarrier(context));
      jo.putOpt("ccode", getCountryCode(context));
      jo.putOpt("locale", getLocale());
      jo.putOpt("installTime", getInstallTime(context));
      jo.putOpt("updateTime", getUpdateTime(context));
    } catch (JSONException e) {
    }
    // Also reached after a JSONException, in which case the fields added before it are cached.
    // Even an empty object serializes as the non-empty "{}", so any call with a context fills the
    // cache.
    permParamsJOStr = jo.toString();
    return permParamsJOStr;
  }

  /**
   * A fresh random UUID string on every call.
   */
  public static String genSessionId() {
    return "" + UUID.randomUUID();
  }

  /**
   * Reads AdvertisingIdHolder.advertisingId directly, whereas genPermParams goes through
   * AdvertisingIdReader.
   */
  public static String getAaid() {
    return AdvertisingIdHolder.advertisingId;
  }


    private static String getAdvertisingId() {
        return AdvertisingIdHolder.advertisingId;
    }

    private static String getChannelID() {
        return AppIdentity.getChannel();
    }

    private static String getVersionCode(Context context) {
        return PackageInfoReader.getVersionCode(context) + "";
    }

    private static String getInstallTime(Context context){
        return PackageInfoReader.getFirstInstallTime(context,context.getPackageName()) + "";
    }

    private static String getUpdateTime(Context context){
        return PackageInfoReader.getFirstInstallTime(context,context.getPackageName()) + "";
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Width, height and densityDpi come from the resources' DisplayMetrics and are turned into
     * decimal strings by appending "".
     */
    private static String getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "";
    }

    private static String getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels + "";
    }

    private static String getScreenDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi + "";
    }

    /**
     * Any exception from the installer lookup leaves "". A null answer from the package manager is
     * returned as null, and genPermParams then omits installSource.
     */
    private static String getInstallSource(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getInstallerPackageName(getPackageName(context));
        } catch (Exception e) {
        }
        return result;
    }

    private static String getCarrier(Context context) {
        return CarrierReader.getCarrierName(context);
    }

    private static String getCountryCode(Context context) {
        return CountryReader.getCountry(context);
    }

    private static String getLocale() {
        return Locale.getDefault().toString();
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static String getOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reports BuildInfo's target SDK version as a string; the context argument does not affect the
     * result.
     */
    public static String getSdkLevel(Context context) {
        return String.valueOf(BuildInfo.getTargetSdkVersion());
    }

    public static boolean isCOPPA() {
        return false;
    }

    /**
     * The pattern yields 14 digits, year first down to seconds. Locale.US keeps the digits ASCII
     * whatever the device locale.
     */
    public static String getLocalTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date curTime = new Date();
        return df.format(curTime);
    }

    /**
     * TimeZoneReader's UTC offset, expressed in minutes, as a string.
     */
    public static String getLocalZone() {
        return TimeZoneReader.getUtcOffset(TimeUnit.MINUTES) + "";
    }

    /**
     * 获取网络状态
     *
     * @return 0 unknown
     */
    public static String getNetStatus(Context context) {
        // Remaps the reader's code: 9 stays "9", 4 gives "3", 3 gives "2", 2 gives "1", and any
        // other value, e.g. 0 or 5, gives "0".
        int net = NetworkTypeReader.getNetworkType(context);
        switch (net) {
            case 9:
                return "9";
            case 4:
                return "3";
            case 3:
                return "2";
            case 2:
                return "1";
            default:
                return "0";
        }
    }

    public static String getContentType() {
        return "application/json";
    }

    public static String getModuleName() {
        return "StarkSDK";
    }

    public static String getImei(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A non-zero result means READ_PHONE_STATE is not granted, since PERMISSION_GRANTED is 0;
        // the IMEI is then sent as "".
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
            return "";
        }
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
