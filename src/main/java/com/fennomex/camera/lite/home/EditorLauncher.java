/*
 * Builds a Bundle of editor options and passes it to EditorNavigator.openGallery. Both entry
 * points always set EnableCameraIcon to true and copy the caller's from_source. launchEdit picks
 * EDIT_MODE from the function id, while launchStickerGuide fixes EDIT_MODE at 21 and adds
 * show_sticker_guide.
 */
package com.fennomex.camera.lite.home;

import android.content.Context;
import android.os.Bundle;

import brimeren.EditorNavigator;

public class EditorLauncher {
    public static void launchEdit(Context context, int functionId, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EnableCameraIcon",true);
        bundle.putString("from_source", fromSource);
        // Ids 108 and 221 both give EDIT_MODE 21, 109 gives 22 and 110 gives 23. Any other id
        // leaves EDIT_MODE out of the bundle and still opens the gallery.
        switch (functionId) {
            case 108: {
                bundle.putInt("EDIT_MODE",21);
                break;
            }
            case 109: {
                bundle.putInt("EDIT_MODE",22);
                break;
            }
            case 110: {
                bundle.putInt("EDIT_MODE",23);
                break;
            }
            case 221:
                bundle.putInt("EDIT_MODE", 21);
                break;
        }
        // With a null context the bundle is dropped and nothing opens, without any error.
        if(context != null) {
            EditorNavigator.openGallery(context, bundle);
        }
    }

    public static void launchStickerGuide(Context context, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EnableCameraIcon", true);
        bundle.putString("from_source", fromSource);
        bundle.putBoolean("show_sticker_guide", true);
        bundle.putInt("EDIT_MODE", 21);
        if (context != null) {
            EditorNavigator.openGallery(context, bundle);
        }
    }
}
