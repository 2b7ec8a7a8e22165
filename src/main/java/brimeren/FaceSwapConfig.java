package brimeren;

import android.content.Context;

/**
 * Face-swap switches read from face_swap.prop.
 */
public class FaceSwapConfig extends PropFileStore {

    private FaceSwapConfig(Context context) {
        super(context, "face_swap.prop");
    }

    /**
     * Whether face swap needs the network (its templates come from the store), so a missing
     * connection is pointed out. On unless the file says network_required=0.
     */
    public static boolean isNetworkRequired(Context context) {
        return new FaceSwapConfig(context).getInt("network_required", 1) == 1;
    }
}
