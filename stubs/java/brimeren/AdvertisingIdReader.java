/*
 * Stand-in for the device SDK's advertising-id reader: the id AdvertisingIdHolder holds (none
 * here).
 */
package brimeren;

import android.content.Context;

public class AdvertisingIdReader {

    public static String getAdvertisingId(Context context) {
        return AdvertisingIdHolder.advertisingId;
    }
}
