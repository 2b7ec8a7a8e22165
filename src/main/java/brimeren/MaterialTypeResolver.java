/*
 * Maps a sticker to the type id used to pick its credit consume scene. TEXT stickers give 9007 and
 * CUTOUT_FOREGROUND gives 8020; any other kind keeps getType(), so a NORMAL sticker of type 12
 * resolves to 12.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

/**
 * 金币消耗素材类型解析
 */
public final class MaterialTypeResolver {

    public static final MaterialTypeResolver INSTANCE = new MaterialTypeResolver();

    private MaterialTypeResolver() {
    }
    
    public final int resolveTypeId(StickerInfo materialBean) {
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        int typeId = materialBean.getType();
        if (materialBean.getStickerType() == StickerType.TEXT) {
            typeId = 9007;
        } else if (materialBean.getStickerType() == StickerType.CUTOUT_FOREGROUND) {
            typeId = 8020;
        }
        return typeId;
    }
}
