package brimeren;

import android.content.Context;

/**
 * Holds the brush panel's data listener, which hears about changes to the brush's StickerTag.
 */
public class BrushController {

    private final Context context;
    private DataListener dataListener;

    public BrushController(Context context) {
        this.context = context;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface DataListener {
        void onDataChanged(StickerTag data);
    }
}
