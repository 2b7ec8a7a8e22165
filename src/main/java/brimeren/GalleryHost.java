package brimeren;

import android.view.View;

/**
 * What the gallery's pages ask of the screen that holds them: how it was opened (edit mode, source,
 * the pick or choose contract of its caller, which extras it allows) and the overlays it shows.
 */
public interface GalleryHost {
    /** False once the screen is finishing or gone. */
    boolean isActive();

    /** What a tapped picture opens: 0 detail, 21 cutout, 22 sticker, 23 status, others the editor. */
    int getEditMode();

    String getFromSource();

    /** Opened by home's edit entry: a tapped picture goes to the editor. */
    boolean isFromHomeEditMode();

    /** Opened from home or as its own task: the new-photos banner is offered. */
    boolean isFromHomeEntry();

    /** Serving another app's pick: a tapped picture returns as a content Uri. */
    boolean isFromOuterIntent();

    /** Serving an in-app pick (CHOOSEIMAGE): a tapped picture returns as "imagepath". */
    boolean isChooseImage();

    /** Serving a chooser of several pictures (albums only, PhotoSelector keeps the choice). */
    boolean isChooseMode();

    boolean isEnableCameraIcon();

    boolean isEnableLongPress();

    boolean isLauncherPromotionShown();

    boolean isLauncherPromotionActive();

    boolean isShouldRefresh();

    void setShouldRefresh(Boolean shouldRefresh);

    void setLoadingVisible(boolean visible);

    /** Shows one album's pictures over the pages. */
    void onBucketOpened(String path, long bucketId, boolean isFromHomeEdit, boolean enableLongPress,
                        int editMode, View view);

    /** Shows the recently added pictures over the pages. */
    void showRecentPhotos(boolean isFromHomeEdit, boolean enableLongPress, int editMode, String source);
}
