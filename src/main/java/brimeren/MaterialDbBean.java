package brimeren;

/**
 * One row of the store database: a material the user downloaded or unlocked, with the file it was
 * saved to.
 */
public class MaterialDbBean {
    public String materialId;
    /** Top-level category (800000 backgrounds, 900000 stickers, ...). */
    public long topicId;
    public String title;
    public String author;
    public String description;
    public String bannerUrl;
    public String previewUrl;
    public String originUrl;
    public long classifyId;
    public String classifyName;
    public int stickerType;
    /** The downloaded file; blank while the material is only unlocked. */
    public String filePath;
    public long updateTime;
    public boolean isUnLock;
    /** The server id of a material stored under a hashed id. */
    public String originId;
}
