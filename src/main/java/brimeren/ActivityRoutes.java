/*
 * Holds the fixed table that maps short route keys to the activity classes they open.
 * DeepLinkRouter reads it once to register one URI path per key, and it uses each entry's position
 * in the table as that path's match code.
 */
package brimeren;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.activites.ActivitiesActivity;
import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.GalleryActivity;
import com.fennomex.camera.lite.activites.HomeActivity;
import com.fennomex.camera.lite.edit.main.EditActivity;
import com.fennomex.camera.lite.gallery.view.SelectPhotoActivity;
import com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity;
import com.fennomex.camera.lite.puzzle.PuzzleActivity;
import com.fennomex.camera.lite.square.activity.MissionDetailActivity;
import com.fennomex.camera.lite.square.activity.MomentDetailActivity;
import com.fennomex.camera.lite.square.activity.SquareMainActivity;
import com.fennomex.camera.lite.store.activity.SolidStoreActivity;
import com.fennomex.camera.lite.store.activity.SolidStoreTopicMoreActivity;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;

import java.util.Map;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ActivityRoutes {
    /**
     * Kotlin's mapOf keeps the pairs in the order they are listed, and that order sets the match
     * codes: home is 0, edit is 1, and so on up to collage at 12 and mat_upload at 13. Reordering
     * or inserting entries therefore renumbers every later route. Each key is registered as a
     * single-segment path, such as square_moment.
     */
    private static final Map<String, Class<? extends BaseActivity>> ROUTES = MapsKt.mapOf(TuplesKt.to("home", HomeActivity.class), TuplesKt.to("edit", EditActivity.class), TuplesKt.to("take_photo", CameraActivity.class), TuplesKt.to("select_photo", SelectPhotoActivity.class), TuplesKt.to("store", SolidStoreActivity.class), TuplesKt.to("store_topic", SolidStoreTopicMoreActivity.class), TuplesKt.to("store_res", StoreResDetailActivity.class), TuplesKt.to("activities", ActivitiesActivity.class), TuplesKt.to("gallery_page", GalleryActivity.class), TuplesKt.to("square_main", SquareMainActivity.class), TuplesKt.to("square_mission", MissionDetailActivity.class), TuplesKt.to("square_moment", MomentDetailActivity.class), TuplesKt.to("collage", PuzzleActivity.class), TuplesKt.to("mat_upload", MaterialUploadActivity.class));

    public static final Map getRoutes() {
        return ROUTES;
    }
}
