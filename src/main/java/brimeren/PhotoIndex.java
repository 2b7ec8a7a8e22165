package brimeren;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The paths of the sticker pictures the photos page lists beside the user's photos, so a tap on
 * one can be told apart (reported as "sticker", opened in the cutout editor as a sticker).
 */
public final class PhotoIndex {
    private static final PhotoIndex INSTANCE = new PhotoIndex();

    private final Set<String> stickerPaths = new HashSet<>();

    private PhotoIndex() {
    }

    public static PhotoIndex getInstance() {
        return INSTANCE;
    }

    public synchronized void addPhotos(List<AlbumItem> photos) {
        for (AlbumItem photo : photos) {
            stickerPaths.add(photo.getPath());
        }
    }

    public synchronized boolean isSticker(String path) {
        return path != null && stickerPaths.contains(path);
    }

    public synchronized void clear() {
        stickerPaths.clear();
    }
}
