/*
 * Callback the guide list calls to open an item's link with its description from a given context.
 */
package com.fennomex.camera.lite.guide;

import android.content.Context;

public interface BrowserCallback {
    void openBrowser(Context ctx, String link, String description);
}
