/*
 * Stand-in for the device SDK's time-zone reader: the default time zone's current offset from
 * UTC in the given unit.
 */
package brimeren;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeZoneReader {

    public static long getUtcOffset(TimeUnit unit) {
        return unit.convert(TimeZone.getDefault().getOffset(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}
