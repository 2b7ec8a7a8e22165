/*
 * Reads the minimum-file-size setting from a property file, defaulting to 51200 bytes (50 KB).
 */
package unnamed;

import android.content.Context;

import brimeren.PropFileStore;

public class ImageAnalysisPrefs extends PropFileStore {

    public ImageAnalysisPrefs(Context context) {
        super(context, "image_analysis.prop");
    }

    public Long getMinFileSize(){
        return getLong("i_a_l_i_s", 50 * 1024L); //in bytes
    }
}
