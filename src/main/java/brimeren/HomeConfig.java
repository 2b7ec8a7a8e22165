package brimeren;

import org.cloud.library.prop.CloudPropReader;

/**
 * Home page switches read from the remote config file camera_home.prop. Only the value 1 turns a
 * switch on; without the file the home page keeps its original (non-flow) style.
 */
public class HomeConfig {

    private static final String FILE = "camera_home.prop";

    /** The flow style shows the feed page (HomeFragment) instead of the function page. */
    public static boolean isFlowStyle() {
        return CloudPropReader.getInt(FILE, "flow_style", 0) == 1;
    }

    /** Flow style only: preload the start promotions (type 0). */
    public static boolean isPromotionStartEnabled() {
        return CloudPropReader.getInt(FILE, "promotion_start", 0) == 1;
    }

    /** Flow style only: preload the count-down promotions (type 3). */
    public static boolean isPromotionCountDownEnabled() {
        return CloudPropReader.getInt(FILE, "promotion_count_down", 0) == 1;
    }
}
