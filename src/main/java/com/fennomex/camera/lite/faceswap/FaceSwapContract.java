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
      /**
       * The user's face points, whether the screen came from the store, and where it came from.
       */
      void setFaceData(ArrayList<Point> points, boolean fromStore, String fromSource);

      /** Merges the user's face into a downloaded template. */
      void selectSticker(StickerInfo stickerInfo);

      /** Selects the template the store opened the screen with. */
      void loadDefaultSticker();

      void loadCategoryList();

      /** One page of a category's template groups. */
      void loadFaceSwapDataList(int classifyId, int page);

      void onSaveButtonClick();

      void release();
   }

   /**
    * Lists are keyed by category id; a null id means the category list itself.
    */
   public interface View extends BaseView<BasePresenter> {
      /** Leaves the screen once the saved picture has been handed on. */
      void showLoading();

      void showResult(int classifyId, List<StickerGroup> groups, boolean fromCache);

      void showBitmap(Bitmap bitmap);

      /** No network. */
      void showProgress(Integer classifyId);

      /** A request failed. */
      void showCode(Integer classifyId);

      Context getContext();

      void showMessage(String message);

      /** Nothing to show. */
      void showError(Integer classifyId);

      boolean isFinishing();

      /** The merge timed out. */
      void hideLoading();

      void showFaces(List<SolidCategoryInfo> items, boolean fromCache);

      /** A merge starts: shows the loading dialog. */
      void dismissDialog();
   }
}
