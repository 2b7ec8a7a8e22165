/*
 * Creates sticker items placed relative to an edit view's edges, with the third argument picking
 * the anchor mode. The constructor caches the display size, which createItem does not read.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class StickerFactory {

   private Context mContext;
    private int screenWidth;
    private int screenHeight;


    public StickerFactory(Context context) {
        mContext = context;
        if (screenWidth == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }
    public StickerItem createItem(Bitmap bitmap, PhotoEditView view, int screenWidth, int viewWidth, int viewHeight) {
        // View sizes are 0 before layout, so mirrored or centered positions need a laid-out view.
        int screen = view.getWidth();
        int height = view.getHeight();

        // Mode 1 keeps the coordinates, 2 mirrors x from the right edge, 3 mirrors y from the
        // bottom, 4 does both and 5 centers; e.g. mode 2 with a 1080 px view and x 100 gives 980.
        // Other values also keep them.
        switch (screenWidth) {
            case 1:
                break;
            case 2:
                viewWidth = screen - viewWidth;
                break;
            case 3:
                viewHeight = height - viewHeight;
                break;
            case 4:
                viewWidth = screen - viewWidth;
                viewHeight = height - viewHeight;
                break;
            case 5:
                viewWidth = screen / 2;
                viewHeight = height / 2;
                break;
        }

        StickerItem item = new StickerItem(bitmap, viewWidth, viewHeight);
        item.setPosition(new Point(20, 20));

        return item;
    }
}
