package com.fennomex.camera.lite.faceswap;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.facecheck.FacePointsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import brimeren.AnalyticsDelegate;
import brimeren.BitmapSaver;
import brimeren.ColorTransfer;
import brimeren.FaceResourceUtils;
import brimeren.HistogramMatcher;
import brimeren.ImageStatistics;
import brimeren.StickerInfo;
import brimeren.TabResourceAdapter;
import localserver.LocalServer;

/**
 * The face-swap editor as the camera opens it with a detected face: the store's templates load,
 * the first one downloads and unpacks, and save hands the picture on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapEditActivityTest {
    private LocalServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As AppStartup's launcher binds the module; the result goes where it would start the
        // share page.
        new FaceSwapBuilder().setContext(app).setCallback(new FaceSwapCallback() {
            @Override
            public StickerInfo getConfig() {
                return null;
            }

            @Override
            public FacePointsResult detectFace(Bitmap bitmap) {
                return null;
            }

            @Override
            public void onResult(Context context, String path, String fromSource, String resId) {
                results.add(path);
            }

            @Override
            public Intent createIntent(Context context, String from) {
                return null;
            }

            @Override
            public String saveBitmap(Bitmap bitmap) {
                return BitmapSaver.saveBitmapToFile(app, bitmap);
            }
        }).setWatcher(new AnalyticsDelegate()).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstTemplateDownloadsAndUnpacks() throws Exception {
        FaceSwapEditActivity activity = open(false);
        ViewPager pager = activity.findViewById(R.id.viewpager);

        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        await(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("o401.7z")));
        RecyclerView list = pager.findViewById(R.id.recyclerView);
        StickerInfo template = (StickerInfo) ((TabResourceAdapter) list.getAdapter()).getItem(1);
        await(template::isLocal);
        File faceres = new File(FaceResourceUtils.INSTANCE.getUnzipDir(template.getFilePath()), "faceres");
        assertTrue(new File(faceres, "face_info.json").exists());
        assertTrue(new File(faceres, "face_show.webp").exists());
        assertTrue(new File(faceres, "face_bg.webp").exists());
    }

    @Test
    public void saveWithoutTemplateHandsThePhotoOn() throws Exception {
        // Opened from the store with no template to preselect, nothing is auto-selected.
        FaceSwapEditActivity activity = open(true);
        await(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);

        activity.findViewById(R.id.nextBut).performClick();
        await(() -> !results.isEmpty());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(results.get(0));
        assertEquals(128, saved.getWidth());
        assertEquals(150, Color.green(saved.getPixel(64, 64)), 4);
    }

    @Test
    public void flatFaceTakesTheTemplateColourNotBlack() {
        // As FaceSwapper.blendFaces colours the drawn face (the photo's) after the template face;
        // blendFaces itself needs GL, which draws nothing here. Flat faces, opaque or not.
        for (int alpha : new int[]{255, 200}) {
            Bitmap face = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.argb(alpha, 200, 150, 120));
            Bitmap template = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            template.eraseColor(Color.argb(alpha, 180, 130, 100));
            ImageStatistics bgStats = ColorTransfer.ops.computeStats(template);
            Bitmap matched = HistogramMatcher.companion.matchBitmap(face, template);
            int pixel = ColorTransfer.ops.transferColor(matched, bgStats).getPixel(64, 64);
            assertEquals(180, Color.red(pixel), 6);
            assertEquals(130, Color.green(pixel), 6);
            assertEquals(100, Color.blue(pixel), 6);
        }
    }

    /** Opens the editor as the camera does once it found one face in the photo. */
    private static FaceSwapEditActivity open(boolean fromStore) {
        Bitmap photo = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 120));
        FaceBitmapCache.INSTANCE.setBitmap(photo);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        FaceSwapEditActivity.Companion.start(camera, fromStore, facePoints(), "camera", "photo", "none");
        Intent intent = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(FaceSwapEditActivity.class, intent).setup().get();
    }

    /** The 68 face points of the template's face, doubled to the photo's size. */
    private static final int[] FACE = {
            16, 24, 18, 29, 20, 33, 22, 37, 24, 41, 26, 44, 28, 46, 30, 48, 32, 48, 34, 48, 36, 46, 38, 44,
            40, 41, 42, 37, 44, 33, 46, 29, 48, 24, 21, 22, 23, 22, 26, 22, 28, 22, 30, 22, 34, 22, 36, 22,
            38, 22, 41, 22, 43, 22, 32, 26, 32, 29, 32, 32, 32, 35, 29, 37, 30, 37, 32, 37, 34, 37, 35, 37,
            28, 28, 27, 29, 24, 29, 23, 28, 24, 27, 27, 27, 41, 28, 40, 29, 37, 29, 36, 28, 37, 27, 40, 27,
            38, 42, 37, 43, 35, 43, 32, 44, 29, 43, 27, 43, 26, 42, 27, 41, 29, 40, 32, 40, 35, 40, 37, 41,
            35, 42, 34, 42, 32, 43, 30, 42, 29, 42, 30, 41, 32, 41, 34, 41,
    };

    private static ArrayList<Point> facePoints() {
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i < FACE.length; i += 2) {
            points.add(new Point(FACE[i] * 2, FACE[i + 1] * 2));
        }
        return points;
    }
}
