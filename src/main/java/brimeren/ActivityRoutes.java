package brimeren;

import java.util.Map;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ActivityRoutes {
    /**
     * Each key is a one-segment URI path that the router registers. Iteration order sets each
     * route's match code, so reordering entries renumbers the codes. Adding an entry here is
     * enough to make a path routable. A path with extra segments, such as "edit/x", does not
     * match. The screens are named by class name, as EditorNavigator names them, so the table
     * builds without them.
     */
    private static final Map<String, String> ROUTES = MapsKt.mapOf(TuplesKt.to("home", "com.fennomex.camera.lite.activites.HomeActivity"), TuplesKt.to("edit", "com.fennomex.camera.lite.edit.main.EditActivity"), TuplesKt.to("take_photo", "com.fennomex.camera.lite.activites.CameraActivity"), TuplesKt.to("select_photo", "com.fennomex.camera.lite.gallery.view.SelectPhotoActivity"), TuplesKt.to("store", "com.fennomex.camera.lite.store.activity.SolidStoreActivity"), TuplesKt.to("store_topic", "com.fennomex.camera.lite.store.activity.SolidStoreTopicMoreActivity"), TuplesKt.to("store_res", "com.fennomex.camera.lite.store.activity.StoreResDetailActivity"), TuplesKt.to("activities", "com.fennomex.camera.lite.activites.ActivitiesActivity"), TuplesKt.to("gallery_page", "com.fennomex.camera.lite.activites.GalleryActivity"), TuplesKt.to("square_main", "com.fennomex.camera.lite.square.activity.SquareMainActivity"), TuplesKt.to("square_mission", "com.fennomex.camera.lite.square.activity.MissionDetailActivity"), TuplesKt.to("square_moment", "com.fennomex.camera.lite.square.activity.MomentDetailActivity"), TuplesKt.to("collage", "com.fennomex.camera.lite.puzzle.PuzzleActivity"), TuplesKt.to("mat_upload", "com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity"));

    /**
     * Returns the table itself, not a copy. The router reads it once, in its static initializer.
     */
    public static final Map getRoutes() {
        return ROUTES;
    }
}
