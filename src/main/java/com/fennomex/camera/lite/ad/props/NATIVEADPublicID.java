package com.fennomex.camera.lite.ad.props;

/**
 * The remote-config keys of the native ad switches that NativeAdSwitchConfig reads: each field
 * named ACE_CAMERA_NATIVEAD_<ad id>_<switch> holds the key of that switch. A switch with no field
 * here keeps its default.
 */
public class NATIVEADPublicID {

    // 1: home page
    public String ACE_CAMERA_NATIVEAD_1_ENABLE = "ace_camera_nativead_1_enable";
    public String ACE_CAMERA_NATIVEAD_1_REQUEST_INTERVAL = "ace_camera_nativead_1_request_interval";
    public String ACE_CAMERA_NATIVEAD_1_AD_MAX_SHOW_NUM = "ace_camera_nativead_1_ad_max_show_num";

    // 11: photo detail
    public String ACE_CAMERA_NATIVEAD_11_ENABLE = "ace_camera_nativead_11_enable";
    public String ACE_CAMERA_NATIVEAD_11_REQUEST_INTERVAL = "ace_camera_nativead_11_request_interval";
    public String ACE_CAMERA_NATIVEAD_11_AD_MAX_SHOW_NUM = "ace_camera_nativead_11_ad_max_show_num";

    // 15: store download dialog
    public String ACE_CAMERA_NATIVEAD_15_ENABLE = "ace_camera_nativead_15_enable";
    public String ACE_CAMERA_NATIVEAD_15_REQUEST_INTERVAL = "ace_camera_nativead_15_request_interval";
    public String ACE_CAMERA_NATIVEAD_15_AD_MAX_SHOW_NUM = "ace_camera_nativead_15_ad_max_show_num";

    // 28: done page
    public String ACE_CAMERA_NATIVEAD_28_ENABLE = "ace_camera_nativead_28_enable";
    public String ACE_CAMERA_NATIVEAD_28_REQUEST_INTERVAL = "ace_camera_nativead_28_request_interval";
    public String ACE_CAMERA_NATIVEAD_28_AD_MAX_SHOW_NUM = "ace_camera_nativead_28_ad_max_show_num";

    // 37: screenshot page
    public String ACE_CAMERA_NATIVEAD_37_ENABLE = "ace_camera_nativead_37_enable";
    public String ACE_CAMERA_NATIVEAD_37_REQUEST_INTERVAL = "ace_camera_nativead_37_request_interval";
    public String ACE_CAMERA_NATIVEAD_37_AD_MAX_SHOW_NUM = "ace_camera_nativead_37_ad_max_show_num";

    // 42: photos list
    public String ACE_CAMERA_NATIVEAD_42_ENABLE = "ace_camera_nativead_42_enable";
    public String ACE_CAMERA_NATIVEAD_42_REQUEST_INTERVAL = "ace_camera_nativead_42_request_interval";
    public String ACE_CAMERA_NATIVEAD_42_AD_MAX_SHOW_NUM = "ace_camera_nativead_42_ad_max_show_num";
    public String ACE_CAMERA_NATIVEAD_42_GALLERY_START_LINE = "ace_camera_nativead_42_gallery_start_line";
    public String ACE_CAMERA_NATIVEAD_42_GALLERY_INTERVAL_LINE = "ace_camera_nativead_42_gallery_interval_line";
    public String ACE_CAMERA_NATIVEAD_42_BATCH_REQUEST_SIZE = "ace_camera_nativead_42_batch_request_size";

    // 43: albums list
    public String ACE_CAMERA_NATIVEAD_43_ENABLE = "ace_camera_nativead_43_enable";
    public String ACE_CAMERA_NATIVEAD_43_REQUEST_INTERVAL = "ace_camera_nativead_43_request_interval";
    public String ACE_CAMERA_NATIVEAD_43_AD_MAX_SHOW_NUM = "ace_camera_nativead_43_ad_max_show_num";
    public String ACE_CAMERA_NATIVEAD_43_GALLERY_START_LINE = "ace_camera_nativead_43_gallery_start_line";
    public String ACE_CAMERA_NATIVEAD_43_GALLERY_INTERVAL_LINE = "ace_camera_nativead_43_gallery_interval_line";
    public String ACE_CAMERA_NATIVEAD_43_BATCH_REQUEST_SIZE = "ace_camera_nativead_43_batch_request_size";

