package brimeren;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's pictures from MediaStore, newest first, and the pictures the app saved as
 * stickers (files/sticker, which MediaStore does not list). Every call queries synchronously: run
 * it off the UI thread.
 */
public final class ImageListLoader {
    /** Category of the saved sticker pictures. */
    public static final String CATEGORY_STICKER = "Sticker";
    /** How far back "recent" photos reach. */
    private static final long RECENT_DAYS = 30;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
    };
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC, "
            + MediaStore.Images.Media._ID + " DESC";

    private ImageListLoader() {
    }

    /** The folder the app saves its stickers in. */
    public static File getStickerDirectory(Context context) {
        return new File(context.getFilesDir(), "sticker");
    }

    /** The pictures the app saved as stickers, newest first, in category "Sticker". */
    public static ArrayList<AlbumItem> loadImages(Context context) {
        ArrayList<AlbumItem> items = new ArrayList<>();
        File dir = getStickerDirectory(context);
        File[] files = dir.listFiles();
        if (files == null) {
            return items;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Stickers form one album whose id is made the way MediaStore makes bucket ids.
        long bucketId = dir.getAbsolutePath().toLowerCase().hashCode();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            AlbumItem item = new AlbumItem(context);
            item.setId(file.getName().hashCode());
            item.setPath(file.getAbsolutePath());
            item.setMimeType("image/png");
            item.setBucketId(bucketId);
            item.setBucketName(CATEGORY_STICKER);
            item.setCategory(CATEGORY_STICKER);
            item.setDate(new Date(file.lastModified()));
            items.add(item);
        }
        return items;
    }

    /** Photos added in the last 30 days. */
    public static List<AlbumItem> loadRecentItems(Context context) {
        long since = System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(RECENT_DAYS);
        return queryImagesAfter(context, since);
    }

    /** Photos added at or after the given time, in seconds. */
    public static List<AlbumItem> queryImagesAfter(Context context, long seconds) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATE_ADDED + ">=?", new String[]{String.valueOf(seconds)});
    }

    /** Photos under a top folder of the storage, e.g. DCIM; all photos when folder is null. */
    public static List<AlbumItem> queryImages(Context context, Uri uri, String folder) {
        if (folder == null) {
            return query(context, uri, null, null);
        }
        return query(context, uri, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{"%/" + folder + "/%"});
    }

    /** The photos of one album. */
    public static List<AlbumItem> loadAlbumItems(Context context, long bucketId) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(bucketId)});
    }

    /** The picture stored at path, or null when MediaStore does not list it. */
    public static AlbumItem loadImage(Context context, String path) {
        List<AlbumItem> items = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Paths of the camera's photos (DCIM) followed by the saved stickers, as the photos page lists
     * them; with dcim false, the paths of all pictures.
     */
    public static List<String> loadDcimImages(Context context, boolean dcim) {
        if (!dcim) {
            return toPaths(queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
        }
        List<String> paths = toPaths(queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                android.os.Environment.DIRECTORY_DCIM));
        paths.addAll(toPaths(loadImages(context)));
        return paths;
    }

    /** Paths of the photos of one album. */
    public static List<String> loadBucketImages(Context context, long bucketId) {
        return toPaths(loadAlbumItems(context, bucketId));
    }

    private static List<String> toPaths(List<AlbumItem> items) {
        List<String> paths = new ArrayList<>(items.size());
        for (AlbumItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    private static List<AlbumItem> query(Context context, Uri uri, String selection, String[] args) {
        List<AlbumItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, selection, args, ORDER);
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows whose file is gone are left out, so the lists never show broken tiles.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                AlbumItem item = new AlbumItem(context);
                item.setId(cursor.getLong(0));
                item.setPath(path);
                item.setMimeType(cursor.getString(2));
                item.setBucketId(cursor.getLong(3));
                item.setBucketName(cursor.getString(4));
                item.setDate(new Date(TimeUnit.SECONDS.toMillis(cursor.getLong(5))));
                items.add(item);
            }
        } catch (RuntimeException e) {
            // A provider that refuses the query (no permission, no media) gives an empty list.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
