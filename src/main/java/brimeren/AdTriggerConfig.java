package brimeren;

/**
 * Which moments of a page show its interstitial ad (the ad type comes from AdTypeResolver). Each
 * trigger is a switch of NativeAdSwitchConfig under the ad type; a switch not set is on.
 */
public final class AdTriggerConfig {

    public enum Trigger {
        /** Coming back to the done page after sharing from it. */
        CLICK_SHARE_OVER,
        /** Coming back to the done page after opening "more" from it. */
        CLICK_MORE_OVER,
        /** Leaving the done page. */
        OVER_PAGE_EXIT,
        /** Leaving the gallery's home page. */
        GALLERY_HOME,
        /** Leaving a function page opened from the gallery, such as the cutout editor. */
        FUNCTION_PAGE_GALLERY,
        /** Leaving the cutout editor opened from the smart-crop guide. */
        CUTOUT_GUIDE,
        /** Leaving an editor through its save button. */
        SAVE_BUTTON_OVER
    }

    private static final boolean DEFAULT_ENABLED = true;

    private AdTriggerConfig() {
    }

    public static boolean isEnabled(Trigger trigger, int adType) {
        NativeAdSwitchConfig config = NativeAdSwitchConfig.getInstance();
        switch (trigger) {
            case CLICK_SHARE_OVER:
                return config.isClickShareOverEnabled(adType, DEFAULT_ENABLED);
            case CLICK_MORE_OVER:
                return config.isClickMoreOverEnabled(adType, DEFAULT_ENABLED);
            case OVER_PAGE_EXIT:
                return config.isOverPageExitEnabled(adType, DEFAULT_ENABLED);
            case GALLERY_HOME:
                return config.isGalleryHomeEnabled(adType, DEFAULT_ENABLED);
            case FUNCTION_PAGE_GALLERY:
                return config.isFunctionPageGalleryEnabled(adType, DEFAULT_ENABLED);
            case CUTOUT_GUIDE:
                return config.isCutoutGuideEnabled(adType, DEFAULT_ENABLED);
            case SAVE_BUTTON_OVER:
                return config.isSaveButtonOverEnabled(adType, DEFAULT_ENABLED);
            default:
                return false;
        }
    }
}
