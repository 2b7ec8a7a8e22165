package com.velvatra.promotion;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AnalysisAdapter;
import unnamed.AppUtils;
import unnamed.ImageFileInfo;
import unnamed.ScanResultItem;
import unnamed.SimilarItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAnalysisActivityTest {
    static final List<File> images = new ArrayList<>();

    /** The media store's image table over the files of the test. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < images.size(); i++) {
                File file = images.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    row[c] = MediaStore.Images.Media._ID.equals(column) ? String.valueOf(i + 1)
                            : MediaStore.Images.Media.DATA.equals(column) ? file.getPath()
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? "Camera" : "0";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture of random colours, written with the JDK's image writer. */
    private static File picture(File dir, String name, int size, long seed, String format) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, format, file);
        images.add(file);
        return file;
    }

    private static Set<String> paths(List<ImageFileInfo> infos) {
        Set<String> paths = new HashSet<>();
        for (ImageFileInfo info : infos) {
            paths.add(info.path);
        }
        return paths;
    }

    @Test
    public void theScanFindsSmallAndSimilarPicturesAndDeletingThemFreesTheirBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.mkdirs() || camera.isDirectory());
        File small = picture(camera, "small.jpg", 80, 1, "jpg");
        File twinA = picture(camera, "twin_a.png", 200, 2, "png");
        File twinB = picture(camera, "twin_b.png", 200, 2, "png");
        // The native graphics set up their buffer classes on first use; the scan decodes on worker
        // threads, where that set-up fails under the host, so it happens here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));

        ImageAnalysisActivity activity = Robolectric.buildActivity(ImageAnalysisActivity.class).setup().get();
        AnalysisAdapter adapter = (AnalysisAdapter) ((RecyclerView) activity.findViewById(R.id.rv_list_view)).getAdapter();
        await(() -> adapter.getItemCount() == 3);

        ScanResultItem lowResolution = null;
        SimilarItem similar = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ScanResultItem) {
                lowResolution = (ScanResultItem) adapter.getItem(i);
            } else if (adapter.getItem(i) instanceof SimilarItem) {
                similar = (SimilarItem) adapter.getItem(i);
            }
        }
        assertEquals(paths(lowResolution.items), new HashSet<>(List.of(small.getPath())));
        assertEquals(paths(similar.images), new HashSet<>(List.of(twinA.getPath(), twinB.getPath())));

        int card = adapter.getItem(0) == similar ? 0 : adapter.getItem(1) == similar ? 1 : 2;
        activity.onItemClick(null, card);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent detailIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageAnalysisDetailListActivity detail = Robolectric.buildActivity(ImageAnalysisDetailListActivity.class, detailIntent).setup().get();
        long bytes = twinA.length() + twinB.length();
        detail.onDeleteClick(0);
        detail.onDeleteClick(0);

        assertFalse(twinA.exists() || twinB.exists());
        TextView released = detail.findViewById(R.id.tv_empty_release_view);
        assertTrue(released.getText().toString().contains(AppUtils.formatFileSize(bytes)));
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("delete_file_key", false));
    }
}
