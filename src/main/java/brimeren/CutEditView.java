package brimeren;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.fennomex.camera.lite.cutout.ui.loading.OperationAnimationLayout;
import com.pribetix.camera.text.model.CustomTextInfo;

/**
 * The cutout editor as its screen drives it: the screen builds its view, opens a picture or a
 * material in a tab, hands it the text editor's result and the other screens' results, and asks
 * it before closing.
 */
public interface CutEditView {
    View createView(LayoutInflater inflater);

    void setCallback(ModeListener callback);

    /** The page the screen came from, as reported with the editor's events. */
    void setSource(String source);

    /** The overlay that shows a download's progress over the editor. */
    OperationAnimationLayout getAnimationLayout();

    /** Shows tab 101 background, 102 import, 103 sticker, 104 edit or 105 text; reloadContent loads it now. */
    void selectTab(int tab, boolean reloadContent);

    /**
     * Opens the editor on a picture: originalImage becomes the background, cutoutImage (a picture
     * to cut out, or an online material when online) comes on top of it.
     */
    void onImageSelected(String originalImage, String resolutionSuffix, String cutoutImage, boolean online);

    /** The text editor's sticker: a new one when add, else it replaces the selected one. */
    void applyText(Bitmap sticker, CustomTextInfo textInfo, boolean add);

    void onActivityResult(int requestCode);

    /** False while the editor uses the back key itself. */
    boolean onBackPressed();

    void onResume();

    void release();
}
