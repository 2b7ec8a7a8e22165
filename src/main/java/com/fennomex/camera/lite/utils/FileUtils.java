package com.fennomex.camera.lite.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.UriPermission;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.fennomex.camera.common.CommonModule;
import com.fennomex.camera.common.SettingsProvider;

import brimeren.IoUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Where photos are saved and the file work around it.
 * <p>
 * Photos go to DCIM/&lt;app name&gt; of the primary external storage, where the media store and
 * the gallery's DCIM views find them. When saving to the SD card is switched on, an SD card is
 * mounted (StorageUtils.secondaryStorage) and the user granted its document tree, they go to
 * DCIM/&lt;app name&gt; of the SD card instead, written through that tree. The switch and the
 * tree come from the SettingsProvider the app gives CommonModule (CameraSettings).
 */
public class FileUtils {

    /**
     * getSaveLocationState: the photo can be saved.
     */
    public static final int SAVE_LOCATION_OK = 0;
    /**
     * getSaveLocationState: the save location has less than MIN_FREE_SPACE left.
     */
    public static final int SAVE_LOCATION_NO_SPACE = 1;
    /**
     * getSaveLocationState: the SD card is chosen but no access to it was granted; callers ask
     * the user to grant it or to change the location.
     */
    public static final int SAVE_LOCATION_UNCONFIRMED = 2;

    /**
     * Room for one full-size JPEG with margin.
     */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    // ---------------------------------------------------------------- the save location

    /**
     * The SD card root when photos go there, otherwise null.
     */
    private static String getSdCardSaveRoot() {
        String sdCard = getChosenSdCard();
        SettingsProvider settings = CommonModule.getSettingsProvider();
        if (sdCard == null || TextUtils.isEmpty(settings.getBaseUri())) {
            return null;
        }
        return sdCard;
    }

    /**
     * The mounted SD card when saving there is switched on, otherwise null.
     */
    private static String getChosenSdCard() {
        String sdCard = StorageUtils.secondaryStorage;
        SettingsProvider settings = CommonModule.getSettingsProvider();
        if (TextUtils.isEmpty(sdCard) || settings == null || !settings.isSaveInSdCard()) {
            return null;
        }
        return sdCard;
    }

    /**
     * The folder new photos are saved in. On primary storage it is created here; on the SD card
     * openOutputStream creates it through the granted tree.
     */
    public static File getSaveDirectory(Context context) {
        String sdCard = getSdCardSaveRoot();
        File dcim = sdCard != null ? new File(sdCard, Environment.DIRECTORY_DCIM)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(dcim, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        if (sdCard == null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new path in the save folder: IMG_ followed by the time to the millisecond and the
     * extension (".jpg", ".png"). Nothing is written yet.
     */
    public static String createFilePath(Context context, String extension) {
        return uniqueFile(getSaveDirectory(context), extension).getAbsolutePath();
    }

    /**
     * A new path in the app's cache, for files that must not appear in the gallery.
     */
    public static String createTempFilePath(Context context, String extension) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return uniqueFile(dir, extension).getAbsolutePath();
    }

    private static File uniqueFile(File dir, String extension) {
        String base = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, base + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + extension);
        }
        return file;
    }

    /**
     * SAVE_LOCATION_UNCONFIRMED when the SD card is chosen without granted access,
     * SAVE_LOCATION_NO_SPACE when the location has too little room, SAVE_LOCATION_OK otherwise.
     */
    public static int getSaveLocationState() {
        String sdCard = getChosenSdCard();
        if (sdCard != null && getSdCardSaveRoot() == null) {
            return SAVE_LOCATION_UNCONFIRMED;
        }
        File root = sdCard != null ? new File(sdCard) : Environment.getExternalStorageDirectory();
        return getUsableSpace(root) < MIN_FREE_SPACE ? SAVE_LOCATION_NO_SPACE : SAVE_LOCATION_OK;
    }

    private static long getUsableSpace(File file) {
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    /**
     * Forgets the SD card tree when the system no longer grants write access to it (the card was
     * changed or the grant withdrawn), so getSaveLocationState asks for it again.
     */
    public static void checkSaveLocation(Context context) {
        SettingsProvider settings = CommonModule.getSettingsProvider();
        if (settings == null || TextUtils.isEmpty(settings.getBaseUri())) {
            return;
        }
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : permissions) {
            if (permission.isWritePermission() && permission.getUri().toString().equals(settings.getBaseUri())) {
                return;
            }
        }
        settings.setBaseUri("");
    }

