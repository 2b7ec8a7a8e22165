package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.portrait.dao.PortraitBeanDao;
import com.fennomex.camera.lite.portrait.dao.PortraitDaoMaster;
import com.fennomex.camera.lite.portrait.dao.PortraitDaoSession;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

import brimeren.AlbumItem;
import brimeren.MatchResult;
import brimeren.NativeEngineHolder;
import brimeren.RateUsPrefs;

/**
 * The portrait page's bookkeeping: which pictures hold a face (a face detector decides, and the
 * answer is kept in the portrait table so each picture is checked once) and how many portraits
 * the last scan found.
 */
public final class PhotoUtils {
    private static final String DB_NAME = "portrait.db";
    private static final String KEY_COUNT = "portrait_photo_count";
    /** Longest side a picture is decoded to for the face check; the compat check uses less memory. */
    private static final int CHECK_SIZE = 1024;
    private static final int CHECK_SIZE_COMPAT = 480;
    private static final int MAX_FACES = 10;

    private static PortraitDaoSession session;

    private PhotoUtils() {
    }

    private static synchronized PortraitBeanDao dao() {
        if (session == null) {
            Context context = CameraApp.getGlobalContext();
            PortraitDaoMaster.OpenHelper helper = new PortraitDaoMaster.OpenHelper(context, DB_NAME) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                }
            };
            session = new PortraitDaoMaster(helper.getWritableDb()).createSession();
        }
        return session.getPortraitBeanDao();
    }

    /** Every picture checked so far, with its answer. */
    public static List<MatchResult> getSystemFiles() {
        return dao().loadAll();
    }

    /** The pictures as rows of the portrait table, each with the given answer. */
    public static List<MatchResult> toSystemFiles(List<AlbumItem> items, boolean hasFace) {
        List<MatchResult> results = new ArrayList<>(items.size());
        for (AlbumItem item : items) {
            results.add(new MatchResult(null, item.getId(), item.getPath(), hasFace));
        }
        return results;
    }

    /** The stored answer for the picture, or null when it was never checked. */
    public static MatchResult findSystemFile(List<MatchResult> results, AlbumItem item) {
        for (MatchResult result : results) {
            if (item.getPath() != null && item.getPath().equals(result.getPicturePath())) {
                return result;
            }
        }
        return null;
    }

    /** Replaces the stored answers with the last scan's: faces in selected, none in the others. */
    public static void saveSelection(List<AlbumItem> selected, List<AlbumItem> others) {
        PortraitBeanDao dao = dao();
        dao.deleteAll();
        dao.insertInTx(toSystemFiles(selected, true));
        dao.insertInTx(toSystemFiles(others, false));
    }

    public static void saveSelectedCount(int count) {
        RateUsPrefs.putIntPref(CameraApp.getGlobalContext(), KEY_COUNT, count);
    }

    /** How many portraits the last finished scan found. */
    public static int getPhotoCount() {
        return RateUsPrefs.getIntPref(CameraApp.getGlobalContext(), KEY_COUNT, 0);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Whether the face detector finds a face in the picture. */
    public static boolean isPhotoValid(AlbumItem item) {
        return hasFace(item.getPath(), CHECK_SIZE);
    }

    /** The same check on a smaller decode, for devices short of memory. */
    public static boolean isPhotoValidCompat(AlbumItem item) {
        return hasFace(item.getPath(), CHECK_SIZE_COMPAT);
    }

    private static boolean hasFace(String path, int maxSize) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return false;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        int[] boxes = new int[NativeEngineHolder.FACE_BOX_SIZE * MAX_FACES];
        int[] count = new int[1];
        NativeEngineHolder.FaceEngine engine = NativeEngineHolder.getInstance().getFaceEngine();
        synchronized (engine) {
            engine.setMinSize(50);
            engine.GetFace(bitmap, boxes, count);
        }
        bitmap.recycle();
        return count[0] > 0;
    }
}
