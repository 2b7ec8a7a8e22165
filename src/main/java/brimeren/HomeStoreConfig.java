package brimeren;

import org.cloud.library.prop.CloudPropReader;

/**
 * How the home page's store area shows materials, from the remote config file
 * camera_home_store.prop.
 */
public class HomeStoreConfig {

    private static final String FILE = "camera_home_store.prop";

    /** Minutes a loaded list of home materials is used before it is asked again. */
    public static int getFeedInterval() {
        return CloudPropReader.getInt(FILE, "feed_interval_minutes", 60);
    }

    /** How many materials one request asks for. */
    public static int getThumbnailSize() {
        return CloudPropReader.getInt(FILE, "thumbnail_size", 12);
    }

    /** How many materials the home page shows at most. */
    public static int getMaxPreloadSize() {
        return CloudPropReader.getInt(FILE, "max_preload_size", 6);
    }

    /** The position of the game card among the store cards. */
    public static int getDisplayPageCount() {
        return CloudPropReader.getInt(FILE, "display_page_count", 3);
    }
}