    // 45: home feed
    public String ACE_CAMERA_NATIVEAD_45_ENABLE = "ace_camera_nativead_45_enable";
    public String ACE_CAMERA_NATIVEAD_45_REQUEST_INTERVAL = "ace_camera_nativead_45_request_interval";
    public String ACE_CAMERA_NATIVEAD_45_AD_MAX_SHOW_NUM = "ace_camera_nativead_45_ad_max_show_num";
    public String ACE_CAMERA_NATIVEAD_45_GALLERY_START_LINE = "ace_camera_nativead_45_gallery_start_line";
    public String ACE_CAMERA_NATIVEAD_45_GALLERY_INTERVAL_LINE = "ace_camera_nativead_45_gallery_interval_line";
    public String ACE_CAMERA_NATIVEAD_45_BATCH_REQUEST_SIZE = "ace_camera_nativead_45_batch_request_size";
    public String ACE_CAMERA_NATIVEAD_45_FEED_COUNT_PER_DOZEN = "ace_camera_nativead_45_feed_count_per_dozen";

    // 46: home top
    public String ACE_CAMERA_NATIVEAD_46_ENABLE = "ace_camera_nativead_46_enable";
    public String ACE_CAMERA_NATIVEAD_46_REQUEST_INTERVAL = "ace_camera_nativead_46_request_interval";
    public String ACE_CAMERA_NATIVEAD_46_AD_MAX_SHOW_NUM = "ace_camera_nativead_46_ad_max_show_num";
    public String ACE_CAMERA_NATIVEAD_46_BANNER_POSITION = "ace_camera_nativead_46_banner_position";

    // 18: editor interstitial
    public String ACE_CAMERA_NATIVEAD_18_CLICK_SHARE_OVER_ENABLE = "ace_camera_nativead_18_click_share_over_enable";
    public String ACE_CAMERA_NATIVEAD_18_CLICK_MORE_OVER_ENABLE = "ace_camera_nativead_18_click_more_over_enable";
    public String ACE_CAMERA_NATIVEAD_18_OVER_PAGE_EXIT_ENABLE = "ace_camera_nativead_18_over_page_exit_enable";

    // 30: cutout interstitial
    public String ACE_CAMERA_NATIVEAD_30_CLICK_SHARE_OVER_ENABLE = "ace_camera_nativead_30_click_share_over_enable";
    public String ACE_CAMERA_NATIVEAD_30_CLICK_MORE_OVER_ENABLE = "ace_camera_nativead_30_click_more_over_enable";
    public String ACE_CAMERA_NATIVEAD_30_OVER_PAGE_EXIT_ENABLE = "ace_camera_nativead_30_over_page_exit_enable";

    // 32: sticker interstitial
    public String ACE_CAMERA_NATIVEAD_32_CLICK_SHARE_OVER_ENABLE = "ace_camera_nativead_32_click_share_over_enable";
    public String ACE_CAMERA_NATIVEAD_32_CLICK_MORE_OVER_ENABLE = "ace_camera_nativead_32_click_more_over_enable";
    public String ACE_CAMERA_NATIVEAD_32_OVER_PAGE_EXIT_ENABLE = "ace_camera_nativead_32_over_page_exit_enable";

    // 38: status interstitial
    public String ACE_CAMERA_NATIVEAD_38_CLICK_SHARE_OVER_ENABLE = "ace_camera_nativead_38_click_share_over_enable";
    public String ACE_CAMERA_NATIVEAD_38_CLICK_MORE_OVER_ENABLE = "ace_camera_nativead_38_click_more_over_enable";
    public String ACE_CAMERA_NATIVEAD_38_OVER_PAGE_EXIT_ENABLE = "ace_camera_nativead_38_over_page_exit_enable";

    // 39: face swap interstitial
    public String ACE_CAMERA_NATIVEAD_39_CLICK_SHARE_OVER_ENABLE = "ace_camera_nativead_39_click_share_over_enable";
    public String ACE_CAMERA_NATIVEAD_39_CLICK_MORE_OVER_ENABLE = "ace_camera_nativead_39_click_more_over_enable";
    public String ACE_CAMERA_NATIVEAD_39_OVER_PAGE_EXIT_ENABLE = "ace_camera_nativead_39_over_page_exit_enable";

    // 40: camera interstitial
    public String ACE_CAMERA_NATIVEAD_40_CLICK_SHARE_OVER_ENABLE = "ace_camera_nativead_40_click_share_over_enable";
    public String ACE_CAMERA_NATIVEAD_40_CLICK_MORE_OVER_ENABLE = "ace_camera_nativead_40_click_more_over_enable";
    public String ACE_CAMERA_NATIVEAD_40_OVER_PAGE_EXIT_ENABLE = "ace_camera_nativead_40_over_page_exit_enable";
}
