/*
 * Matches URIs against the route table by authority and path, using Android's UriMatcher, which
 * does not check the scheme. routeIntent resolves an intent's data URI to an activity class,
 * copies the URI's query parameters into string extras and returns the same intent. buildUriFor
 * makes the xapplink URI for a route path.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.IndexedValue;

/**
 * Routes `xapplink` URIs on the app's authority (DeepLinkHelper.AUTHORITY) to activities. It is built once,
 * from the route table, when the class loads.
 */
public final class DeepLinkRouter {
    public static final DeepLinkRouter INSTANCE = new DeepLinkRouter();
    /**
     * Maps each match code to its activity class; every code the matcher can return has an entry
     * here.
     */
    private static final Map<Integer, Class<? extends Activity>> ROUTE_ACTIVITIES = (Map) new LinkedHashMap<>();
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private DeepLinkRouter() {
    }

    static {
        // Each route gets its position in the route table as its match code
        for (Iterator iterator = CollectionsKt.withIndex((Iterable) ActivityRoutes.getRoutes().entrySet()).iterator(); iterator.hasNext();) {
            IndexedValue indexedEntry = (IndexedValue) iterator.next();
            ((Map) ROUTE_ACTIVITIES).put(indexedEntry.getIndex(), ((Map.Entry) indexedEntry.getValue()).getValue());
            // Registers the route key as a path; for example, the second entry, edit, gets code 1.
            URI_MATCHER.addURI(DeepLinkHelper.AUTHORITY, (String) ((Map.Entry) indexedEntry.getValue()).getKey(), indexedEntry.getIndex());
        }
    }

    public static final Uri buildUriFor(DeepLinkRouter deepLinkRouter, String path) {
        return deepLinkRouter.buildUri(path);
    }

    public final boolean matches(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return URI_MATCHER.match(uri) != UriMatcher.NO_MATCH;
    }

    public final Intent routeIntent(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        Uri data = intent.getData();
        CharSequence uri = data != null ? data.toString() : null;
        // A missing or blank data URI gives null and leaves the intent unchanged.
        boolean isBlank = uri == null || StringsKt.isBlank(uri);
        if (isBlank) {
            return null;
        }
        int match = URI_MATCHER.match(data);
        if (match != UriMatcher.NO_MATCH) {
            // getValue always finds an entry here, since the static block added each code to both
            // tables. The intent is changed in place.
            intent.setClass(context, (Class) MapsKt.getValue(ROUTE_ACTIVITIES, Integer.valueOf(match)));
            Intrinsics.checkExpressionValueIsNotNull(data, "uri");
            Set<String> queryParameterNames = data.getQueryParameterNames();
            Intrinsics.checkExpressionValueIsNotNull(queryParameterNames, "uri.queryParameterNames");
            for (String name : queryParameterNames) {
                // Each parameter becomes a string extra holding its first value; for example,
                // ?id=5&id=6 gives id = "5".
                intent.putExtra(name, data.getQueryParameter(name));
            }
            return intent;
        }
        // An unmatched URI gives null, and the intent is left as it was.
        return null;
    }

    public final DeepLinkHandler getHandler() {
        // A new handler is made on each call.
        return new DeepLinkHandlerImpl();
    }

    private final Uri buildUri(String path) {
        Uri uri = new Uri.Builder().scheme("xapplink").authority(DeepLinkHelper.AUTHORITY).path(path).build();
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.Builder()\n          …      .path(path).build()");
        return uri;
    }
}
