/*
 * Routes a feed item tap by its action code: codes 4 and 5 store a store request and open the
 * sticker guide, and any other code opens the cutout editor directly with the item.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.cutout.CutEditActivity;
import com.fennomex.camera.lite.feed.FeedActionListener;
import com.fennomex.camera.lite.home.EditorLauncher;
import com.fennomex.camera.lite.store.StoreRequest;
import kotlin.jvm.internal.Intrinsics;

public final class FeedItemClickListener implements FeedActionListener {
   FeedItemClickListener() {
   }

   @Override
   public void onFeedAction(Context context, StickerMaterial solidStoreInfo, int action, String fromSource) {
      // Each parameter is null-checked, and a null throws before any routing.
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(solidStoreInfo, "solidStoreInfo");
      Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
      if(action != 4 && action != 5) {
         // Cutout state is cleared only on this path; the guide path below only sets the item.
         CutoutState.clearState();
         CutEditActivity.startWithItem(context, solidStoreInfo, action, fromSource);
      } else {
         StoreRequest request = new StoreRequest();
         request.fromSource = fromSource;
         request.material = solidStoreInfo;
         request.type = action;
         CutoutState.setItem(request);
         EditorLauncher.launchStickerGuide(context, fromSource);
      }

   }
}
