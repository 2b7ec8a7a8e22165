package brimeren;

import com.pribetix.camera.text.model.CustomTextInfo;

/**
 * What a cutout-editor layer came from. type: 1 an imported cutout, 2 a store sticker, 3 a store
 * material, 4 a text sticker (textInfo set); id is the resource id, filePath the image file.
 */
public class StickerTag {

    public String filePath;
    public String id;
    public int type;
    public CustomTextInfo textInfo;

    /** A copy with its own copy of the text info. */
    public StickerTag copy() {
        StickerTag tag = new StickerTag();
        tag.filePath = filePath;
        tag.id = id;
        tag.type = type;
        tag.textInfo = textInfo != null ? textInfo.copy() : null;
        return tag;
    }

    @Override
    public String toString() {
        return "StickerTag{type=" + type + ", id=" + id + ", filePath=" + filePath + ", text=" + textInfo + "}";
    }
}
