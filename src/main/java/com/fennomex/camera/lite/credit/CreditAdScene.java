package com.fennomex.camera.lite.credit;

import java.util.Locale;

/**
 * The places that offer a reward video for coins. Each one is its own ad unit, named after the
 * place.
 */
public enum CreditAdScene {
    /** Not enough coins for a cutout material. */
    CREDIT_SMART_CROP_REWARD_VIDEO_AD,
    /** Not enough coins for a sticker or a status background. */
    CREDIT_STICKER_REWARD_VIDEO_AD,
    /** Not enough coins for a status text. */
    CREDIT_STATUS_REWARD_VIDEO_AD,
    /** Not enough coins for a face-swap material. */
    CREDIT_FACE_SWAP_REWARD_VIDEO_AD,
    /** Offered on the home page. */
    CREDIT_HOME_REWARD_VIDEO_AD,
    /** Offered from the coin counter when the balance runs low. */
    CREDIT_REMAINING_GOLD_DIALOG_REWARD_VIDEO_AD;

    public String getAdUnitId() {
        return name().toLowerCase(Locale.US);
    }
}
