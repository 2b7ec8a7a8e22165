package org.ellalor.share;

import android.content.Context;

/**
 * Told how a share ended. target is the package shared to (empty for the system chooser).
 */
public interface ShareListener {
    void onShareSuccess(Context context, String target);

    void onShareFailed(Context context, String target);
}
