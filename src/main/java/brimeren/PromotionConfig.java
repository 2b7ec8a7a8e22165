/*
 * Reads promotion settings from the cloud property file "camera_promotion.prop". Each getter
 * queries the reader on every call and falls back to a built-in default, so a changed remote value
 * takes effect on the next read.
 */
package brimeren;

import org.cloud.library.prop.CloudPropReader;

public final class PromotionConfig {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private final String getPromotionHost() {
            String str = CloudPropReader.getString("camera_promotion.prop", "promotion.host", "http://shop.example/");
            return str;
        }

        private final String getBannerInfoPath() {
            String str = CloudPropReader.getString("camera_promotion.prop", "path.ace.promotion.info", "ace/getBannerInfo");
            return str;
        }

        public final String getBannerInfoUrl() {
            Companion companion = this;
            return companion.getPromotionHost() + companion.getBannerInfoPath();
        }

        public final int getRequestIntervalTime() {
            return CloudPropReader.getInt("camera_promotion.prop", "request_interval_time", 60);
        }

        public final int getDisplayIntervalTime() {
            return CloudPropReader.getInt("camera_promotion.prop", "d_min_display_interval_time", 60);
        }

        public final int getMaxDisplayCount() {
            return CloudPropReader.getInt("camera_promotion.prop", "d_max_display_count", 1);
        }

        public final boolean isCoverShown() {
            // Only the exact value 1 counts as shown; the default 0 and any other number mean
            // false.
            return CloudPropReader.getInt("camera_promotion.prop", "d_cover_show", 0) == 1;
        }
    }
}
