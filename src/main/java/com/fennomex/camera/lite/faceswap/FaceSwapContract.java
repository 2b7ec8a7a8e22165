package com.fennomex.camera.lite.faceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import brimeren.BasePresenter;
import brimeren.BaseView;
import brimeren.SolidCategoryInfo;
import brimeren.StickerGroup;
import brimeren.StickerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the face swap presenter and its view.
 */
public interface FaceSwapContract {
   public interface Presenter extends BasePresenter {
      void start();

      /**
       * Width comes first, then height.
       */
      void setSize(int width, int height);

      void loadConfig(StickerInfo config);

      void applyPoints(ArrayList<Point> points, boolean flag, String text);

      void stop();

      void retry();

      void release();
   }

   /**
    * The view's type parameter is BasePresenter, not the nested Presenter.
    */
   public interface View2 extends BaseView<BasePresenter> {
      void showLoading();

      void showResult(int position, List<StickerGroup> groups, boolean flag);

      void showBitmap(Bitmap bitmap);

      void showProgress(Integer progress);

      void showCode(Integer code);

      Context getContext();

      void showMessage(String message);

      void showError(Integer error);

      boolean isFinishing();

      void hideLoading();

      void showFaces(List<SolidCategoryInfo> items, boolean flag);

      void dismissDialog();
   }
}
