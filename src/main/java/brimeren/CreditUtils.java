/*
 * Small helpers for credit features: formatting epoch seconds as a date string, sending the credit
 * toast intent, and rounding a double to a fixed number of decimals.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreditUtils {

    public static String formatTime(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are scaled to milliseconds and formatted in the default time zone, so 0 gives
        // 1970-01-01 00:00 when that zone is UTC.
        calendar.setTimeInMillis(seconds * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return dateFormat.format(date);
    }

    public static void showCreditToast(Context context, Boolean completed, long credit, long currentCredit) {
        Intent intent = new Intent(context.getPackageName()
                .concat(".ellalor.credit.toast"));
        if (completed != null) {
            intent.putExtra("completed", completed);
        }
        intent.putExtra("credit", credit);
        intent.putExtra("currentCredit", currentCredit);
        ClientInfoHelper.send(context, intent, true);
    }

    //保留size的精度的数值
    public static float toScaledFloat(double value, int size) {
        try {
            // Rounds the exact binary value HALF_UP, so 1.25 with size 1 gives 1.3. NaN or
            // infinity makes the BigDecimal constructor throw, and the plain float cast is
            // returned instead.
            return new BigDecimal(value).setScale(size, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
        }
        return (float) value;
    }
}
