/*
 * Reads the device's image MediaStore to list image folders and the images inside one folder. Each
 * query walks a cursor from the first row to the last and closes it in finally. On any exception
 * it logs only when debug mode is on and returns whatever was collected so far. Folder results
 * carry a bucket id, which the second query takes as its filter.
 */
package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PuzzleMediaQuery {

    private static final String LOG_TAG = "";
    private static final boolean debugMode = PuzzleSettings.Companion.isDebug();

    private PuzzleMediaQuery() {

    }

    // 获取所有媒体文件夹
    public static List<MediaFolder> queryImageFolders(Context context) {

        // Bucket ids already seen, so there is one folder entry per bucket, taken from the first
        // row returned for it.
        List<String> folderIdList = new ArrayList<>();
        List<MediaFolder> mediaFolderList = new ArrayList<>();

        Cursor cursor = null;
        try {
            String[] columns = {MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            // A null cursor or a query with no rows yields an empty list.
            if (null == cursor || !cursor.moveToFirst()) {
                return mediaFolderList;
            }

            do {
                MediaFolder mediaFolder = new MediaFolder();
                String firstImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                if (!folderIdList.contains(folderId)) {
                    // The id is recorded before the name check, so a bucket whose first row has an
                    // empty name is also skipped for all its later rows.
                    folderIdList.add(folderId);
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    mediaFolder.setBucketId(folderId);
                    mediaFolder.setName(name);
                    // Only the first row's path is tested; a match moves the folder to index 0, so
                    // if several buckets match, the last one found ends up first.
                    if (firstImagePath.contains(Environment.DIRECTORY_DCIM + "/Camera/")) {
                        mediaFolderList.add(0, mediaFolder);
                    } else {
                        mediaFolderList.add(mediaFolder);
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            if (debugMode) {
                Log.wtf(LOG_TAG, ex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaFolderList;
    }

    public static List<PuzzleItem> queryImagesInFolder(Context context, String folderId) {

        List<PuzzleItem> images = new ArrayList<>();
        Cursor cursor = null;

        try {

            String[] IMAGES_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES_PROJECTION,
                    MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{folderId}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            if (null == cursor || !cursor.moveToFirst()) {
                return images;
            }

            do {

                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                Long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                // Paths that ImagePathValidator rejects are left out, so the list can be shorter
                // than the folder's row count.
                if (ImagePathValidator.isValid(imagePath)) {
                    images.add(new PuzzleItem(imagePath, dateAdded, dateModified));
                }
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            if (debugMode) {
                Log.wtf(LOG_TAG, ex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
