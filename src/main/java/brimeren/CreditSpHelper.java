package brimeren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.ellalor.credit.dao.CreditDBProvider;

/**
 * The credit centre's key/values (points, cash, sync times, invite codes, goods), kept in the
 * credit database's VALUES table so that a logout clears them with the rest of the account's
 * data.
 */
public final class CreditSpHelper {
    static final String KEY_CREDIT_SCORE = "key_credit_score";
    static final String KEY_TOTAL_CASH = "key_total_cash";
    static final String KEY_CASH_SYMBOL = "key_cash_symbol";
    static final String KEY_REDPACK_SUPPORT = "key_redpack_support";

    private CreditSpHelper() {
    }

    private static Uri uri(Context context) {
        return CreditDBProvider.getContentUri(context, CreditDBProvider.VALUES);
    }

    public static String getString(Context context, String key) {
        try (Cursor cursor = context.getContentResolver().query(uri(context), null,
                CreditDBProvider.COLUMN_ID + "=?", new String[]{key}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(CreditDBProvider.COLUMN_VALUE));
            }
        }
        return null;
    }

    public static void putString(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(CreditDBProvider.COLUMN_ID, key);
        values.put(CreditDBProvider.COLUMN_VALUE, value);
        context.getContentResolver().insert(uri(context), values);
    }

    public static void remove(Context context, String key) {
        context.getContentResolver().delete(uri(context), CreditDBProvider.COLUMN_ID + "=?", new String[]{key});
    }

    public static long getLong(Context context, String key, long def) {
        try {
            String value = getString(context, key);
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void putLong(Context context, String key, long value) {
        putString(context, key, String.valueOf(value));
    }

    public static int getInt(Context context, String key, int def) {
        return (int) getLong(context, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        putString(context, key, String.valueOf(value));
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        String value = getString(context, key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putString(context, key, String.valueOf(value));
    }

    /** The account's points as the credit centre last reported them. */
    public static void saveCreditScore(Context context, long score) {
        putLong(context, KEY_CREDIT_SCORE, score);
    }

    public static long getCreditScore(Context context) {
        return getLong(context, KEY_CREDIT_SCORE, 0L);
    }

    public static float getTotalCash(Context context) {
        try {
            String value = getString(context, KEY_TOTAL_CASH);
            return value == null ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static void saveTotalCash(Context context, float cash) {
        putString(context, KEY_TOTAL_CASH, String.valueOf(cash));
    }

    public static void saveCashSymbol(Context context, String symbol) {
        if (symbol == null) {
            remove(context, KEY_CASH_SYMBOL);
        } else {
            putString(context, KEY_CASH_SYMBOL, symbol);
        }
    }

    public static boolean isRedpackSupported(Context context) {
        return getBoolean(context, KEY_REDPACK_SUPPORT, false);
    }

    public static void setRedpackSupported(Context context, boolean supported) {
        putBoolean(context, KEY_REDPACK_SUPPORT, supported);
    }

    /** Forgets the value of a goods type, for when the account no longer holds it. */
    public static void resetGoodsType(Context context, int typeId) {
        remove(context, String.valueOf(typeId));
    }
}
