package com.fennomex.camera.lite.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import brimeren.StickerTag;

/**
 * The text sticker of the text tool: its text, colour, boldness and shadow. refresh draws the
 * text into a bitmap and shows it as a sticker on the StickerView, the first time centred on the
 * picture, later in the place the user moved it to.
 */
public class StickerController {

    /**
     * Text height of the sticker bitmap, in pixels; the sticker view scales it.
     */
    private static final float TEXT_SIZE = 96f;

    private final Context context;
    private final StickerView stickerView;
    private ImageSticker sticker;
    private String text = "";
    private int textColor = Color.BLACK;
    private boolean bold;
    private boolean shadow;
    private int shadowColor = 0xff9b9b9b;

    public StickerController(Context context, StickerView stickerView) {
        this.context = context;
        this.stickerView = stickerView;
    }

    public StickerController setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public StickerController setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        refresh();
    }

    public void setShadow(boolean shadow, int shadowColor) {
        this.shadow = shadow;
        this.shadowColor = shadowColor;
        refresh();
    }

    /**
     * Draws the text again; an empty text takes the sticker off the picture.
     */
    public void refresh() {
        if (TextUtils.isEmpty(text)) {
            if (sticker != null) {
                stickerView.removeSticker(sticker);
                sticker = null;
            }
            return;
        }
        Bitmap bitmap = renderText();
        if (sticker == null) {
            StickerTag tag = new StickerTag();
            tag.type = 4;
            sticker = new ImageSticker(context, tag, bitmap);
            stickerView.addSticker(sticker, 1, 0f);
        } else {
            sticker.setBitmap(bitmap);
            stickerView.invalidate();
        }
    }

    /**
     * Forgets the sticker without touching the view, for a fresh start on a new picture.
     */
    public void reset() {
        sticker = null;
        text = "";
        textColor = Color.BLACK;
        bold = false;
        shadow = false;
    }

    private Bitmap renderText() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(textColor);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        float shadowRadius = TEXT_SIZE / 12f;
        if (shadow) {
            paint.setShadowLayer(shadowRadius, shadowRadius / 2, shadowRadius / 2, shadowColor);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int margin = (int) Math.ceil(shadowRadius * 2);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + 2 * margin), Math.max(1, bounds.height() + 2 * margin), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, margin - bounds.left, margin - bounds.top, paint);
        return bitmap;
    }
}
