package brimeren;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

/**
 * One picture of the device's gallery, as read from MediaStore: its row id, file path, mime type,
 * album (bucket) and date. The section is the picture's day in the user's date format, which the
 * lists group their rows by. Placeholder tiles (camera, promotion) are items with only a mime type
 * and a date. Two items are equal when they name the same file.
 */
public class AlbumItem {
    private final Context context;
    private long id;
    private String path;
    private String mimeType;
    private long bucketId;
    private String bucketName;
    private Date date;
    private String section;
    /** "Sticker" for the pictures the app saved as stickers, null for the user's photos. */
    private String category;
    private boolean selected;
    private int selectIndex;
    /** The view bound to this item last, so a selection change can refresh it in place. */
    private Object tag;

    public AlbumItem(Context context) {
        this.context = context;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Date getDate() {
        return date;
    }

    /** Sets the date and the day section shown above it. */
    public void setDate(Date date) {
        this.date = date;
        section = date == null ? "" : android.text.format.DateFormat.getMediumDateFormat(context).format(date);
    }

    /** The picture's day, e.g. "May 3, 2024": the key and title of its section in the lists. */
    public String getSection() {
        return section;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The 1-based order in which the picture was selected, shown on its badge. */
    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumItem) || path == null) {
            return false;
        }
        return TextUtils.equals(path, ((AlbumItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? System.identityHashCode(this) : path.hashCode();
    }
}
