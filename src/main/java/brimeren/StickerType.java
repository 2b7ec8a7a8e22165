package brimeren;

/**
 * TEXT and CUTOUT_FOREGROUND remap the type id to 9007 and 8020.
 */
public enum StickerType {

    /**
     * 普通贴纸
     */
    NORMAL,

    /**
     * 肌肉贴纸
     */
    MUSCLE,

    /**
     * 文字贴纸
     */
    TEXT,

    /**
     * 抠图前景
     */
    CUTOUT_FOREGROUND
}
