package com.fennomex.camera.lite.usercenter;

import android.content.Context;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.activity.MomentDetailActivity;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;

import brimeren.ContentPickListener;
import brimeren.SquareDetailNavigator;

/**
 * What a tap in the user centre's lists opens: one of my moments opens its detail page, one of my
 * materials its store detail page.
 */
public class UserCenterHelper implements SquareDetailNavigator, ContentPickListener {

    @Override
    public void openMomentDetail(Context context, long artifactId, String from) {
        MomentDetailActivity.start(context, artifactId, from);
    }

    @Override
    public void onContentPicked(Context context, MaterialBean materialBean) {
        StoreResDetailActivity.start(context, "my_profile", materialBean.getDetailTitle(),
                materialBean.getStickerMaterial(), materialBean.getDetailExtras());
    }
}
