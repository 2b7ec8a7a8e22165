package brimeren;

import android.text.TextUtils;

/**
 * One row of the portrait table: a picture (its MediaStore id and path) and whether a face was
 * found in it. Two results are equal when they name the same picture path.
 */
public class MatchResult {
    private Long id;
    private long pictureId;
    private String picturePath;
    private boolean hasExistFace;

    public MatchResult(Long id, long pictureId, String picturePath, boolean hasExistFace) {
        this.id = id;
        this.pictureId = pictureId;
        this.picturePath = picturePath;
        this.hasExistFace = hasExistFace;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPictureId() {
        return pictureId;
    }

    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public boolean hasExistFace() {
        return hasExistFace;
    }

    public void setHasExistFace(boolean hasExistFace) {
        this.hasExistFace = hasExistFace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MatchResult && picturePath != null
                && TextUtils.equals(picturePath, ((MatchResult) o).picturePath);
    }

    @Override
    public int hashCode() {
        return picturePath == null ? 0 : picturePath.hashCode();
    }
}