    /**
     * Whether a tree the user picked is the root of the SD card: a tree of the external storage
     * provider whose document is a whole volume other than the primary one, and the mounted SD
     * card's volume when one is known.
     */
    public static boolean isSdCardTreeUri(Uri uri) {
        if (uri == null || !EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !"tree".equals(segments.get(0))) {
            return false;
        }
        String documentId = segments.get(1);
        int colon = documentId.indexOf(':');
        if (colon <= 0 || colon != documentId.length() - 1) {
            return false;
        }
        String volume = documentId.substring(0, colon);
        if ("primary".equalsIgnoreCase(volume)) {
            return false;
        }
        String sdCard = StorageUtils.secondaryStorage;
        return TextUtils.isEmpty(sdCard) || volume.equalsIgnoreCase(new File(sdCard).getName());
    }

    /**
     * Keeps the granted SD card tree; callers take its persistable permission themselves.
     */
    public static void saveSdCardTreeUri(String uri) {
        SettingsProvider settings = CommonModule.getSettingsProvider();
        if (settings != null) {
            settings.setBaseUri(uri);
        }
    }

    // ---------------------------------------------------------------- writing

    /**
     * A stream that writes the file at path. Paths on the SD card are written through the
     * granted tree, creating the missing folders; StorageAccessException when there is none or
     * it no longer works.
     */
    public static FileOutputStream openOutputStream(Context context, String path) throws IOException {
        File file = new File(path);
        if (isOnSdCard(file)) {
            DocumentFile document = findSdCardDocument(context, file, true);
            ParcelFileDescriptor descriptor = document == null ? null
                    : context.getContentResolver().openFileDescriptor(document.getUri(), "w");
            if (descriptor == null) {
                throw new StorageAccessException(path);
            }
            return new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    /**
     * Copies a file to a path on the SD card through the granted tree. Also serves as the probe
     * of SD card access: StorageAccessException when none is granted.
     */
    public static void copyFileToSdCard(Context context, String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from);
             OutputStream out = openSdCardStream(context, to)) {
            copy(in, out);
        }
    }

    private static OutputStream openSdCardStream(Context context, String path) throws IOException {
        DocumentFile document;
        try {
            document = findSdCardDocument(context, new File(path), true);
        } catch (SecurityException e) {
            document = null;
        }
        OutputStream out = document == null ? null : context.getContentResolver().openOutputStream(document.getUri());
        if (out == null) {
            throw new StorageAccessException(path);
        }
        return out;
    }

    private static boolean isOnSdCard(File file) {
        String sdCard = StorageUtils.secondaryStorage;
        return !TextUtils.isEmpty(sdCard) && file.getAbsolutePath().startsWith(sdCard + File.separator);
    }

    /**
     * The document of a file on the SD card, looked up through the granted tree folder by folder;
     * with create, missing folders and the file are made. Null without a tree or when a step
     * fails.
     */
    private static DocumentFile findSdCardDocument(Context context, File file, boolean create) {
        SettingsProvider settings = CommonModule.getSettingsProvider();
        String sdCard = StorageUtils.secondaryStorage;
        if (settings == null || TextUtils.isEmpty(settings.getBaseUri()) || TextUtils.isEmpty(sdCard)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(settings.getBaseUri()));
        String[] names = file.getAbsolutePath().substring(sdCard.length() + 1).split(File.separator);
        for (int i = 0; document != null && i < names.length; i++) {
            String name = names[i];
            DocumentFile next = document.findFile(name);
            if (next == null && create) {
                next = i < names.length - 1 ? document.createDirectory(name)
                        : document.createFile(getMimeType(name), name);
            }
            document = next;
        }
        return document;
    }

    private static String getMimeType(String name) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Writes the bytes and flushes the stream, leaving it open.
     */
    public static void writeBytes(byte[] data, OutputStream out) throws IOException {
        out.write(data);
        out.flush();
    }

