package com.fennomex.camera.lite.cutout;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.cutout.ui.CutOutEditCanvasView;
import com.fennomex.camera.lite.cutout.ui.background.OnlineFragment;
import com.fennomex.camera.lite.sticker.StickerItem;
import com.fennomex.camera.lite.sticker.StickerView;
import com.fennomex.camera.lite.square.activity.UploadMomentActivity;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.Waits;
import com.pribetix.camera.text.TextBitmapHolder;
import com.pribetix.camera.text.TextEditorActivity;
import com.pribetix.camera.text.model.CustomTextInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.InterstitialAdActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brimeren.CutoutState;
import brimeren.InterstitialAdConfig;
import brimeren.SquareBundleBean;
import brimeren.StickerInfo;
import brimeren.TabResourceAdapter;
import brimeren.ValueHolder;
import butterknife.internal.ClickDebounce;
import localserver.LocalServer;

/**
 * The cutout editor as the gallery opens it on a picture: the picture is cut out into a sticker
 * on a transparent canvas (a finger's brush stroke and Done, through the window, cut out the
 * stroke), a text sticker is added, undone and redone, and save writes a PNG with alpha and opens
 * the done page; with an online background picked, save writes a JPEG; with an
 * interstitial pid set, save shows the ad over the done page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutEditActivityTest {
    private LocalServer server;
    private CutEditActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = openOnPicture(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pictureIsCutOutOntoTheCanvas() throws Exception {
        assertEquals(1, stickers().size());
        assertEquals(View.GONE, activity.findViewById(R.id.operation_submenu_layout).getVisibility());
    }

    @Test
    public void aFingerStrokeAndDoneThroughTheWindowPutTheStrokeOnTheBoard() throws Exception {
        // As a finger does: the events go through the window, to whatever lies on top there.
        CutEditActivity editor = startOnPicture(RuntimeEnvironment.getApplication());
        View window = editor.getWindow().getDecorView();
        View loading = editor.findViewById(R.id.loading_layout);
        int[] picture = new int[2];
        View brush = editor.findViewById(R.id.draw_path_view);
        brush.getLocationInWindow(picture);
        float y = picture[1] + brush.getHeight() / 2f;
        Waits.pause();
        finger(window, brush.getWidth() * 0.4f, y, brush.getWidth() * 0.6f, y);
        // The stroke's cut-out is applied when its step enables undo and the loading has gone.
        View undo = editor.findViewById(R.id.smart_crop_undo);
        await(() -> undo.isClickable() && loading.getVisibility() != View.VISIBLE, Duration.ofMillis(100));

        View done = editor.findViewById(R.id.operation_submenu_layout).findViewById(R.id.save_button);
        Waits.pause();
        int[] at = new int[2];
        done.getLocationInWindow(at);
        finger(window, at[0] + done.getWidth() / 2f, at[1] + done.getHeight() / 2f,
                at[0] + done.getWidth() / 2f, at[1] + done.getHeight() / 2f);
        View smartCrop = editor.findViewById(R.id.operation_submenu_layout);
        await(() -> smartCrop.getVisibility() == View.GONE);
        CutOutEditCanvasView canvas = editor.findViewById(R.id.cut_edit_canvas_view);
        List<StickerItem> layers = canvas.getStickerLayout().getStickerView().getStickerList();
        assertEquals(1, layers.size());
        // Only the brushed strip is cut out of the 300x400 picture.
        Bitmap layer = layers.get(0).getBitmap();
        assertTrue(layer.getWidth() > layer.getHeight());
    }

    @Test
    public void textStickerIsAddedUndoneAndRedone() throws Exception {
        addText();
        assertEquals(2, stickers().size());
        View undo = activity.findViewById(R.id.undo_button);
        assertTrue(undo.isEnabled());

        click(undo);
        assertEquals(1, stickers().size());
        assertFalse(undo.isEnabled());
        // Redo puts it back from the history's stored bitmap.
        click(activity.findViewById(R.id.redo_button));
        assertEquals(2, stickers().size());
    }

    @Test
    public void doubleTappedTextIsReplacedByItsEdit() throws Exception {
        // With no layer selected, a double tap (a click, then the double tap) opens the text
        // editor on the text; its result replaces that text.
        addText();
        StickerItem text = stickers().get(1);
        StickerView.OnStickerOperationListener canvas = stickerView().getOnStickerOperationListener();
        canvas.onStickerClicked(text);
        canvas.onStickerDoubleTapped(text);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());

        Bitmap edited = Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888);
        TextBitmapHolder.INSTANCE.setBitmap(edited);
        TextBitmapHolder.INSTANCE.setTextInfo(new CustomTextInfo("bye", Color.BLACK, false, 0));
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("is_new", false));
        assertEquals(2, stickers().size());
        assertSame(edited, text.getBitmap());
    }

    @Test
    public void layerChipOpensItsToolsAndTheStiffEraserClearsAStroke() throws Exception {
        // The edit tab's layer chip shows the layer's tools; the brush eraser with the stiff
        // brush clears a stroke across the layer, which then shows the canvas under it.
        click(tab(1));
        click(((ViewGroup) activity.findViewById(R.id.layer_list)).getChildAt(0));
        RecyclerView tools = activity.findViewById(R.id.tool_layout).findViewById(R.id.recycler_list);
        await(() -> tools.findViewHolderForAdapterPosition(2) != null);
        click(tools.findViewHolderForAdapterPosition(2).itemView);
        click(activity.findViewById(R.id.tv_stiff_brush));

        StickerView view = stickerView();
        PointF centre = stickers().get(0).getCenterPoint();
        finger(view, centre.x - 30, centre.y, centre.x + 30, centre.y);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int pixel = shown.getPixel((int) centre.x, (int) centre.y);
        assertEquals(255, Color.alpha(pixel));
        assertEquals(Color.green(pixel), Color.red(pixel));
    }

    @Test
    public void saveOnTransparentBackgroundWritesPngAndOpensDonePage() throws Exception {
        click(activity.findViewById(R.id.save_button));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), done.getComponent().getClassName());
        File saved = new File(done.getStringExtra("image_path"));
        byte[] magic = new byte[8];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(8, in.read(magic));
        }
        assertEquals((byte) 0x89, magic[0]);
        assertEquals('P', magic[1]);
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The canvas is transparent round the cut-out picture in its middle.
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        assertEquals(255, Color.alpha(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)));
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2) | 0xFF000000, 0x0A0A0A);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCutoutThatCannotBeWrittenShowsTheSaveErrorAndOpensNoDonePage() throws Exception {
        // A file where the save folder should be: no picture can be written into it.
        File folder = FileUtils.getSaveDirectory(activity);
        assertTrue(folder.delete() && folder.createNewFile());

        click(activity.findViewById(R.id.save_button));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.save_error_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlineBackgroundIsPickedAndSaveWritesJpeg() throws Exception {
        // The background tab's online page lists the store's backgrounds; the first is tapped.
        click(tab(0));
        Fragment online = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnlineFragment).findFirst().get();
        await(() -> !online.getChildFragmentManager().getFragments().isEmpty()
                && online.getChildFragmentManager().getFragments().get(0).getView() != null);
        RecyclerView grid = online.getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerView);
        TabResourceAdapter adapter = (TabResourceAdapter) grid.getAdapter();
        await(() -> adapter.getItemCount() > 1);
        int first = 0;
        while (!(adapter.getItem(first) instanceof StickerInfo)) {
            first++;
        }
        int tile = first;
        await(() -> grid.findViewHolderForAdapterPosition(tile) != null);
        View undo = activity.findViewById(R.id.undo_button);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        await(undo::isEnabled);

        click(activity.findViewById(R.id.save_button));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), done.getComponent().getClassName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(done.getStringExtra("image_path"), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The picture takes the background's size: a 1080x1920 photo, decoded to fit the screen.
        assertEquals("540x960", bounds.outWidth + "x" + bounds.outHeight);
    }

    @Test
    public void missionSourcePublishesThroughTheUploadScreen() throws Exception {
        Mission mission = new Mission();
        mission.setId(7);
        CutoutState.setSource(SquareBundleBean.fromMission(mission));
        try {
            CutEditActivity editor = openOnPicture(RuntimeEnvironment.getApplication());
            click(editor.findViewById(R.id.save_button));
            // The started list is the app's: it also holds the editors' own starts.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            await(() -> {
                for (ShadowActivity.IntentForResult next; (next = shadowOf(editor).getNextStartedActivityForResult()) != null; ) {
                    started.add(next);
                }
                return started.stream().anyMatch(r -> r.requestCode == 1001);
            });
            ShadowActivity.IntentForResult upload = started.stream().filter(r -> r.requestCode == 1001).findFirst().get();
            assertEquals(UploadMomentActivity.class.getName(), upload.intent.getComponent().getClassName());
            assertEquals(7L, upload.intent.getLongExtra("mission_id", -1));
        } finally {
            CutoutState.setSource(null);
        }
    }

    @Test
    public void saveShowsTheCutoutInterstitialAndItsCloseReachesTheDonePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.writeCloudFile(app, "hulk_inter_pid.prop", "acecam_cutoutdone_ad_pid=cutout-inter");
        // The config keeps the application of the test that first read it: this test's reads the override.
        Field config = InterstitialAdConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        CutEditActivity editor = openOnPicture(app);
        click(editor.findViewById(R.id.save_button));
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // The latest start comes first: the ad opens over the done page.
        Intent ad = shadowOf(editor).getNextStartedActivity();
        Intent done = shadowOf(editor).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), ad.getComponent().getClassName());

        CommonShareActivity page = Robolectric.buildActivity(CommonShareActivity.class, done).setup().get();
        assertTrue(EventBus.getDefault().isRegistered(page));
        Closes closes = new Closes();
        EventBus.getDefault().register(closes);
        try {
            InterstitialAdActivity shown = Robolectric.buildActivity(InterstitialAdActivity.class, ad).setup().get();
            click(shown.findViewById(android.R.id.closeButton));
            assertTrue(shown.isFinishing());
            assertEquals(Collections.singletonList(30), closes.places);
        } finally {
            EventBus.getDefault().unregister(closes);
        }
    }

    /** Hears the interstitial closes that the done page's handler hears. */
    public static class Closes {
        final List<Integer> places = new ArrayList<>();

        @Subscribe
        public void onClose(ValueHolder message) {
            places.add(message.getValue());
        }
    }

    /**
     * Opens the editor as the gallery does on a 300x400 red picture and finishes the smart crop
     * it starts on: with nothing brushed, the whole picture becomes the cut-out sticker.
     */
    private static CutEditActivity openOnPicture(Application app) throws Exception {
        CutEditActivity editor = startOnPicture(app);
        ViewGroup smartCrop = editor.findViewById(R.id.operation_submenu_layout);
        View next = smartCrop.findViewById(R.id.save_button);
        click(next);
        await(() -> smartCrop.getVisibility() == View.GONE);
        return editor;
    }

    /** Opens the editor as the gallery does on a 300x400 red picture, on its smart crop. */
    private static CutEditActivity startOnPicture(Application app) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        CutEditActivity.startWithPath(gallery, file.getPath(), "gallery");
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        CutEditActivity editor = Robolectric.buildActivity(CutEditActivity.class, intent).setup().get();

        ViewGroup smartCrop = editor.findViewById(R.id.operation_submenu_layout);
        View loading = editor.findViewById(R.id.loading_layout);
        // The brush view is added with the face detection's loading, which hides when it is done.
        await(() -> smartCrop.getChildCount() > 0 && loading.getVisibility() != View.VISIBLE
                && ((ViewGroup) editor.findViewById(R.id.draw_path_view)).getChildCount() > 0);
        return editor;
    }

    /** A finger down at one point, across in ten moves and up at the other, on the view (or window). */
    private static void finger(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 176, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<StickerItem> stickers() {
        return stickerView().getStickerList();
    }

    private StickerView stickerView() {
        CutOutEditCanvasView canvas = activity.findViewById(R.id.cut_edit_canvas_view);
        return canvas.getStickerLayout().getStickerView();
    }

    /** The text tab's text tool opens the text editor; its result comes back as a sticker. */
    private void addText() throws Exception {
        click(tab(3));
        RecyclerView tools = ((ViewGroup) activity.findViewById(R.id.operation_layout)).findViewById(R.id.recycler_list);
        await(() -> tools.findViewHolderForAdapterPosition(0) != null);
        click(tools.findViewHolderForAdapterPosition(0).itemView);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());

        Bitmap text = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        text.eraseColor(Color.BLACK);
        TextBitmapHolder.INSTANCE.setBitmap(text);
        TextBitmapHolder.INSTANCE.setTextInfo(new CustomTextInfo("hi", Color.BLACK, false, 0));
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("is_new", true));
    }

    /** The tab bar's tab at position: 0 background, 1 edit, 2 import, 3 text, 4 sticker. */
    private View tab(int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        return tabs.getChildAt(position);
    }

    /** Clicks past the app's 500 ms click filter and ButterKnife's debounce. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        ClickDebounce.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
