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
    public boolean isDeepLink(String str) {
        // Null or blank input is rejected before parsing, so Uri.parse never sees it.
        boolean z = str == null || StringsKt.isBlank((CharSequence) str);
        if (z) {
            return false;
        }
        DeepLinkRouter deepLinkRouter = DeepLinkRouter.INSTANCE;
        Uri parse = Uri.parse(str);
        Intrinsics.checkExpressionValueIsNotNull((Object) parse, "Uri.parse(deepLink)");
        return deepLinkRouter.matches(parse);
    }

    @Override
    public boolean open(Context context, String str, int i, String str2) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(str, "deepLink");
        return DeepLinkActivity.openDeepLink(context, str, i, str2, false);
    }

    @Override
    public Intent routeIntent(Context context, Intent intent) {
        return DeepLinkRouter.INSTANCE.routeIntent(context, intent);
    }

    @Override
    public Uri buildPathUri(String str) {
        Intrinsics.checkParameterIsNotNull(str, "path");
        return DeepLinkRouter.buildUriFor(DeepLinkRouter.INSTANCE, str);
    }
}
