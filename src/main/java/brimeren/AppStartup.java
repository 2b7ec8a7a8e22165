package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.AppContextHolder;

public class AppStartup {
    /**
     * The application context is stored first so later initializers can read it. Modules come up
     * in this order on the calling thread. Only AdConfigInit and the CommonModule step swallow
     * exceptions; a throw elsewhere stops the steps after it.
     */
    public static void initAll(Context context) {
        AppContextHolder.setApplicationContext(context);

        // ad config
        AdConfigInit.init(context);

        // account
        AccountInit.init(context);

        // community
        CommunityHelper.init(context);

        // deep link
        DeepLinkInit.init(context);

        // sticker
        CutoutState.openStore(context);

        // permission
        PermissionHelper.requestPermissions(context);

        // theme
        StickerHelper.INSTANCE.showSticker(context);

        // face swap
        FaceSwapInit.init(context);

        // guide
        GuideLauncher.show(context);

        // credit
        CreditScheduler.INSTANCE.scheduleCreditCheck(context);

        // takePic
        TextCameraHelper.INSTANCE.initTextCamera();

        // puzzle
        PuzzleHelper.INSTANCE.initPuzzle(context);

        // feed
        FeedNavigator.INSTANCE.init(context);

        // gallery
        GalleryPickerInit.init(context);

        // promotions
        PromotionHooksInstaller.INSTANCE.register();
    }
}
