package brimeren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.sticker.StickerController;
import com.fennomex.camera.lite.sticker.StickerItem;
import com.fennomex.camera.lite.sticker.StickerView;
import com.fennomex.camera.lite.views.TextStickerView;

/**
 * Text panel (module 11): the text typed in the input line is shown as a sticker on the picture,
 * where it can be moved, turned and scaled; the bar below styles it (bold, shadow, colours).
 * Confirm draws the text into the picture at the picture's own size.
 */
public class TextTool extends BaseEditPanel {

    private View contentView;
    private StickerView stickerView;
    private EditText textInput;
    private TextStickerView textControl;
    private StickerController stickerController;

    @Override
    public void createView(ViewGroup container) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.edit_text, container, false);
            container.addView(contentView);
            stickerView = (StickerView) contentView.findViewById(R.id.text_sticker_view);
            textInput = (EditText) contentView.findViewById(R.id.text_input);
            textControl = (TextStickerView) contentView.findViewById(R.id.text_control);
            stickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            stickerController = new StickerController(context, stickerView);
            textControl.setStickerView(stickerView);
            textControl.setStickerFunction(stickerController);
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    stickerController.setText(s.toString()).refresh();
                }
            });
        }
    }

    @Override
    public void bindListeners() {
        textControl.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void applyBitmap(int moduleId, Bitmap bitmap) {
        // Every show starts without text, in the default style.
        for (StickerItem item : new java.util.ArrayList<>(stickerView.getStickerList())) {
            stickerView.removeSticker(item);
        }
        stickerController.reset();
        textControl.reset();
        textInput.setText("");
        stickerView.setImageBitmap(bitmap);
    }

    @Override
    public void onHide() {
        textControl.dismissGuide();
    }

    /**
     * Draws the stickers, which live in the view's coordinates, onto a copy of the picture through
     * the inverse of the view's picture matrix. Without text the picture goes back unchanged.
     */
    @Override
    public void onConfirm() {
        if (!stickerView.hasStickers()) {
            callback.onModuleCancel(getModuleId());
            return;
        }
        stickerView.clearSelection();
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toPicture = new Matrix();
        stickerView.getImageMatrix().invert(toPicture);
        canvas.concat(toPicture);
        for (StickerItem item : stickerView.getStickerList()) {
            item.draw(canvas);
        }
        callback.onModuleResult(getModuleId(), result);
        PhotoEditStatisUtils.getInstance().addEffect("text");
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public int getModuleId() {
        return 11;
    }

    @Override
    public int getIconResId() {
        return R.drawable.edit_icon_text;
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_text;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
