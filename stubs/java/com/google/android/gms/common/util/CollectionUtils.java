/*
 * Stand-in for Google Play services' CollectionUtils (its repository is not served here):
 * isEmpty is true for null or an empty collection.
 */
package com.google.android.gms.common.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
