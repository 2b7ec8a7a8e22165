package brimeren;

import android.content.Context;

/**
 * Sets the handler that DeepLinkHelper hands the app's deep links to: the router over
 * ActivityRoutes.
 */
public class DeepLinkInit {
    public static void init(Context context) {
        DeepLinkHelper.Companion.setNavObject(DeepLinkRouter.INSTANCE.getHandler());
    }
}