    public static void writeBytesToUri(Context context, byte[] data, Uri uri) throws IOException {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("Can't open " + uri);
            }
            out.write(data);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static void copyAssetToFile(Context context, String assetPath, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    // ---------------------------------------------------------------- deleting

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * Deletes a file by absolute path (a photo, on the SD card through the granted tree) or, for
     * a bare name, the file of that name that writeFile keeps.
     */
    public static boolean deleteFile(Context context, String name) {
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), name);
        }
        if (file.delete()) {
            return true;
        }
        if (!isOnSdCard(file)) {
            return false;
        }
        try {
            DocumentFile document = findSdCardDocument(context, file, false);
            return document != null && document.delete();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Deletes what the folder holds, keeping the folder.
     */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child);
            }
            child.delete();
        }
    }

    // ---------------------------------------------------------------- the app's own files

    /**
     * The text of a file the app keeps under name in its files folder, at most maxBytes of it;
     * null when there is no such file or it can't be read.
     */
    public static String readFile(Context context, String name, long maxBytes) {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long left = maxBytes;
            int count;
            while (left > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, count);
                left -= count;
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file kept under name in the app's files folder; false when it can't be
     * written.
     */
    public static boolean writeFile(Context context, String data, String name) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- paths and URIs

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        return new File(path).mkdirs();
    }

    /**
     * The android.resource URI of a resource, such as a drawable for an image loader.
     */
    public static Uri getResourceUri(Context context, int resId) {
        Resources res = context.getResources();
        return Uri.parse("android.resource://" + res.getResourcePackageName(resId) + "/"
                + res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId));
    }

    /**
     * The media store URI of an image file, which other apps can read; the file URI when the
     * media store does not hold it.
     */
    public static Uri getUriForFile(Context context, File file) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // no media store to ask
        }
        return Uri.fromFile(file);
    }

    /**
     * The EXIF data of a JPEG, null when it can't be read.
     */
    public static ExifInterface readExif(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- text files and folders by path
    // Static file helpers. Failures are caught here and show up only in the return value.
    /**
     * 读取文件.
     * @param filePath 文件路径
     * @return 返回读取的内容
     */
    public static String readFile(String filePath) {
        // Returns "" rather than null when the file cannot be opened or decoded. The content is
        // decoded as UTF-8.
        String result = "";
        FileInputStream fis = null;
        byte[] buffer;
        try {
            fis = new FileInputStream(filePath);
            int length = fis.available();
            buffer = new byte[length];
            fis.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 列出文件
     */
    private static List<String> listNonPlaylistFiles(File folder){
        // A null folder yields null rather than an empty list.
        if (folder == null) {
            return null;
        }

        List<String> files = new ArrayList<String>();
        File[] subFiles =  folder.listFiles();
        if (subFiles == null) {
            return files;
        }
        for (int i=0; i<subFiles.length; i++) {
            File f = subFiles[i];
            // Only regular files count. Playlists are skipped by a case-insensitive ".m3u8"
            // suffix, so "A.M3U8" is skipped too.
            if (f.isFile() && !f.getName().toLowerCase().endsWith(".m3u8")) {
                files.add(f.getName());
            }
        }

        return files;
    }


    /**
     * Synchronized on the class, so two writes through this method never run at once. Any
     * exception gives false. Text is encoded with the platform default charset.
     */
    public static synchronized boolean writeFile(String filePathAndName, String fileContent) {
        boolean result = false;
        BufferedWriter text = null;
        try {
            OutputStreamWriter outStream = new OutputStreamWriter(new FileOutputStream(filePathAndName));
            text = new BufferedWriter(outStream);
            text.write(fileContent);
            text.close();
            result = true;
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(text);
        }
        return result;
    }


    /**
     * 列出目录下的所有文件（非m3u8文件）.
     */
    public static List<String> listFiles(String dirPath) {
        // An empty or nonexistent path gives null, not an empty list.
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }

        // A file path lists its parent directory, so passing the playlist file lists the segment
        // files beside it.
        if (dir.isDirectory()) {
            return listNonPlaylistFiles(dir);
        }else {
            return listNonPlaylistFiles(dir.getParentFile());
        }
    }

    // ---------------------------------------------------------------- extension, size and date by path

    public static String getFileExtension(String str) {
        if (str == null || str.trim().length() <= 0) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf(".");
        int lastIndexOf2 = str.lastIndexOf(File.separator);
        if (lastIndexOf == -1) {
            return "";
        }
        String str2 = "";
        return lastIndexOf2 >= lastIndexOf ? str2 : str.substring(lastIndexOf + 1);
    }

    public static long getFileSize(String str) {
        if (str != null && str.trim().length() > 0) {
            File file = new File(str);
            if (file.exists() && file.isFile()) {
                return file.length();
            }
        }
        return -1;
    }

    public static long getFileLastModified(String str) {
        if (str == null || str.trim().length() <= 0) {
            return -1;
        }
        return new File(str).lastModified();
    }
}
