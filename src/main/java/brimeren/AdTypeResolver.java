/*
 * Maps a caller's name string to an integer ad type through a fixed switch; the codes it returns
 * are the same ones InterstitialAdConfig switches on to pick its strategy and pid keys.
 */
package brimeren;

import android.text.TextUtils;

public class AdTypeResolver {

    private static final String EMPTY = "";

    /**
     * 根据certainName取对应的广告类型
     */
    public static int getAdType(String certainName) {
        // Null or empty input returns -1 here, so the string switch below never receives null,
        // which would throw.
        if (TextUtils.isEmpty(certainName)) {
            return -1;
        }
        switch (certainName) {
            case "edit_btn":
            case "edit_page":
                return 18;
            case "cutout_btn":
            case "cutout_edit_page":
            case "cutout_cut_page":
                return 30;
            case "sticker_btn":
            case "sticker_edit_page":
                return 32;
            case "faceswap_btn":
            case "faceswap_edit_page":
            case "faceswap_photograph_page":
                return 39;
            case "photograph_btn":
            case "photograph_page":
                return 40;
            case "status_btn":
            case "status_edit_page":
                return 38;

            default:
                return -1;
        }
    }
}
