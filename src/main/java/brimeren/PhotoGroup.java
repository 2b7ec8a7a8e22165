package brimeren;

import java.util.List;

/**
 * One row of a sectioned photo list. A header row carries the section's name, its title, its
 * count and the album of its first photo; a photo row carries the key of the section it belongs to
 * and up to three photos. The checked flag of a header is whether its whole section is selected.
 */
public class PhotoGroup {
    private CharSequence title;
    private String sectionName;
    private CharSequence sectionKey;
    private List<AlbumItem> photos;
    private boolean checked;
    private int count;
    private long bucketId;
    private CharSequence bucketName;

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** The section a header row heads; null on photo rows. */
    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /** The section a photo row belongs to; null on header rows. */
    public CharSequence getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(CharSequence sectionKey) {
        this.sectionKey = sectionKey;
    }

    public List<AlbumItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<AlbumItem> photos) {
        this.photos = photos;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public CharSequence getBucketName() {
        return bucketName;
    }

    public void setBucketName(CharSequence bucketName) {
        this.bucketName = bucketName;
    }
}
