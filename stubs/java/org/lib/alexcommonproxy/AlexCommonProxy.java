/*
 * Stand-in for the analytics SDK's common-properties proxy. Its properties came from the SDK's
 * server-side modules, which are not here, so it adds nothing to the bundle.
 */
package org.lib.alexcommonproxy;

import android.os.Bundle;

public final class AlexCommonProxy {

    private AlexCommonProxy() {
    }

    public static void putUserProperties(Bundle bundle) {
    }
}
