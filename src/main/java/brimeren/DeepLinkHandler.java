package brimeren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Recognizes, opens and builds the app's deep links (xapplink://<authority>/<page>?<extras>).
 */
public interface DeepLinkHandler {
    boolean isDeepLink(String deepLink);

    /** Opens the page the link names; false when it names none. */
    boolean open(Context context, String deepLink, int requestCode, String from);

    /** The deep link of a page path. */
    Uri buildPathUri(String path);

    /**
     * Points intent (with a deep link as its data) at the page the link names, its query
     * parameters as String extras; null when it names none.
     */
    Intent routeIntent(Context context, Intent intent);
}
