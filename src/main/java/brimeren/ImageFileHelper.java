package brimeren;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.Toast;

import bolts.Task;

import com.fennomex.camera.lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * File work on the user's pictures, kept in step with MediaStore: details, rename, copy, move,
 * save as, delete, a new album made of chosen pictures, and deleting an album. After a change the
 * gallery's lists are read again, and a screen that set a RetryListener reloads its own.
 */
public class ImageFileHelper {

    /** A screen that shows albums and deletes them. */
    public interface DeleteListener {
        /** Asked before an album is deleted. */
        boolean canDelete();

        /** Whether every picture of the album was deleted. */
        void onDeleteResult(boolean succeed);

        /** The deletion is over and the album list is being read again. */
        void onLoadFinished(boolean succeed);
    }

    /** A screen that reloads its pictures after a file change. */
    public interface RetryListener {
        void onRetry();
    }

    /** A screen with a two-state control over the pictures. */
    public interface ToggleListener {
        void onToggleDone(boolean gotoList);

        void onToggleChanged(boolean on);
    }

    private final Context context;
    private DeleteListener deleteListener;
    private RetryListener retryListener;

    public ImageFileHelper(Context context) {
        this.context = context;
    }

    public void setListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setListener(RetryListener listener) {
        retryListener = listener;
    }

    /** Lines naming the picture's name, folder, size, resolution and date; none when it is gone. */
    public static ArrayList<String> getDetails(Context context, String path) {
        ArrayList<String> details = new ArrayList<>();
        File file = new File(path);
        if (!file.isFile()) {
            return details;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        details.add(context.getString(R.string.gallery_detail_name, file.getName()));
        details.add(context.getString(R.string.gallery_detail_folder, file.getParent()));
        details.add(context.getString(R.string.gallery_detail_size, Formatter.formatFileSize(context, file.length())));
        details.add(context.getString(R.string.gallery_detail_resolution, options.outWidth, options.outHeight));
        details.add(context.getString(R.string.gallery_detail_date,
                DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))));
        return details;
    }

    /**
     * Saves a copy of the picture beside it, named after it with a number, and tells the result
     * in a toast headed by the given title.
     */
    public static void saveAs(AlbumItem item, Activity activity, int titleRes) {
        File source = new File(item.getPath());
        File target = numbered(source.getParentFile(), source.getName());
        boolean saved = copyFile(source, target) && insert(activity, target) != null;
        String result = saved ? target.getName() : "";
        Toast.makeText(activity, activity.getString(titleRes) + " " + result, Toast.LENGTH_LONG).show();
        if (saved) {
            GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMITEM, 0);
        }
    }

    /** Renames the picture to newName, keeping its folder and extension. */
    public boolean rename(String path, String newName) {
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot);
        File target = new File(source.getParentFile(), newName + extension);
        if (!source.isFile() || target.exists() || !source.renameTo(target)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
        context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.MediaColumns.DATA + "=?", new String[]{source.getAbsolutePath()});
        changed();
        return true;
    }

    /** Copies the pictures into the folder. */
    public void copy(ArrayList<String> paths, String dir) {
        for (String path : paths) {
            File target = numbered(new File(dir), new File(path).getName());
            if (copyFile(new File(path), target)) {
                insert(context, target);
            }
        }
        changed();
    }

    /** Moves the pictures into the folder. */
    public void move(ArrayList<String> paths, String dir) {
        for (String path : paths) {
            File source = new File(path);
            File target = numbered(new File(dir), source.getName());
            if (copyFile(source, target) && insert(context, target) != null) {
                delete(context, path);
            }
        }
        changed();
    }

    /**
     * Makes a new album of the chosen pictures: copies of them in a folder of that name under the
     * pictures directory.
     */
    public void exportPaths(ArrayList<String> paths, String albumName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                albumName);
        dir.mkdirs();
        copy(paths, dir.getAbsolutePath());
        GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMSET, 0);
    }

    /** Deletes every picture of the album in the background, then reports and reloads the albums. */
    public void deleteAlbum(AlbumInfo album) {
        if (deleteListener != null && !deleteListener.canDelete()) {
            return;
        }
        final long bucketId = album.getTime();
        Task.callInBackground(() -> {
            boolean all = true;
            for (AlbumItem item : ImageListLoader.loadAlbumItems(context, bucketId)) {
                all &= delete(context, item.getPath());
            }
            return all;
        }).onSuccess(task -> {
            boolean succeed = task.getResult();
            if (deleteListener != null) {
                deleteListener.onDeleteResult(succeed);
                deleteListener.onLoadFinished(succeed);
            }
            GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMSET, 0);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Deletes the picture's file and its MediaStore row. True when the file is gone; the row goes
     * even when the file had already gone.
     */
    public static boolean delete(Context context, String path) {
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        return deleted;
    }

    /** Deletes the pictures; returns the ones deleted. */
    public static List<AlbumItem> delete(Context context, List<AlbumItem> items) {
        List<AlbumItem> deleted = new ArrayList<>();
        for (AlbumItem item : items) {
            if (item.getPath() != null && delete(context, item.getPath())) {
                deleted.add(item);
            }
        }
        return deleted;
    }

    private void changed() {
        GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMITEM, 0);
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /** Lists a new picture file in MediaStore. */
    private static Uri insert(Context context, File file) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(file.getName()));
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        ContentResolver resolver = context.getContentResolver();
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    /** name in dir, or name_1, name_2 ... when it is taken. */
    private static File numbered(File dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String extension = dot < 0 ? "" : name.substring(dot);
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + extension);
        }
        return file;
    }

    private static boolean copyFile(File source, File target) {
        if (!source.isFile()) {
            return false;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
