/*
 * Callbacks for actions on a material card: share, report, apply, like or unlike, and delete, plus
 * LoginChecker's inherited contract. FeedActionHandler implements it.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;

public interface MaterialActionListener extends LoginChecker {

    void onMaterialShare(Context context, MaterialBean materialBean);

    void onMaterialReport(Context context, MaterialBean materialBean);

    void onMaterialApply(Context context, MaterialBean materialBean);

    void updateMaterial(MaterialBean materialBean, boolean shouldBeLike);

    void deleteMaterial(MaterialBean materialBean);
}
