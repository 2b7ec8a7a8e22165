/*
 * Implements DeepLinkHandler by passing each call to DeepLinkRouter's single instance, except
 * open, which goes to DeepLinkActivity. Instances are made by DeepLinkRouter.getHandler.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennomex.camera.lite.activites.DeepLinkActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeepLinkHandlerImpl implements DeepLinkHandler {
    DeepLinkHandlerImpl() {
    }

    @Override
    public boolean isDeepLink(String deepLink) {
        // Null, empty or whitespace-only input returns false without being parsed; for example, a
        // string of two spaces gives false.
        boolean isBlank = deepLink == null || StringsKt.isBlank(deepLink);
        if (isBlank) {
            return false;
        }
        Uri uri = Uri.parse(deepLink);
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(deepLink)");
        return DeepLinkRouter.INSTANCE.matches(uri);
    }

    @Override
    public boolean open(Context context, String deepLink, int requestCode, String from) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(deepLink, "deepLink");
        // Passes false as the last argument and returns whatever openDeepLink reports.
        return DeepLinkActivity.openDeepLink(context, deepLink, requestCode, from, false);
    }

    @Override
    public Intent routeIntent(Context context, Intent intent) {
        return DeepLinkRouter.INSTANCE.routeIntent(context, intent);
    }

    @Override
    public Uri buildPathUri(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        return DeepLinkRouter.buildUriFor(DeepLinkRouter.INSTANCE, path);
    }
}
