package org.lorvaria.ssplib.util;

import android.content.Context;
import android.location.Location;

import com.fennomex.camera.lite.utils.GalleryUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the ad request carries: the last known location and the Wi-Fi MAC address.
 */
public class Util {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private static volatile Location mLocation;

    /**
     * Takes the newest last-known location of any provider, when a location permission is granted;
     * otherwise the location stays unknown.
     */
    public static void initLocation(Context context) {
        Location best = GalleryUtils.getLastLocation(context);
        if (best != null) {
            mLocation = best;
        }
    }

    /** The location found by {@link #initLocation}, or null. */
    public static Location getmLocation() {
        return mLocation;
    }

    /** The hardware address of wlan0 as "aa:bb:..", or the platform's placeholder when hidden. */
    public static String getMacFromHardware() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    break;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : bytes) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02x", b & 0xff));
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }
        return DEFAULT_MAC;
    }
}
