package brimeren;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import bolts.Task;

import com.fennomex.camera.lite.CameraApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery's shared picture lists. A screen registers a listener under its own key and asks for
 * a load; the query runs in the background, its result replaces the list of that kind, and every
 * registered listener hears which kind finished, on the UI thread, and reads the list it wants.
 */
public final class GalleryManager {

    /** What a load reads. */
    public enum LoadType {
        /** The camera's photos (DCIM): the photos page. */
        PHOTO,
        /** Every picture. */
        ALLPHOTOS,
        /** The albums, each with its count, newest date and cover. */
        ALBUMSET,
        /** The pictures of the album whose id the load names. */
        ALBUMEPICTURE,
        /** Pictures added in the last days. */
        RECENTPHOTOS,
        /** A picture was renamed or deleted: the photo lists are read again. */
        ALBUMITEM
    }

    public interface GalleryListener {
        void onLoadFinished(LoadType type);
    }

    private static GalleryManager instance;

    private final Map<String, GalleryListener> listeners = new LinkedHashMap<>();
    private volatile List<AlbumItem> photos = Collections.emptyList();
    private volatile List<AlbumItem> allPhotos = Collections.emptyList();
    private volatile List<AlbumItem> albumPhotos = Collections.emptyList();
    private volatile List<AlbumItem> recentPhotos = Collections.emptyList();
    private volatile List<AlbumInfo> albums = Collections.emptyList();

    private GalleryManager() {
    }

    public static synchronized GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    /** Adds or replaces the listener kept under key. */
    public void registerListener(String key, GalleryListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public void unregisterListener(String key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    /**
     * Reads the pictures of the given kind in the background, then tells the listeners. id is the
     * album's id for ALBUMEPICTURE and is not used otherwise.
     */
    public void load(final LoadType type, final long id) {
        final Context context = CameraApp.getGlobalContext();
        Task.callInBackground(() -> {
            read(context, type, id);
            return null;
        }).continueWith(task -> {
            notifyListeners(type);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void read(Context context, LoadType type, long id) {
        switch (type) {
            case PHOTO:
                photos = ImageListLoader.queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Environment.DIRECTORY_DCIM);
                break;
            case ALLPHOTOS:
                allPhotos = ImageListLoader.queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                break;
            case ALBUMSET:
                recentPhotos = ImageListLoader.loadRecentItems(context);
                albums = groupAlbums(ImageListLoader.queryImages(context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
                break;
            case ALBUMEPICTURE:
                albumPhotos = ImageListLoader.loadAlbumItems(context, id);
                break;
            case RECENTPHOTOS:
                recentPhotos = ImageListLoader.loadRecentItems(context);
                break;
            case ALBUMITEM:
                photos = ImageListLoader.queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Environment.DIRECTORY_DCIM);
                allPhotos = ImageListLoader.queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                break;
            default:
                break;
        }
    }

    /**
     * One AlbumInfo per bucket, in the order of each bucket's newest picture: the bucket id as
     * time, its name, its newest picture as path and date, and its picture count.
     */
    private static List<AlbumInfo> groupAlbums(List<AlbumItem> items) {
        Map<Long, AlbumInfo> byBucket = new LinkedHashMap<>();
        for (AlbumItem item : items) {
            AlbumInfo album = byBucket.get(item.getBucketId());
            if (album == null) {
                album = new AlbumInfo();
                album.setTime(item.getBucketId());
                album.setName(item.getBucketName() == null ? "" : item.getBucketName());
                album.setPath(item.getPath());
                album.setDate(item.getDate());
                byBucket.put(item.getBucketId(), album);
            }
            album.setCount(album.getCount() + 1);
        }
        return new ArrayList<>(byBucket.values());
    }

    private void notifyListeners(LoadType type) {
        List<GalleryListener> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners.values());
        }
        for (GalleryListener listener : current) {
            listener.onLoadFinished(type);
        }
    }

    /** The camera's photos of the last PHOTO load; a new list the caller may change. */
    public List<AlbumItem> getPhotos() {
        return new ArrayList<>(photos);
    }

    /** Every picture, as of the last ALLPHOTOS load. */
    public List<AlbumItem> getAllPhotos() {
        return new ArrayList<>(allPhotos);
    }

    /** The pictures of the album of the last ALBUMEPICTURE load. */
    public List<AlbumItem> getAlbumPhotos() {
        return new ArrayList<>(albumPhotos);
    }

    /** Pictures added in the last days, as of the last RECENTPHOTOS or ALBUMSET load. */
    public List<AlbumItem> getRecentPhotos() {
        return new ArrayList<>(recentPhotos);
    }

    /** The albums of the last ALBUMSET load; a new list the caller may change. */
    public List<AlbumInfo> getAlbums() {
        return new ArrayList<>(albums);
    }

    /** The picture stored at path, read from MediaStore; null when it is not listed. */
    public AlbumItem getAlbum(String path) {
        return ImageListLoader.loadImage(CameraApp.getGlobalContext(), path);
    }
}
