/*
 * Callback for receiving a picked material item along with a Context.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;

public interface ContentPickListener extends MarkerInterface {
    void onContentPicked(Context context, MaterialBean materialBean);
}
