/*
 * Text and intent helpers for the square screens: a mission countdown measured against the server
 * time held by MissionManager, a date range formatted from second timestamps, and prefilled
 * feedback emails. The email methods build subject and body from string resources and the account
 * number. Both then call sendEmail, which opens a mail app or shows a toast when none can handle
 * it.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.ellalor.account.core.model.Account;

public class SquareUiHelper {
    @Nullable
    public static String formatCountdown(Context context, long sec) {
        MissionManager m = MissionManager.getInstance();
        // Both values are turned into milliseconds before subtracting. For example, an end 7200 s
        // after server time gives ts 7,200,000 and hour 2, which is formatted with "2".
        long ts = sec * 1000L - m.getServerTime() * 1000L;
        long ONE_DAY_MS = 24 * 60 * 60 * 1000;
        long ONE_HOUR_MS = 60 * 60 * 1000;
        if (ts < 0) {
            // 已结束
            return null;
        } else if (ts <= 3 * ONE_DAY_MS && ts > ONE_DAY_MS) {
            // 剩余天数
            int day = (int) (ts / ONE_DAY_MS);
            if (day == 1) {
                return context.getResources().getString(R.string.square_mission_cutdown_one_day);
            } else {
                return String.format(context.getResources().getString(R.string.square_mission_cutdown_days), String.valueOf(day));
            }
        } else if (ts < ONE_DAY_MS) {
            // 剩余小时数
            int hour = (int) (ts / ONE_HOUR_MS);
            // Under one hour left, including a ts of exactly 0.
            if (hour == 0) {
                return context.getResources().getString(R.string.square_mission_comming_to_on_end);
            } else {
                if (hour == 1) {
                    return context.getResources().getString(R.string.square_mission_cutdown_one_hour);
                } else {
                    return String.format(context.getResources().getString(R.string.square_mission_cutdown_hours), String.valueOf(hour));
                }
            }
        } else {
            // 剩余大于3天, 或恰好一天
            return context.getResources().getString(R.string.square_mission_on_going);
        }
    }

    /**
     * A negative timestamp drops its side. Two valid ones give "from - till", and two negatives
     * give an empty string.
     */
    public static String formatDateRange(long from, long till) {
        String fromDate = formatDate(from);
        String tillDate = formatDate(till);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(fromDate)) {
            sb.append(fromDate);
        }
        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(tillDate)) {
            sb.append(" - ");
        }
        if (!TextUtils.isEmpty(tillDate)) {
            sb.append(tillDate);
        }
        return sb.toString();
    }

    /**
     * Formats month.day hour:minute in the device's default locale and time zone, and returns null
     * for negative input.
     */
    private static String formatDate(long sec) {
        if (sec < 0L) {
            return null;
        }
        long ms = sec * 1000L;
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
        try {
            return sdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendWinnerPrizeEmail(Context c, String missionName) {
        String title = c.getResources().getString(R.string.square_winner_prize_registration_title);
        Account user = AccountHelper.getAccount(c);
        // Without an account, the literal text "null" is put in the message.
        String userName = user != null ? user.supaNo : "null";
        String content = String.format(c.getResources().getString(R.string.square_winner_prize_registration_desc), missionName, userName);
        sendEmail(c, title, content);
    }

    public static void sendComplaintEmail(Context c) {
        String title = c.getResources().getString(R.string.square_user_complaint_title);
        Account user = AccountHelper.getAccount(c);
        String userName = user != null ? user.supaNo : "null";
        String appVer = "1.0.4.1601_5";
        String content = String.format(c.getResources().getString(R.string.square_user_complaint_message), userName, appVer);
        sendEmail(c, title, content);
    }

    public static void sendEmail(Context c, String title, String content) {
        // The recipient comes from a string resource. ACTION_SENDTO with a mailto Uri limits the
        // handlers to mail apps.
        Uri mailTo = Uri.parse("mailto:" + c.getResources().getString(R.string.feed_back_email));
        String subject = title;
        String body = content;
        Intent data = new Intent(Intent.ACTION_SENDTO, mailTo);
        data.putExtra(Intent.EXTRA_TEXT, body);
        data.putExtra(Intent.EXTRA_SUBJECT, subject);
        // NEW_TASK lets a non-activity context start the mail app.
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null from resolveActivity means no app can take the intent; starting it anyway would
        // throw ActivityNotFoundException, so a toast is shown instead.
        if (data.resolveActivity(c.getPackageManager()) != null) {
            c.startActivity(data);
        } else {
            ToastUtils.show(c, c.getResources().getString(R.string.menu_email_not_install));
        }
    }
}
