package brimeren;

import android.content.Context;
import android.graphics.Bitmap;

import bolts.Task;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.CutOutEditCanvasView;
import com.fennomex.camera.lite.cutout.ui.EditMenuTabPage;
import com.fennomex.camera.lite.cutout.ui.StickerMenuPage;
import com.fennomex.camera.lite.sticker.ImageSticker;
import com.fennomex.camera.lite.sticker.StickerItem;
import com.fennomex.camera.lite.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cutout board's sticker layers: one StickerMenuPage per sticker on the canvas, in the order
 * they were added. A layer's menu id is its z index: imported cutouts take ids from 10000 (their
 * tools include save as sticker), every other sticker from 11000.
 */
public class CutoutStickerManager {
    private static final int IMPORT_LAYER_BASE = 10000;
    private static final int STICKER_LAYER_BASE = 11000;

    private final Context context;
    private final CutoutToolManager toolManager;
    private final List<StickerMenuPage> pages = new ArrayList<>();
    private int importLayers;
    private int stickerLayers;

    /** Told on the UI thread whether save as sticker wrote its file. */
    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    public CutoutStickerManager(Context context, CutoutToolManager toolManager) {
        this.context = context;
        this.toolManager = toolManager;
    }

    /** The menu id of the next layer of the given sticker type (1 an imported cutout). */
    public int nextZIndex(int type) {
        return type == 1 ? IMPORT_LAYER_BASE + importLayers++ : STICKER_LAYER_BASE + stickerLayers++;
    }

    /**
     * Makes the page of a sticker already on the canvas and adds it to the edit tab; a copy's page
     * goes right after the page of the sticker it was copied from.
     */
    public StickerMenuPage createPage(EditMenuTabPage tabPage, ImageSticker sticker, int zIndex,
                                      StickerMenuPage copiedFrom) {
        StickerMenuPage page = new StickerMenuPage(new MenuItem(zIndex), toolManager, sticker);
        pages.add(page);
        tabPage.attachPage(page);
        if (copiedFrom != null) {
            tabPage.swapPage(copiedFrom, page);
        }
        return page;
    }

    /** The page of a sticker on the canvas, null for none. */
    public StickerMenuPage findPage(StickerItem sticker) {
        for (StickerMenuPage page : pages) {
            if (sticker != null && page.getSticker() == sticker) {
                return page;
            }
        }
        return null;
    }

    /** The page of a layer by its menu id (a layer built again by redo has a new item). */
    public StickerMenuPage findPageByItem(MenuItem item) {
        for (StickerMenuPage page : pages) {
            if (item != null && page.getMenuItem().menuId == item.menuId) {
                return page;
            }
        }
        return null;
    }

    /** The sticker of a layer, null when the item is no sticker layer. */
    public ImageSticker findSticker(MenuItem item) {
        StickerMenuPage page = findPageByItem(item);
        return page != null ? page.getSticker() : null;
    }

    public void removePage(StickerMenuPage page) {
        pages.remove(page);
    }

    public int getStickerCount() {
        return pages.size();
    }

    /** Each layer's sticker with its page, for the filters. */
    public List<StickerEntry> getStickers() {
        List<StickerEntry> entries = new ArrayList<>();
        for (StickerMenuPage page : pages) {
            StickerEntry entry = new StickerEntry();
            entry.sticker = page.getSticker();
            entry.operation = page;
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Adds a picked picture as a sticker of the given type (1 imported, 2 store sticker, 3 store
     * material): decoded from its file, put on the canvas with its page and recorded as an add,
     * then onAdded runs. A picture that does not decode only shows a toast.
     */
    public void addStickerFromItem(final StickerInfo item, final EditMenuTabPage tabPage,
                                   final CutOutEditCanvasView canvas, final int type, final Runnable onAdded) {
        BitmapLoader.decodeBitmapAsync(context, item.getFilePath(), bmp -> {
            if (bmp == null) {
                ToastUtils.show(context, R.string.store_load_failed);
                return;
            }
            StickerTag tag = new StickerTag();
            tag.filePath = item.getFilePath();
            tag.id = item.getStickerId();
            tag.type = type;
            ImageSticker sticker = new ImageSticker(context, tag, bmp);
            sticker.setMode(1);
            int zIndex = nextZIndex(type);
            canvas.addSticker(sticker);
            StickerMenuPage page = createPage(tabPage, sticker, zIndex, null);
            EditHistory history = toolManager.getHistory();
            history.push(EditAction.createStickerMode(history, sticker, null, page.getMenuItem(), 1));
            onAdded.run();
        });
    }

    /**
     * Save as sticker (313): writes the bitmap as a PNG into the folder the app keeps its stickers
     * in, off the UI thread.
     */
    public static void saveStickerImage(Context context, final Bitmap bitmap, final SaveCallback callback) {
        final File dir = ImageListLoader.getStickerDirectory(context);
        Task.callInBackground(() -> {
            dir.mkdirs();
            File file = new File(dir, "sticker_" + System.currentTimeMillis() + ".png");
            return ImageSaver.savePng(bitmap, file.getAbsolutePath(), 100);
        }).continueWith(task -> {
            if (!task.isFaulted() && Boolean.TRUE.equals(task.getResult())) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
