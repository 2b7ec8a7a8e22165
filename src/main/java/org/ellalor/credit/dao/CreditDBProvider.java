package org.ellalor.credit.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The credit centre's store, shared by its service and the app: TASKS (100) the task list, VALUES
 * (101) the key/values of CreditSpHelper (points, cash, sync times, invite codes), GOODS (105) the
 * goods the account holds. Each table has an id and a value column; an insert replaces the row of
 * the same id. A logout deletes all three.
 */
public class CreditDBProvider extends ContentProvider {
    public static final int TASKS = 100;
    public static final int VALUES = 101;
    public static final int GOODS = 105;
    public static final String COLUMN_ID = "_key";
    public static final String COLUMN_VALUE = "value";

    private static final String DB_NAME = "ellalor_credit.db";

    private SQLiteOpenHelper helper;
    private UriMatcher matcher;

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".credit.provider";
    }

    public static Uri getContentUri(Context context, int code) {
        return Uri.parse("content://" + getAuthority(context) + "/" + tableOf(code));
    }

    private static String tableOf(int code) {
        switch (code) {
            case TASKS:
                return "tasks";
            case VALUES:
                return "credit_values";
            case GOODS:
                return "goods";
            default:
                throw new IllegalArgumentException("unknown table " + code);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (int code : new int[]{TASKS, VALUES, GOODS}) {
            matcher.addURI(getAuthority(context), tableOf(code), code);
        }
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (int code : new int[]{TASKS, VALUES, GOODS}) {
                    db.execSQL("CREATE TABLE " + tableOf(code) + " (" + COLUMN_ID + " TEXT PRIMARY KEY, "
                            + COLUMN_VALUE + " TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String table(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return tableOf(code);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
