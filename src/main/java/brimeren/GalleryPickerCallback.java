/*
 * Serves the UGC module: config events go to AnalyticsLogger by code, and picker requests open
 * GalleryActivity for a result on the calling activity, which receives it under the given request
 * code.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennomex.camera.lite.activites.GalleryActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryPickerCallback implements UgcConfigHolder.UgcConfig {
   /**
    * Used only to build the picker intent; the activity argument is what starts it.
    */
   final Context context;

   @Override
   public void onConfigEvent(int eventId, Bundle bundle) {
      Intrinsics.checkParameterIsNotNull(bundle, "bundle");
      AnalyticsLogger.logEventByCode(eventId, bundle);
   }

   @Override
   public void openPicker(Activity activity, int requestCode, String fromSource, ArrayList<String> selections, int limitCount) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intent intent = new Intent(this.context, GalleryActivity.class);
      intent.setAction("android.intent.action.CHOOSER");
      // The preselected list is attached only when given; with null the picker gets no such extra.
      if(selections != null) {
         intent.putStringArrayListExtra("pre_selected_picture_list", selections);
      }

      intent.putExtra("from_source", fromSource);
      intent.putExtra("limit_selected_picture_size", limitCount);
      activity.startActivityForResult(intent, requestCode);
   }

   GalleryPickerCallback(Context context) {
      this.context = context;
   }
}
