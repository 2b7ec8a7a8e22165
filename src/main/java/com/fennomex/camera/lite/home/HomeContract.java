/*
 * Contract between the home screen presenter, which loads the banner and the function entries, and
 * the view that shows the banner, the function icons or the fallback icons.
 */
package com.fennomex.camera.lite.home;

import androidx.annotation.NonNull;

import brimeren.StickerMaterial;

import java.util.List;

public interface HomeContract {
    interface HomePresenter {
        void loadBanner();
        void cancelRequest();
    }

    interface HomeView {
        // 显示Banner图片
        void showBanner(String url);
        // 显示首页功能入口图标
        void showFunctions(@NonNull List<StickerMaterial> featureBeans, @NonNull String tag, boolean placeholder);
        // 显示缺省的功能入口图标
        void showFallback();
    }
}
