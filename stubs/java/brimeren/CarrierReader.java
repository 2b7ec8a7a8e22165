/*
 * Stand-in for the device SDK's carrier reader: the mobile network operator's name.
 */
package brimeren;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierReader {

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }
}
